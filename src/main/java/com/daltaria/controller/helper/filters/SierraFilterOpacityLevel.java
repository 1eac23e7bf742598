/*
 * Chooses a set of red, green and blue knot arrays for a requested level from 0 to 100, passes
 * them to FilterOpacity.getSierraFilter, and returns the Filter it builds. The level range is cut
 * into ten bands of ten, and each band has its own seven-point array for each channel. Within a
 * channel, every band keeps the same seven first coordinates; only the second coordinates change.
 * As the level falls they move step by step toward the first coordinates, until the lowest band
 * uses pairs whose two values are equal. Levels outside 0 to 100 give null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Holds no fields and every member is static, so nothing is shared between calls and no instance
 * is needed.
 */
public final class SierraFilterOpacityLevel {

    /**
     * Tests the level against each band from the top down and returns on the first match. The
     * bands do not overlap, so the test order only affects how many comparisons run. For example,
     * 55 fails every test above 60, then passes "< 60 && >= 50" and gets the Level60To50 arrays.
     * Negative values and values above 100 match no band and return null, so callers must handle a
     * null Filter.
     */
    public static Filter setSelectedOpacityLevel(int level) {
        // The top band includes 100 as well as 90, so it covers eleven values while each lower
        // band covers ten. A level of 90 lands here, and 89 falls to the next band.
        if (level <= 100 && level >= 90)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel100(),
                    getGreenKnotsLevel100(),
                    getBlueKnotsLevel100()
            );
        else if (level < 90 && level >= 80)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel90To80(),
                    getGreenKnotsLevel90To80(),
                    getBlueKnotsLevel90To80()
            );
        else if (level < 80 && level >= 70)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel80To70(),
                    getGreenKnotsLevel80To70(),
                    getBlueKnotsLevel80To70()
            );
        else if (level < 70 && level >= 60)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel70To60(),
                    getGreenKnotsLevel70To60(),
                    getBlueKnotsLevel70To60()
            );
        else if (level < 60 && level >= 50)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel60To50(),
                    getGreenKnotsLevel60To50(),
                    getBlueKnotsLevel60To50()
            );
        else if (level < 50 && level >= 40)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel50To40(),
                    getGreenKnotsLevel50To40(),
                    getBlueKnotsLevel50To40()
            );
        else if (level < 40 && level >= 30)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel40To30(),
                    getGreenKnotsLevel40To30(),
                    getBlueKnotsLevel40To30()
            );
        else if (level < 30 && level >= 20)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel30To20(),
                    getGreenKnotsLevel30To20(),
                    getBlueKnotsLevel30To20()
            );
        else if (level < 20 && level >= 10)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel20To10(),
                    getGreenKnotsLevel20To10(),
                    getBlueKnotsLevel20To10()
            );
        else if (level < 10 && level >= 0)
            return FilterOpacity.getSierraFilter(
                    getRedKnotsLevel10To0(),
                    getGreenKnotsLevel10To0(),
                    getBlueKnotsLevel10To0()
            );
        else return null;
    }

    /**
     * Gives the top band's red knots, the furthest from equal pairs. The first pair lifts 0 to 10
     * and the last lowers 255 to 245.
     */
    public static Point[] getRedKnotsLevel100() {
        // Each call builds a new array, so a caller can change the returned points without
        // affecting any later call.
        return new Point[]{
                new Point(0, 10),
                new Point(48, 88),
                new Point(105, 155),
                new Point(130, 180),
                new Point(190, 212),
                new Point(232, 234),
                new Point(255, 245)
        };
    }

    /**
     * Top-band green knots. The first pair stays at (0, 0), as it does in every green band, while
     * the last lowers 255 to 230, the largest drop among the green arrays.
     */
    public static Point[] getGreenKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 72),
                new Point(85, 124),
                new Point(124, 160),
                new Point(172, 186),
                new Point(218, 210),
                new Point(255, 230)
        };
    }

    /**
     * Top-band blue knots. The first pair lifts 0 to 30, the most of any channel, and the last
     * lowers 255 to 218.
     */
    public static Point[] getBlueKnotsLevel100() {
        return new Point[]{
                new Point(0, 30),
                new Point(45, 82),
                new Point(95, 132),
                new Point(138, 164),
                new Point(176, 182),
                new Point(210, 200),
                new Point(255, 218)
        };
    }

    /**
     * Used for levels 80 through 89. Red's first-pair second value steps down 10, 8, 6, 4, 2
     * across the upper bands, and its last-pair value rises 245, 247, 249, 250, 252 toward 255.
     */
    public static Point[] getRedKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 8),
                new Point(48, 84),
                new Point(105, 150),
                new Point(130, 175),
                new Point(190, 210),
                new Point(232, 232),
                new Point(255, 247)
        };
    }

    /**
     * Used for levels 70 through 79. Compared with the band above, most middle red values drop by
     * four or five, for example 150 to 145 at first coordinate 105.
     */
    public static Point[] getRedKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 6),
                new Point(48, 80),
                new Point(105, 145),
                new Point(130, 170),
                new Point(190, 206),
                new Point(232, 232),
                new Point(255, 249)
        };
    }

    /**
     * Used for levels 60 through 69. At first coordinate 105 the second value falls by fifteen
     * here (145 to 130), a larger step than between the neighbouring bands.
     */
    public static Point[] getRedKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 4),
                new Point(48, 76),
                new Point(105, 130),
                new Point(130, 165),
                new Point(190, 202),
                new Point(232, 232),
                new Point(255, 250)
        };
    }

    /**
     * Used for levels 50 through 59. This is the last red band whose first pair still lifts 0, to
     * 2.
     */
    public static Point[] getRedKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 2),
                new Point(48, 72),
                new Point(105, 125),
                new Point(130, 150),
                new Point(190, 198),
                new Point(232, 232),
                new Point(255, 252)
        };
    }

    /**
     * Used for levels 40 through 49. From this band down, red's first pair is (0, 0) and the pair
     * at 232 is already equal.
     */
    public static Point[] getRedKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(48, 68),
                new Point(105, 120),
                new Point(130, 145),
                new Point(190, 196),
                new Point(232, 232),
                new Point(255, 253)
        };
    }

    /**
     * Used for levels 30 through 39. It differs from the band above only at first coordinates 48
     * (64 here) and 130 (140), and at 255 (254).
     */
    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(48, 64),
                new Point(105, 120),
                new Point(130, 140),
                new Point(190, 196),
                new Point(232, 232),
                new Point(255, 254)
        };
    }

    /**
     * Used for levels 20 through 29. The pairs at 190, 232 and 255 are equal from here down.
     */
    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(48, 50),
                new Point(105, 120),
                new Point(130, 135),
                new Point(190, 190),
                new Point(232, 232),
                new Point(255, 255)
        };
    }

    /**
     * Used for levels 10 through 19. Only the pair at 105 differs from equal, lifted to 115.
     */
    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(48, 48),
                new Point(105, 115),
                new Point(130, 130),
                new Point(190, 190),
                new Point(232, 232),
                new Point(255, 255)
        };
    }

    /**
     * Used for levels 0 through 9. Every red pair has two equal values, the end point the higher
     * bands step toward.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(48, 48),
                new Point(105, 105),
                new Point(130, 130),
                new Point(190, 190),
                new Point(232, 232),
                new Point(255, 255)
        };
    }

    /**
     * Used for levels 80 through 89. Green's second value at first coordinate 38 falls by five per
     * band: 72, 67, 62, 57, 52, 47, 42. It reaches 38 in the 20 to 29 band.
     */
    public static Point[] getGreenKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 67),
                new Point(85, 119),
                new Point(124, 155),
                new Point(172, 181),
                new Point(218, 211),
                new Point(255, 232)
        };
    }

    public static Point[] getGreenKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 62),
                new Point(85, 114),
                new Point(124, 150),
                new Point(172, 176),
                new Point(218, 212),
                new Point(255, 234)
        };
    }

    public static Point[] getGreenKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 57),
                new Point(85, 109),
                new Point(124, 145),
                new Point(172, 171),
                new Point(218, 213),
                new Point(255, 238)
        };
    }

    /**
     * Used for levels 50 through 59. The pair at 172 is equal from this band down, while the last
     * pair keeps climbing: 240 here, then 242, 245, 250 and 253.
     */
    public static Point[] getGreenKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 52),
                new Point(85, 104),
                new Point(124, 140),
                new Point(172, 172),
                new Point(218, 214),
                new Point(255, 240)
        };
    }

    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 47),
                new Point(85, 99),
                new Point(124, 135),
                new Point(172, 172),
                new Point(218, 215),
                new Point(255, 242)
        };
    }

    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 42),
                new Point(85, 94),
                new Point(124, 130),
                new Point(172, 172),
                new Point(218, 216),
                new Point(255, 245)
        };
    }

    /**
     * Used for levels 20 through 29. Only the pairs at 85, 218 and 255 still differ from equal, by
     * at most five.
     */
    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 38),
                new Point(85, 89),
                new Point(124, 124),
                new Point(172, 172),
                new Point(218, 217),
                new Point(255, 250)
        };
    }

    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 38),
                new Point(85, 85),
                new Point(124, 124),
                new Point(172, 172),
                new Point(218, 218),
                new Point(255, 253)
        };
    }

    /**
     * Used for levels 0 through 9. Every green pair has two equal values.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(38, 38),
                new Point(85, 85),
                new Point(124, 124),
                new Point(172, 172),
                new Point(218, 218),
                new Point(255, 255)
        };
    }

    /**
     * Used for levels 80 through 89. Blue's first-pair second value falls by five per band: 30,
     * 25, 20, 15, 10, 5. It reaches 0 in the 30 to 39 band, and the last pair rises by five per
     * band from 218 to 248.
     */
    public static Point[] getBlueKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 25),
                new Point(45, 77),
                new Point(95, 127),
                new Point(138, 159),
                new Point(176, 181),
                new Point(210, 201),
                new Point(255, 223)
        };
    }

    public static Point[] getBlueKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 20),
                new Point(45, 72),
                new Point(95, 122),
                new Point(138, 154),
                new Point(176, 180),
                new Point(210, 202),
                new Point(255, 228)
        };
    }

    public static Point[] getBlueKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 15),
                new Point(45, 67),
                new Point(95, 117),
                new Point(138, 149),
                new Point(176, 179),
                new Point(210, 203),
                new Point(255, 233)
        };
    }

    public static Point[] getBlueKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 10),
                new Point(45, 62),
                new Point(95, 112),
                new Point(138, 144),
                new Point(176, 178),
                new Point(210, 204),
                new Point(255, 238)
        };
    }

    /**
     * Used for levels 40 through 49. This is the last band where blue's first pair is still
     * lifted, to 5. The pairs at 138 and 176 are within one of equal.
     */
    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 5),
                new Point(45, 57),
                new Point(95, 107),
                new Point(138, 139),
                new Point(176, 177),
                new Point(210, 205),
                new Point(255, 243)
        };
    }

    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 52),
                new Point(95, 102),
                new Point(138, 138),
                new Point(176, 176),
                new Point(210, 206),
                new Point(255, 248)
        };
    }

    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 47),
                new Point(95, 97),
                new Point(138, 138),
                new Point(176, 176),
                new Point(210, 207),
                new Point(255, 253)
        };
    }

    /**
     * Used for levels 10 through 19. Every blue pair is within two of equal, for example (210,
     * 208) and (255, 254).
     */
    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 46),
                new Point(95, 96),
                new Point(138, 138),
                new Point(176, 176),
                new Point(210, 208),
                new Point(255, 254)
        };
    }

    /**
     * Used for levels 0 through 9. Every blue pair has two equal values, matching the red and
     * green arrays of the same band.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(45, 45),
                new Point(95, 95),
                new Point(138, 138),
                new Point(176, 176),
                new Point(210, 210),
                new Point(255, 255)
        };
    }
}
