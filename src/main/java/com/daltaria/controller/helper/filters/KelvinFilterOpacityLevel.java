/*
 * Turns an integer opacity into a Kelvin filter. It picks one of ten sets of red, green and blue
 * curve knots and hands them to FilterOpacity.getKelvinFilter. setSelectedOpacityLevel sorts the
 * opacity into ten-point bands and calls the red, green and blue knot getters for that band. Each
 * getter builds a fresh Point array on every call, so no state is shared between calls. The knot
 * sets step from the strongest shift, in the 90–100 band, down to the 0–9 band, where every knot
 * has equal coordinates. Values outside 0 to 100 match no band and yield null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Holds only static members, and the knot getters are public, so callers can read any band's knots
 * directly without building a filter.
 */
public final class KelvinFilterOpacityLevel {

    /**
     * Returns null rather than throwing when opacity lies outside 0 to 100, so callers must check
     * the result before applying it. For example, opacity 85 fails the first test (85 < 90),
     * passes the second and builds the filter from the 90To80 knots. Opacity 90 or 100 takes the
     * first branch, and 101 or -1 reaches the return with myFilter still null.
     */
    public static Filter setSelectedOpacityLevel(int opacity) {
        Filter myFilter = null;

        // Bands are checked top-down with an inclusive lower bound and an exclusive upper bound,
        // except the top band, which includes 100. The bounds meet exactly, so every value from 0
        // to 100 falls in exactly one band. The 90To80 knots serve opacity 80 to 89, and the 10To0
        // knots serve 0 to 9.
        if (opacity <= 100 && opacity >= 90)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100());
        else if (opacity < 90 && opacity >= 80)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80());
        else if (opacity < 80 && opacity >= 70)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70());
        else if (opacity < 70 && opacity >= 60)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60());
        else if (opacity < 60 && opacity >= 50)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50());
        else if (opacity < 50 && opacity >= 40)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40());
        else if (opacity < 40 && opacity >= 30)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30());
        else if (opacity < 30 && opacity >= 20)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20());
        else if (opacity < 20 && opacity >= 10)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10());
        else if(opacity<10 && opacity>=0)
            myFilter = FilterOpacity.getKelvinFilter(getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0());
        return myFilter;
    }

    /**
     * Red curve for the 90–100 band, with six knots against five for green and blue. It lifts the
     * mid tones (60 to 102, 110 to 185), and its last knot pairs input 255 with 245.
     */
    public static Point[] getRedKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 102),
                new Point(110, 185),
                new Point(150, 220),
                new Point(235, 245),
                new Point(255, 245)
        };
    }

    /**
     * Each lower band moves every red knot a few units toward its input. At input 60 the outputs
     * run 102, 97, 93, 88, 84, 79, 75, 70, 65, 60 across the ten bands, alternating steps of 5 and
     * 4. The 255 knot rises 245, 247, 248 and on up to 255.
     */
    public static Point[] getRedKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 97),
                new Point(110, 177),
                new Point(150, 212),
                new Point(235, 244),
                new Point(255, 247)
        };
    }

    public static Point[] getRedKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 93),
                new Point(110, 169),
                new Point(150, 204),
                new Point(235, 243),
                new Point(255, 248)
        };
    }

    public static Point[] getRedKnotsLevel70To60() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 88),
                new Point(110, 161),
                new Point(150, 196),
                new Point(235, 242),
                new Point(255,249)
        };
    }

    public static Point[] getRedKnotsLevel60To50() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 84),
                new Point(110, 153),
                new Point(150, 188),
                new Point(235, 241),
                new Point(255, 250)
        };
    }

    public static Point[] getRedKnotsLevel50To40() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 79),
                new Point(110, 145),
                new Point(150, 180),
                new Point(235, 240),
                new Point(255, 251)
        };
    }

    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 75),
                new Point(110, 137),
                new Point(150, 172),
                new Point(235, 239),
                new Point(255, 252)
        };
    }

    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 70),
                new Point(110, 129),
                new Point(150, 164),
                new Point(235, 238),
                new Point(255, 253)
        };
    }

    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 65),
                new Point(110, 121),
                new Point(150, 156),
                new Point(235, 237),
                new Point(255, 254)
        };
    }

    /**
     * Red set for the 0–9 band, in which every knot has equal input and output, the end point of
     * the progression from the 90–100 band.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0,0),
                new Point(60, 60),
                new Point(110, 110),
                new Point(150, 150),
                new Point(235, 235),
                new Point(255, 255)
        };
    }

    /**
     * Green keeps its 0, 68 and 255 knots fixed across all bands and varies only the 105 and 190
     * knots, which here lift to 120 and 220.
     */
    public static Point[] getGreenKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 120),
                new Point(190, 220),
                new Point(255, 255)
        };
    }

    /**
     * At input 105 the green outputs fall 120, 118, 116, 114, 112, 110, 108, 107, 106, 105 over
     * the bands. At 190 they fall by 3 per band from 220 down to 202, then by 4 to 190.
     */
    public static Point[] getGreenKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 118),
                new Point(190, 217),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 116),
                new Point(190, 214),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 114),
                new Point(190, 211),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 112),
                new Point(190, 208),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 110),
                new Point(190, 205),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 108),
                new Point(190, 202),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 107),
                new Point(190, 198),
                new Point(255, 255)
        };
    }

    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 106),
                new Point(190, 194),
                new Point(255, 255)
        };
    }

    /**
     * Green set for the 0–9 band, with equal coordinates on every knot at the same input positions
     * used in each green band.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(68, 68),
                new Point(105, 105),
                new Point(190, 190),
                new Point(255, 255)
        };
    }

    /**
     * Blue for the 90–100 band pulls the low tones down hard (input 88 gives 12) while raising the
     * upper mid tones (185 gives 212), whereas red and green lift their lower knots.
     */
    public static Point[] getBlueKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 12),
                new Point(145, 140),
                new Point(185, 212),
                new Point(255, 255)
        };
    }

    /**
     * Across the bands the blue 88 knot climbs 12, 21, 30, 39, 48, 57, 66, 75, 83, 88, and the 185
     * knot drops by 3 per band from 212 to 185. The 145 knot rises by one per band until it
     * reaches 145 in the 50To40 set and then stays there.
     */
    public static Point[] getBlueKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 21),
                new Point(145, 141),
                new Point(185, 209),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 30),
                new Point(145, 142),
                new Point(185, 206),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 39),
                new Point(145, 143),
                new Point(185, 203),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 48),
                new Point(145, 144),
                new Point(185, 200),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 57),
                new Point(145, 145),
                new Point(185, 197),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 66),
                new Point(145, 145),
                new Point(185, 194),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 75),
                new Point(145, 145),
                new Point(185, 191),
                new Point(255, 255)
        };
    }

    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 83),
                new Point(145, 145),
                new Point(185, 188),
                new Point(255, 255)
        };
    }

    /**
     * Blue set for the 0–9 band, with equal coordinates on every knot, matching the red and green
     * sets for that band.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(88, 88),
                new Point(145, 145),
                new Point(185, 185),
                new Point(255, 255)
        };
    }
}
