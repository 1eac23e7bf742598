package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Maps a 0–100 level to the Bluemess filter: a red curve that pulls red down, so the picture
 * turns cool, followed by a small brightness lift.
 */
public final class BluemessFilterOpacityLevel {

    /**
     * Each ten-point band picks a strength: 1.0 at 90–100, one tenth less per band down to 0.2 at
     * 10–19, then 0.0 at 0–9 (bounds inclusive at the bottom, as in the other levels). The strength moves each red knot
     * from its own x (no change) to its full-strength output, and the brightness from 0 to 20.
     * A level outside 0–100 returns null.
     */
    public static Filter setSelectedOpacityLevel(int opacity, Context context) {
        Float strength = FilterOpacity.bandStrength(opacity);
        if (strength == null)
            return null;

        return FilterOpacity.getBlueMessFilter(context, getRedKnots(strength), Math.round(20 * strength));
    }

    /**
     * Red knots (input, output) on the 0 to 255 scale. At full strength 80 maps to 60, 160 to
     * 140 and 255 to 235; 0 stays fixed at every strength. A new array on each call.
     */
    public static Point[] getRedKnots(float strength) {
        return new Point[]{
                new Point(0, 0),
                new Point(80, 80 - 20 * strength),
                new Point(160, 160 - 20 * strength),
                new Point(255, 255 - 20 * strength)
        };
    }
}
