// Stand-in for com.zomato.photofilters.imageprocessors.Filter (Zomato AndroidPhotoFilters, not
// served; the original runs its pixel work in a native library): a named chain of sub-filters,
// applied in the order they were added, in plain Java.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class Filter {

    private String name;
    private final List<SubFilter> subFilters = new ArrayList<>();

    public Filter() {
    }

    public Filter(String name) {
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addSubFilter(SubFilter subFilter) {
        subFilters.add(subFilter);
    }

    /**
     * Runs every sub-filter over the bitmap. A mutable ARGB_8888 bitmap is changed in place and
     * returned; any other bitmap is first copied to one. A filter without sub-filters returns its
     * input unchanged.
     */
    public Bitmap processFilter(Bitmap inputImage) {
        if (inputImage == null || subFilters.isEmpty()) {
            return inputImage;
        }
        Bitmap outputImage = inputImage;
        if (!outputImage.isMutable() || outputImage.getConfig() != Bitmap.Config.ARGB_8888) {
            outputImage = outputImage.copy(Bitmap.Config.ARGB_8888, true);
        }
        for (SubFilter subFilter : subFilters) {
            outputImage = subFilter.process(outputImage);
        }
        return outputImage;
    }
}
