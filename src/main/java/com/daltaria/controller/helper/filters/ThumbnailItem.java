/*
 * Holds one thumbnail's source bitmap, the Filter to apply to it, a name, a selection flag and a
 * SelectFilterModel.
 */
package com.daltaria.controller.helper.filters;

import android.graphics.Bitmap;

import com.daltaria.Model.SelectFilterModel;
import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
	public SelectFilterModel FilterModel;
    public Bitmap image = null;
    public Filter filter;
    public String filterName;
    public boolean isSelected;
    
    public boolean isSelected() {
		return isSelected;
	}
	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}
    
    /**
     * The filter and FilterModel exist from construction onward, but image stays null until a
     * caller sets it, and processThumbs reads it.
     */
    public ThumbnailItem()
    {
    	filter = new Filter();
    	FilterModel = new SelectFilterModel();
    }
}
