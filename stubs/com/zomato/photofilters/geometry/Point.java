// Stand-in for com.zomato.photofilters.geometry.Point (Zomato AndroidPhotoFilters, not served): a
// control point of a tone curve, input x to output y, both on the 0..255 scale.
package com.zomato.photofilters.geometry;

public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
