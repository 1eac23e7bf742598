package com.daltaria.Model;

/**
 * One printing error as shown to the user: an image, a title and a description. Built by
 * BluetoothConn.getPrintError from a printer error code.
 */
public class ErrorMessage {
    private final int imageResId;
    private final String errorTitle;
    private final String errorDesc;

    public ErrorMessage(int imageResId, String errorTitle, String errorDesc) {
        this.imageResId = imageResId;
        this.errorTitle = errorTitle;
        this.errorDesc = errorDesc;
    }

    public int getImageResId() {
        return imageResId;
    }

    public String getErrorTitle() {
        return errorTitle;
    }

    public String getErrorDesc() {
        return errorDesc;
    }
}
