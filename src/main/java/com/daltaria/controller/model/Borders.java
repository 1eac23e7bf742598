package com.daltaria.controller.model;

/**
 * One frame in the editor's border list. The drawable is decoded with BitmapFactory by
 * StyleBorderAdapter, so it must be a bitmap resource. copilotName is the name reported with
 * TapFrameAnalyticsEvent.
 */
public class Borders {

    private int borderDrawable;
    private String borderName;
    private String copilotName;
    private boolean isSelected;

    public int getBorderDrawable() {
        return borderDrawable;
    }

    public void setBorderDrawable(int borderDrawable) {
        this.borderDrawable = borderDrawable;
    }

    public String getBorderName() {
        return borderName;
    }

    public void setBorderName(String borderName) {
        this.borderName = borderName;
    }

    public String getCopilotName() {
        return copilotName;
    }

    public void setCopilotName(String copilotName) {
        this.copilotName = copilotName;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
