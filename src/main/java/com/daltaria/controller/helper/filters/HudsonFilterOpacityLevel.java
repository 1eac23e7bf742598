/*
 * Maps an integer level from 0 to 100 onto one of twelve sets of red, green and blue knot arrays,
 * passes that set to FilterOpacity.getRise1Filter, and returns the Filter it builds. A chain of
 * range checks picks the bucket, and the static getters below supply each bucket's three arrays,
 * building fresh Point arrays on every call. Within each colour the x positions never change from
 * level to level; only the y values move. As the level falls, the y values shift step by step
 * toward y equal to x, so the lowest bucket yields identity knots.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Holds no state: every member is static and only returns constants, so callers may use the
 * methods in any order.
 */
public class HudsonFilterOpacityLevel {


    /**
     * Returns null when OpacityLevel is above 100 or below 0, because no branch matches and
     * filterOpacity keeps its initial value. Example: 92 fails the first test, passes the second,
     * and gets the 95To90 arrays; 100 gets the Level100 arrays.
     */
    public static Filter setSelectedOpacityLevel(int OpacityLevel) {
        Filter filterOpacity = null;

        // This test stands apart from the else-if chain below, but the bands do not overlap. For
        // 95 to 100 every later condition is false, so the Level100 result is kept.
        if ((OpacityLevel <= 100) && (OpacityLevel >= 95)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100());
        }
        // Each band includes its lower bound and excludes its upper one. So 90 lands here, in the
        // 95To90 bucket, while 89 falls to the next branch.
        if ((OpacityLevel < 95) && (OpacityLevel >= 90)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel95To90(), getGreenKnotsLevel95To90(), getBlueKnotsLevel95To90());
        } else if ((OpacityLevel < 90) && (OpacityLevel >= 85)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel90To85(), getGreenKnotsLevel90To85(), getBlueKnotsLevel90To85());
        } else if ((OpacityLevel < 85) && (OpacityLevel >= 80)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel85To80(), getGreenKnotsLevel85To80(), getBlueKnotsLevel85To80());
        } else if ((OpacityLevel < 80) && (OpacityLevel >= 75)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel80To75(), getGreenKnotsLevel80To75(), getBlueKnotsLevel80To75());
        } else if ((OpacityLevel < 75) && (OpacityLevel >= 60)) {
            // This bucket spans fifteen values, 60 to 74, while its neighbours span five (75 to
            // 79) and ten (50 to 59).
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel75To60(), getGreenKnotsLevel75To60(), getBlueKnotsLevel75To60());
        } else if ((OpacityLevel < 60) && (OpacityLevel >= 50)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50());
        } else if ((OpacityLevel < 50) && (OpacityLevel >= 40)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40());
        } else if ((OpacityLevel < 40) && (OpacityLevel >= 30)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30());
        } else if ((OpacityLevel < 30) && (OpacityLevel >= 20)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20());
        } else if ((OpacityLevel < 20) && (OpacityLevel >= 10)) {
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10());
        } else if ((OpacityLevel < 10) && (OpacityLevel >= 0)) {
            // Levels 0 to 9 use the arrays in which every point has y equal to x.
            filterOpacity = FilterOpacity.getRise1Filter(getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0());
        }


        // Null here means the level was outside 0 to 100.
        return filterOpacity;
    }

    /**
     * Red knots for levels 95 to 100. The seven points sit at x 0, 42, 85, 142, 170, 215 and 255,
     * the same x positions every red getter uses. The lift is largest here: x 0 pairs with y 35,
     * and only the last point already has y equal to x.
     */
    public static Point[] getRedKnotsLevel100() {
        return new Point[]{
                new Point(0, 35),
                new Point(42, 68),
                new Point(85, 115),
                new Point(142, 165),
                new Point(170, 200),
                new Point(215, 228),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 90 to 94. Each y before the last sits one to three below the Level100 value,
     * for example 35 becomes 32 at x 0 and 200 becomes 197 at x 170.
     */
    public static Point[] getRedKnotsLevel95To90() {
        return new Point[]{
                new Point(0, 32),
                new Point(42, 66),
                new Point(85, 112),
                new Point(142, 163),
                new Point(170, 197),
                new Point(215, 227),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 85 to 89; the y at x 0 drops another three, to 29.
     */
    public static Point[] getRedKnotsLevel90To85() {
        return new Point[]{
                new Point(0, 29),
                new Point(42, 64),
                new Point(85, 109),
                new Point(142, 161),
                new Point(170, 194),
                new Point(215, 226),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 80 to 84; the y at x 0 is 26 and at x 170 is 191.
     */
    public static Point[] getRedKnotsLevel85To80() {
        return new Point[]{
                new Point(0, 26),
                new Point(42, 62),
                new Point(85, 106),
                new Point(142, 159),
                new Point(170, 191),
                new Point(215, 225),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 75 to 79; the y at x 0 is 23.
     */
    public static Point[] getRedKnotsLevel80To75() {
        return new Point[]{
                new Point(0, 23),
                new Point(42, 60),
                new Point(85, 103),
                new Point(142, 157),
                new Point(170, 188),
                new Point(215, 224),
                new Point(255, 255)
        };

    }

    /**
     * Used for the wide 60 to 74 band; the y at x 0 is 20.
     */
    public static Point[] getRedKnotsLevel75To60() {
        return new Point[]{
                new Point(0, 20),
                new Point(42, 58),
                new Point(85, 100),
                new Point(142, 155),
                new Point(170, 185),
                new Point(215, 223),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 50 to 59; the y at x 0 is 17 and at x 85 is 97.
     */
    public static Point[] getRedKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 17),
                new Point(42, 56),
                new Point(85, 97),
                new Point(142, 153),
                new Point(170, 182),
                new Point(215, 222),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 40 to 49; the y at x 0 is 14.
     */
    public static Point[] getRedKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 14),
                new Point(42, 54),
                new Point(85, 94),
                new Point(142, 151),
                new Point(170, 179),
                new Point(215, 221),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 30 to 39; the y at x 0 is 11.
     */
    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 11),
                new Point(42, 52),
                new Point(85, 91),
                new Point(142, 149),
                new Point(170, 176),
                new Point(215, 220),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 20 to 29; the y at x 0 is 8, and each inner point is within eight of its x.
     */
    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 8),
                new Point(42, 50),
                new Point(85, 88),
                new Point(142, 147),
                new Point(170, 173),
                new Point(215, 219),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 10 to 19. The y at x 0 drops by four, to 4, and the knots at x 85 and 170
     * already sit on y equal to x.
     */
    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 4),
                new Point(42, 46),
                new Point(85, 85),
                new Point(142, 145),
                new Point(170, 170),
                new Point(215, 218),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 0 to 9. Every y equals its x, so this array lies on the identity line.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(42, 42),
                new Point(85, 85),
                new Point(142, 142),
                new Point(170, 170),
                new Point(215, 215),
                new Point(255, 255)
        };

    }

    /**
     * Green knots for levels 95 to 100. The six points sit at x 0, 45, 102, 140, 192 and 255, with
     * both ends at y equal to x in every green getter, so only the four inner y values change
     * between levels; here x 140 pairs with 182.
     */
    public static Point[] getGreenKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 60),
                new Point(102, 135),
                new Point(140, 182),
                new Point(192, 215),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 90 to 94. The inner y values fall by one to four from Level100, for example
     * 182 becomes 178 at x 140 and 60 becomes 59 at x 45.
     */
    public static Point[] getGreenKnotsLevel95To90() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 59),
                new Point(102, 132),
                new Point(140, 178),
                new Point(192, 213),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 85 to 89; x 140 pairs with 174.
     */
    public static Point[] getGreenKnotsLevel90To85() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 58),
                new Point(102, 129),
                new Point(140, 174),
                new Point(192, 211),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 80 to 84; x 140 pairs with 170.
     */
    public static Point[] getGreenKnotsLevel85To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 57),
                new Point(102, 126),
                new Point(140, 170),
                new Point(192, 209),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 75 to 79; x 140 pairs with 166.
     */
    public static Point[] getGreenKnotsLevel80To75() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 56),
                new Point(102, 123),
                new Point(140, 166),
                new Point(192, 207),
                new Point(255, 255)
        };

    }

    /**
     * Used for the 60 to 74 band; x 140 pairs with 162 and x 45 with 55.
     */
    public static Point[] getGreenKnotsLevel75To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 55),
                new Point(102, 120),
                new Point(140, 162),
                new Point(192, 205),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 50 to 59; x 140 pairs with 158.
     */
    public static Point[] getGreenKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 54),
                new Point(102, 117),
                new Point(140, 158),
                new Point(192, 203),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 40 to 49; x 140 pairs with 154 and x 45 with 53.
     */
    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 53),
                new Point(102, 114),
                new Point(140, 154),
                new Point(192, 201),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 30 to 39. From here the y at x 45 falls by two per step, from 53 to 51,
     * instead of one.
     */
    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 51),
                new Point(102, 111),
                new Point(140, 150),
                new Point(192, 199),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 20 to 29; x 140 pairs with 146.
     */
    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 49),
                new Point(102, 108),
                new Point(140, 146),
                new Point(192, 197),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 10 to 19; x 140 pairs with 142, two above its x.
     */
    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 47),
                new Point(102, 105),
                new Point(140, 142),
                new Point(192, 195),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 0 to 9; every y equals its x.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 45),
                new Point(102, 102),
                new Point(140, 140),
                new Point(192, 192),
                new Point(255, 255)
        };

    }

    /**
     * Blue knots for levels 95 to 100, with seven points at x 0, 24, 60, 105, 145, 210 and 255.
     * Unlike red and green, the last point here sits below 255, at 245. That last y rises by one
     * per level toward 255 while the inner y values fall toward their x.
     */
    public static Point[] getBlueKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 42),
                new Point(60, 100),
                new Point(105, 170),
                new Point(145, 208),
                new Point(210, 235),
                new Point(255, 245)
        };

    }


    /**
     * Used for levels 90 to 94. At x 105 the y is 164, six below Level100's 170, and the last y
     * rises to 246.
     */
    public static Point[] getBlueKnotsLevel95To90() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 40),
                new Point(60, 96),
                new Point(105, 164),
                new Point(145, 202),
                new Point(210, 232),
                new Point(255, 246)
        };

    }

    /**
     * Used for levels 85 to 89; x 105 pairs with 158 and the last y is 247.
     */
    public static Point[] getBlueKnotsLevel90To85() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 38),
                new Point(60, 92),
                new Point(105, 158),
                new Point(145, 196),
                new Point(210, 229),
                new Point(255, 247)
        };

    }

    /**
     * Used for levels 80 to 84; x 105 pairs with 152 and the last y is 248.
     */
    public static Point[] getBlueKnotsLevel85To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 36),
                new Point(60, 88),
                new Point(105, 152),
                new Point(145, 190),
                new Point(210, 226),
                new Point(255, 248)
        };

    }

    /**
     * Used for levels 75 to 79; x 105 pairs with 146 and the last y is 249.
     */
    public static Point[] getBlueKnotsLevel80To75() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 34),
                new Point(60, 84),
                new Point(105, 146),
                new Point(145, 184),
                new Point(210, 223),
                new Point(255, 249)
        };

    }

    /**
     * Used for the 60 to 74 band; x 105 pairs with 140 and the last y is 250.
     */
    public static Point[] getBlueKnotsLevel75To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 32),
                new Point(60, 80),
                new Point(105, 140),
                new Point(145, 178),
                new Point(210, 221),
                new Point(255, 250)
        };

    }

    /**
     * Used for levels 50 to 59; x 105 pairs with 134 and the last y is 251.
     */
    public static Point[] getBlueKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 30),
                new Point(60, 76),
                new Point(105, 134),
                new Point(145, 172),
                new Point(210, 219),
                new Point(255, 251)
        };

    }

    /**
     * Used for levels 40 to 49; x 105 pairs with 128 and the last y is 252.
     */
    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 28),
                new Point(60, 72),
                new Point(105, 128),
                new Point(145, 166),
                new Point(210, 217),
                new Point(255, 252)
        };

    }

    /**
     * Used for levels 30 to 39; x 105 pairs with 122 and the last y is 253.
     */
    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 26),
                new Point(60, 68),
                new Point(105, 122),
                new Point(145, 160),
                new Point(210, 215),
                new Point(255, 253)
        };

    }

    /**
     * Used for levels 20 to 29. The knot at x 24 already pairs with 24, x 105 pairs with 116, and
     * the last y is 254.
     */
    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 24),
                new Point(60, 64),
                new Point(105, 116),
                new Point(145, 154),
                new Point(210, 213),
                new Point(255, 254)
        };

    }

    /**
     * Used for levels 10 to 19. The last point reaches (255, 255), and x 105 pairs with 110.
     */
    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 24),
                new Point(60, 62),
                new Point(105, 110),
                new Point(145, 148),
                new Point(210, 211),
                new Point(255, 255)
        };

    }

    /**
     * Used for levels 0 to 9. Every y equals its x, matching the lowest red and green arrays.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(24, 24),
                new Point(60, 60),
                new Point(105, 105),
                new Point(145, 145),
                new Point(210, 210),
                new Point(255, 255)
        };

    }
}
