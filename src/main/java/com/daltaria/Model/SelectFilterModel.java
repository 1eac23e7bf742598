/*
 * Stores a colour filter's matrix, display name and list position through plain accessors;
 * setColorMatrix keeps the passed array itself, so later changes to that array show through
 * getColorMatrix.
 */
package com.daltaria.Model;

public class SelectFilterModel {

    float[] colorMatrix;
    String filterName;
    int filterPosition;

    public float[] getColorMatrix() {
        return colorMatrix;
    }

    public void setColorMatrix(float[] colorMatrix) {
        this.colorMatrix = colorMatrix;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public int getFilterPosition() {
        return filterPosition;
    }

    public void setFilterPosition(int filterPosition) {
        this.filterPosition = filterPosition;
    }
}
