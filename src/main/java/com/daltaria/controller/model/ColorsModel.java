package com.daltaria.controller.model;

/**
 * One colour swatch: the swatch image (a drawable id) is tinted with colorCode, an ARGB colour
 * int.
 */
public class ColorsModel {

    private int colorCode;
    private int colorselectedImageId;
    private boolean isSelected;

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public int getColorselectedImageId() {
        return colorselectedImageId;
    }

    public void setColorselectedImageId(int colorselectedImageId) {
        this.colorselectedImageId = colorselectedImageId;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
