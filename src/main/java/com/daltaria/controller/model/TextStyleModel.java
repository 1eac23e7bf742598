package com.daltaria.controller.model;

/**
 * One font in the text-sticker dialog. fontString is a file name under assets/fonts/textfont/.
 */
public class TextStyleModel {

    private String fontString;
    private boolean isSelected;

    public String getFontString() {
        return fontString;
    }

    public void setFontString(String fontString) {
        this.fontString = fontString;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
