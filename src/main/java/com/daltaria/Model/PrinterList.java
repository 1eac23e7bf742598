/*
 * Holds a single printer name through a plain getter and setter.
 */
package com.daltaria.Model;

public class PrinterList {
    private String printerName;

    public String getPrinterName() {
        return printerName;
    }

    public void setPrinterName(String printerName) {
        this.printerName = printerName;
    }
}
