package com.daltaria.controller.util;

/**
 * A failed input check: a code and the message shown to the user.
 */
public class ValidationError {

    private final int validationCode;
    private final String validationMessage;

    public ValidationError(int validationCode, String validationMessage) {
        this.validationCode = validationCode;
        this.validationMessage = validationMessage;
    }

    public String getValidationMessage() {
        return validationMessage;
    }
}
