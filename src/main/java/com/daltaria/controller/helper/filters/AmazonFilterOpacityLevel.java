package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Maps a 0–100 level to the Amazon filter: a contrast boost followed by a blue curve that lifts
 * the shadows and mid-tones of the blue channel.
 */
public final class AmazonFilterOpacityLevel {

    /**
     * Each ten-point band picks a strength: 1.0 at 90–100, one tenth less per band down to 0.2 at
     * 10–19, then 0.0 at 0–9 (bounds inclusive at the bottom, as in the other levels). The strength moves each blue knot
     * from its own x (no change) to its full-strength output, and the contrast from 1.0 to 1.2.
     * A level outside 0–100 returns null.
     */
    public static Filter setSelectedOpacityLevel(int opacity) {
        Float strength = FilterOpacity.bandStrength(opacity);
        if (strength == null)
            return null;

        return FilterOpacity.getAmazonFilter(getBlueKnots(strength), 1.0f + 0.2f * strength);
    }

    /**
     * Blue knots (input, output) on the 0 to 255 scale. At full strength 40 maps to 70, 128 to
     * 160 and 200 to 220; the ends stay fixed at every strength. A new array on each call.
     */
    public static Point[] getBlueKnots(float strength) {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 40 + 30 * strength),
                new Point(128, 128 + 32 * strength),
                new Point(200, 200 + 20 * strength),
                new Point(255, 255)
        };
    }
}
