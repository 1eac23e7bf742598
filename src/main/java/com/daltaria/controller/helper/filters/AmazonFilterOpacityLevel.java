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
        float strength;
        if (opacity <= 100 && opacity >= 90)
            strength = 1.0f;
        else if (opacity < 90 && opacity >= 80)
            strength = 0.9f;
        else if (opacity < 80 && opacity >= 70)
            strength = 0.8f;
        else if (opacity < 70 && opacity >= 60)
            strength = 0.7f;
        else if (opacity < 60 && opacity >= 50)
            strength = 0.6f;
        else if (opacity < 50 && opacity >= 40)
            strength = 0.5f;
        else if (opacity < 40 && opacity >= 30)
            strength = 0.4f;
        else if (opacity < 30 && opacity >= 20)
            strength = 0.3f;
        else if (opacity < 20 && opacity >= 10)
            strength = 0.2f;
        else if (opacity < 10 && opacity >= 0)
            strength = 0.0f;
        else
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
