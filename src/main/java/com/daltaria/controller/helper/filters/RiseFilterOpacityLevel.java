/*
 * Picks one of eleven precomputed sets of red, green and blue knot arrays for a 0–100 level and
 * hands them to FilterOpacity.getRise1Filter. Within each channel, every set shares the same x
 * positions and ends at (255, 255), and only the y values change. The y values sit furthest from
 * the diagonal in the top set and shrink step by step until the 0–9 set, where each y equals its
 * x. Each getter builds a fresh array on every call, so a caller may alter the result without
 * affecting later calls. Levels outside 0–100 yield null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public final class RiseFilterOpacityLevel {

    /**
     * Bands are tested from the top down with each lower bound included; the top band is 90–100
     * inclusive, and the 60s are split into 65–69 and 60–64, which gives eleven bands. For
     * example, 67 passes no test until 65–69 and so uses the three Level70To60 getters, while 62
     * uses the Level60To65 getters.
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel) {

        Filter selectedFilter = null;

        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel100(),
                    getGreenKnotsLevel100(),
                    getBlueKnotsLevel100());
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel90To80(),
                    getGreenKnotsLevel90To80(),
                    getBlueKnotsLevel90To80());
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel80To70(),
                    getGreenKnotsLevel80To70(),
                    getBlueKnotsLevel80To70());
        } else if (opacityLevel < 70 && opacityLevel >= 65) {
            // Below 70, each getter serves the band in its test: 65–69 uses Level70To60, 60–64
            // uses Level60To65 and 50–59 uses Level65To50.
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel70To60(),
                    getGreenKnotsLevel70To60(),
                    getBlueKnotsLevel70To60());
        } else if (opacityLevel < 65 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel60To65(),
                    getGreenKnotsLevel60To65(),
                    getBlueKnotsLevel60To65());
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel65To50(),
                    getGreenKnotsLevel65To50(),
                    getBlueKnotsLevel65To50());
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel50To40(),
                    getGreenKnotsLevel50To40(),
                    getBlueKnotsLevel50To40());
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel40To30(),
                    getGreenKnotsLevel40To30(),
                    getBlueKnotsLevel40To30());
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel30To20(),
                    getGreenKnotsLevel30To20(),
                    getBlueKnotsLevel30To20());
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel20To10(),
                    getGreenKnotsLevel20To10(),
                    getBlueKnotsLevel20To10());
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            selectedFilter = FilterOpacity.getRise1Filter(getRedKnotsLevel10To0(),
                    getGreenKnotsLevel10To0(),
                    getBlueKnotsLevel10To0());
        }

        // Null is returned when no band matched, that is, for a level above 100 or below 0.
        return selectedFilter;
    }

    /**
     * Red knots for 90–100. The x positions 0, 30, 130, 170, 233 and 255 are shared by every red
     * set. Here 0 maps to 25 and 130 maps to 192, the largest lift of any red set.
     */
    public static Point[] getRedKnotsLevel100() {
        return new Point[]{
                new Point(0.0f, 25.0f),
                new Point(30.0f, 70.0f),
                new Point(130.0f, 192.0f),
                new Point(170.0f, 200.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 80–89: each y sits a few steps below the 90–100 set, for example 0 maps to 22
     * instead of 25, while 233 and 255 stay fixed.
     */
    public static Point[] getRedKnotsLevel90To80() {
        return new Point[]{
                new Point(0.0f, 22.0f),
                new Point(30.0f, 66.0f),
                new Point(130.0f, 185.0f),
                new Point(170.0f, 197.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 70–79: 0 maps to 19 and 130 to 178, and the last two knots stay on the
     * diagonal, as they do in every red set.
     */
    public static Point[] getRedKnotsLevel80To70() {
        return new Point[]{
                new Point(0.0f, 19.0f),
                new Point(30.0f, 61.0f),
                new Point(130.0f, 178.0f),
                new Point(170.0f, 194.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots used for 65–69: 0 maps to 16 and 130 to 171.
     */
    public static Point[] getRedKnotsLevel70To60() {
        return new Point[]{
                new Point(0.0f, 16.0f),
                new Point(30.0f, 57.0f),
                new Point(130.0f, 171.0f),
                new Point(170.0f, 191.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots used for 60–64: 0 maps to 14 and 170 to 189.
     */
    public static Point[] getRedKnotsLevel60To65() {
        return new Point[]{
                new Point(0.0f, 14.0f),
                new Point(30.0f, 54.0f),
                new Point(130.0f, 167.0f),
                new Point(170.0f, 189.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots used for 50–59: 0 maps to 13, 30 to 52 and 130 to 164.
     */
    public static Point[] getRedKnotsLevel65To50() {
        return new Point[]{
                new Point(0.0f, 13.0f),
                new Point(30.0f, 52.0f),
                new Point(130.0f, 164.0f),
                new Point(170.0f, 188.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 40–49: 0 maps to 10 and 130 to 157.
     */
    public static Point[] getRedKnotsLevel50To40() {
        return new Point[]{
                new Point(0.0f, 10.0f),
                new Point(30.0f, 48.0f),
                new Point(130.0f, 157.0f),
                new Point(170.0f, 185.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 30–39: 0 maps to 7 and 170 to 181.
     */
    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0.0f, 7.0f),
                new Point(30.0f, 43.0f),
                new Point(130.0f, 150.0f),
                new Point(170.0f, 181.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 20–29: 0 maps to 4, 30 to 39 and 130 to 143.
     */
    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0.0f, 4.0f),
                new Point(30.0f, 39.0f),
                new Point(130.0f, 143.0f),
                new Point(170.0f, 177.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 10–19: each of the first four y values is only two to six above its x, for
     * example 130 maps to 136.
     */
    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0.0f, 2.0f),
                new Point(30.0f, 34.0f),
                new Point(130.0f, 136.0f),
                new Point(170.0f, 173.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Red knots for 0–9: every y equals its x, so all six knots lie on the diagonal.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0.0f, 0.0f),
                new Point(30.0f, 30.0f),
                new Point(130.0f, 130.0f),
                new Point(170.0f, 170.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    public static Point[] getRedKnotsLevel20To0() {
        return new Point[]{
                new Point(0.0f, 0.0f),
                new Point(30.0f, 30.0f),
                new Point(130.0f, 130.0f),
                new Point(170.0f, 170.0f),
                new Point(233.0f, 233.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 90–100. The seven x positions 0, 30, 65, 100, 152, 210 and 255 are shared by
     * every green set. Here 0 maps to 25 and 100 to 158.
     */
    public static Point[] getGreenKnotsLevel100() {
        return new Point[]{
                new Point(0.0f, 25.0f),
                new Point(30.0f, 72.0f),
                new Point(65.0f, 118.0f),
                new Point(100.0f, 158.0f),
                new Point(152.0f, 195.0f),
                new Point(210.0f, 230.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 80–89: 0 maps to 22, 100 to 152 and 210 to 228.
     */
    public static Point[] getGreenKnotsLevel90To80() {
        return new Point[]{
                new Point(0.0f, 22.0f),
                new Point(30.0f, 67.0f),
                new Point(65.0f, 112.0f),
                new Point(100.0f, 152.0f),
                new Point(152.0f, 190.0f),
                new Point(210.0f, 228.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 70–79: 0 maps to 19, 65 to 106 and 152 to 185.
     */
    public static Point[] getGreenKnotsLevel80To70() {
        return new Point[]{
                new Point(0.0f, 19.0f),
                new Point(30.0f, 62.0f),
                new Point(65.0f, 106.0f),
                new Point(100.0f, 145.0f),
                new Point(152.0f, 185.0f),
                new Point(210.0f, 226.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots used for 65–69: 0 maps to 16 and 100 to 139.
     */
    public static Point[] getGreenKnotsLevel70To60() {
        return new Point[]{
                new Point(0.0f, 16.0f),
                new Point(30.0f, 57.0f),
                new Point(65.0f, 100.0f),
                new Point(100.0f, 139.0f),
                new Point(152.0f, 180.0f),
                new Point(210.0f, 224.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots used for 60–64: 0 maps to 14 and 100 to 135.
     */
    public static Point[] getGreenKnotsLevel60To65() {
        return new Point[]{
                new Point(0.0f, 14.0f),
                new Point(30.0f, 54.0f),
                new Point(65.0f, 97.0f),
                new Point(100.0f, 135.0f),
                new Point(152.0f, 177.0f),
                new Point(210.0f, 223.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots used for 50–59: 0 maps to 13, 100 to 132 and 210 to 222.
     */
    public static Point[] getGreenKnotsLevel65To50() {
        return new Point[]{
                new Point(0.0f, 13.0f),
                new Point(30.0f, 52.0f),
                new Point(65.0f, 94.0f),
                new Point(100.0f, 132.0f),
                new Point(152.0f, 175.0f),
                new Point(210.0f, 222.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 40–49: 0 maps to 10 and 65 to 88.
     */
    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0.0f, 10.0f),
                new Point(30.0f, 47.0f),
                new Point(65.0f, 88.0f),
                new Point(100.0f, 126.0f),
                new Point(152.0f, 170.0f),
                new Point(210.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 30–39: 0 maps to 7 and 100 to 119.
     */
    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0.0f, 7.0f),
                new Point(30.0f, 42.0f),
                new Point(65.0f, 82.0f),
                new Point(100.0f, 119.0f),
                new Point(152.0f, 165.0f),
                new Point(210.0f, 218.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 20–29: 0 maps to 4 and 100 to 113.
     */
    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0.0f, 4.0f),
                new Point(30.0f, 37.0f),
                new Point(65.0f, 76.0f),
                new Point(100.0f, 113.0f),
                new Point(152.0f, 160.0f),
                new Point(210.0f, 216.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 10–19: 0 maps to 1, against 2 in the red set and 3 in the blue set for this
     * band. The remaining knots below 255 sit two to six above their x.
     */
    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0.0f, 1.0f),
                new Point(30.0f, 32.0f),
                new Point(65.0f, 70.0f),
                new Point(100.0f, 106.0f),
                new Point(152.0f, 155.0f),
                new Point(210.0f, 214.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Green knots for 0–9: all seven lie on the diagonal.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0.0f, 0.0f),
                new Point(30.0f, 30.0f),
                new Point(65.0f, 65.0f),
                new Point(100.0f, 100.0f),
                new Point(152.0f, 152.0f),
                new Point(210.0f, 210.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 90–100. The x positions 0, 40, 82, 120, 175, 220 and 255 are shared by every
     * blue set. Here 0 maps to 35, the highest of any channel, while 220 maps to 214, below the
     * diagonal.
     */
    public static Point[] getBlueKnotsLevel100() {
        return new Point[]{
                new Point(0.0f, 35.0f),
                new Point(40.0f, 75.0f),
                new Point(82.0f, 124.0f),
                new Point(120.0f, 162.0f),
                new Point(175.0f, 188.0f),
                new Point(220.0f, 214.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 80–89: 0 maps to 31, while the 220 knot rises to 215, moving toward the
     * diagonal as the lower knots drop.
     */
    public static Point[] getBlueKnotsLevel90To80() {
        return new Point[]{
                new Point(0.0f, 31.0f),
                new Point(40.0f, 71.0f),
                new Point(82.0f, 120.0f),
                new Point(120.0f, 158.0f),
                new Point(175.0f, 186.0f),
                new Point(220.0f, 215.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 70–79: 0 maps to 27 and 220 to 216.
     */
    public static Point[] getBlueKnotsLevel80To70() {
        return new Point[]{
                new Point(0.0f, 27.0f),
                new Point(40.0f, 67.0f),
                new Point(82.0f, 115.0f),
                new Point(120.0f, 153.0f),
                new Point(175.0f, 184.0f),
                new Point(220.0f, 216.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots used for 65–69: 0 maps to 23 and 220 to 217.
     */
    public static Point[] getBlueKnotsLevel70To60() {
        return new Point[]{
                new Point(0.0f, 23.0f),
                new Point(40.0f, 63.0f),
                new Point(82.0f, 111.0f),
                new Point(120.0f, 149.0f),
                new Point(175.0f, 182.0f),
                new Point(220.0f, 217.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots used for 60–64: 0 maps to 21 and 220 to 218.
     */
    public static Point[] getBlueKnotsLevel60To65() {
        return new Point[]{
                new Point(0.0f, 21.0f),
                new Point(40.0f, 61.0f),
                new Point(82.0f, 108.0f),
                new Point(120.0f, 146.0f),
                new Point(175.0f, 181.0f),
                new Point(220.0f, 218.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots used for 50–59: 0 maps to 19 and 220 to 219.
     */
    public static Point[] getBlueKnotsLevel65To50() {
        return new Point[]{
                new Point(0.0f, 19.0f),
                new Point(40.0f, 59.0f),
                new Point(82.0f, 106.0f),
                new Point(120.0f, 144.0f),
                new Point(175.0f, 180.0f),
                new Point(220.0f, 219.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 40–49: 0 maps to 15, and from this set down the 220 knot sits on the
     * diagonal.
     */
    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0.0f, 15.0f),
                new Point(40.0f, 55.0f),
                new Point(82.0f, 102.0f),
                new Point(120.0f, 140.0f),
                new Point(175.0f, 178.0f),
                new Point(220.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 30–39: 0 maps to 11 and 82 to 97.
     */
    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0.0f, 11.0f),
                new Point(40.0f, 51.0f),
                new Point(82.0f, 97.0f),
                new Point(120.0f, 135.0f),
                new Point(175.0f, 177.0f),
                new Point(220.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 20–29: 0 maps to 7 and 175 to 176.
     */
    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0.0f, 7.0f),
                new Point(40.0f, 47.0f),
                new Point(82.0f, 92.0f),
                new Point(120.0f, 130.0f),
                new Point(175.0f, 176.0f),
                new Point(220.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 10–19: 0 maps to 3, and the knots at 175 and above already lie on the
     * diagonal.
     */
    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0.0f, 3.0f),
                new Point(40.0f, 43.0f),
                new Point(82.0f, 87.0f),
                new Point(120.0f, 125.0f),
                new Point(175.0f, 175.0f),
                new Point(220.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }

    /**
     * Blue knots for 0–9: all seven lie on the diagonal, matching the red and green sets for this
     * band.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0.0f, 0.0f),
                new Point(40.0f, 40.0f),
                new Point(82.0f, 82.0f),
                new Point(120.0f, 120.0f),
                new Point(175.0f, 175.0f),
                new Point(220.0f, 220.0f),
                new Point(255.0f, 255.0f)
        };
    }
}
