package com.daltaria.controller.model;

/**
 * One cell of the home photo grid. filePath may carry a "file://" prefix. staggeredStatus marks
 * a cell drawn tall in the staggered grid, showLoader a cell whose photo is still loading, and
 * isSelected the cell whose print controls are shown.
 */
public class Gallery {

    private String filePath;
    private boolean staggeredStatus;
    private boolean showLoader;
    private boolean isSelected;

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean getStaggeredStatus() {
        return staggeredStatus;
    }

    public boolean isShowLoader() {
        return showLoader;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
