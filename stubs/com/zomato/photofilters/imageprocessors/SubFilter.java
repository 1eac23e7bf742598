// Stand-in for the sub-filter type of Zomato AndroidPhotoFilters (not served): one step of a
// Filter, changing the pixels of a mutable ARGB_8888 bitmap.
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public interface SubFilter {

    /** Applies this step to the bitmap's pixels and returns the bitmap. */
    Bitmap process(Bitmap bitmap);
}
