/*
 * Receives a download's outcome: code 1 on success, 0 with the error message.
 */
package com.daltaria.controller.printer;

public interface InterfaceDownloadStatus {
    void onDownloadFinish(int code, String message);
}
