package com.daltaria.controller.model;

import android.graphics.Bitmap;

/**
 * One image queued for printing: the bitmap sent to the printer, its id (the key of the print
 * maps), the source URL or path, the number of copies (pageCount), the optional timestamp to
 * print on it, and whether the user edited it in the multi-print screen.
 */
public class PrintPreview {

    private String imageId;
    private String imageUrl;
    private Bitmap imagebitmap;
    private int pageCount;
    private String timeStamp;
    private boolean timeStampStatus;
    private boolean isSelected;
    private boolean multiPrintBitmapEdited;

    public String getImageId() {
        return imageId;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public Bitmap getImagebitmap() {
        return imagebitmap;
    }

    public void setImagebitmap(Bitmap imagebitmap) {
        this.imagebitmap = imagebitmap;
    }

    public int getPageCount() {
        return pageCount;
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public void setTimeStampStatus(boolean timeStampStatus) {
        this.timeStampStatus = timeStampStatus;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isMultiPrintBitmapEdited() {
        return multiPrintBitmapEdited;
    }

    public void setMultiPrintBitmapEdited(boolean multiPrintBitmapEdited) {
        this.multiPrintBitmapEdited = multiPrintBitmapEdited;
    }
}
