package com.daltaria.controller.model;

import android.graphics.Bitmap;

/**
 * One entry of the filter preview strip: the preview bitmap, the filter name and whether it is
 * the selected one.
 */
public class Filters {

    private Bitmap filterImagePreview;
    private String filterName;
    private boolean isSelected;

    public Bitmap getFilterImagePreview() {
        return filterImagePreview;
    }

    public String getFilterName() {
        return filterName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
