package com.daltaria.controller.exception;

/**
 * Checked exception raised when a web service request can't be turned into JSON or a response
 * can't be read back into its model (see JacksonHandler and ParseManager).
 */
public class PolaridMintException extends Exception {

    public PolaridMintException(String message, Throwable cause) {
        super(message, cause);
    }
}
