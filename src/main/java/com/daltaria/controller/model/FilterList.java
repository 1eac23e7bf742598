/*
 * Holds a filter's title and an int image value. The title is null and the image is 0 until set.
 */
package com.daltaria.controller.model;

public class FilterList {
    private String filterTitle;

    public String getFilterTitle() {
        return filterTitle;
    }

    public void setFilterTitle(String filterTitle) {
        this.filterTitle = filterTitle;
    }

    public int getFilterImage() {
        return filterImage;
    }

    public void setFilterImage(int filterImage) {
        this.filterImage = filterImage;
    }

    private int filterImage;


}
