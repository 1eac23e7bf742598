package com.daltaria.controller.model;

/**
 * One entry in the editor's style list: a title and an icon (a drawable id).
 */
public class StyleModel {

    private String styleName;
    private int styleImage;

    public String getStyleName() {
        return styleName;
    }

    public void setStyleName(String styleName) {
        this.styleName = styleName;
    }

    public int getStyleImage() {
        return styleImage;
    }

    public void setStyleImage(int styleImage) {
        this.styleImage = styleImage;
    }
}
