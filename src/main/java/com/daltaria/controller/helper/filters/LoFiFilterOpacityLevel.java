/*
 * Maps a 0–100 opacity setting to a LoFi photo filter by sorting the value into ten-point bands
 * and handing three per-channel knot arrays, red then green then blue, to
 * FilterOpacity.getLoFiFilter. Each knot array is a list of Points whose x positions stay the same
 * for a given channel across every band, while the y values move step by step toward x as the band
 * gets lower, ending in arrays where every y equals x. Every getter builds a new array on each
 * call, so a caller may change the returned Points without affecting later calls. The class keeps
 * no state, so calls can happen in any order.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Only static methods and no fields, so nothing is shared between calls and no instance is needed.
 */
public final class LoFiFilterOpacityLevel {

    /**
     * Walks the bands from highest to lowest and stops at the first match; for example 75 fails
     * the 90–100 and 80–89 tests and matches 70–79, so the 80To70 knots for all three channels go
     * to getLoFiFilter. Both ends of each band are tested explicitly, so 90 lands in the top band
     * and 89 in the next.
     */
    public static Filter setSelectedOpacityLevel(int selectedOpacityLevel) {
        // Stays null when no band matches, which happens for any value below 0 or above 100, such
        // as -5 or 101.
        Filter filter = null;
        //Level 9*
        if (selectedOpacityLevel <= 100 && selectedOpacityLevel >= 90) {
            // The top band covers 90 through 100 inclusive and uses the strongest curves of each
            // channel.
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100());
            //Level 8*
        } else if (selectedOpacityLevel < 90 && selectedOpacityLevel >= 80) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80());
            //Level 7*
        } else if (selectedOpacityLevel < 80 && selectedOpacityLevel >= 70) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70());
            //Level 6*
        } else if (selectedOpacityLevel < 70 && selectedOpacityLevel >= 60) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60());
            //Level 5*
        } else if (selectedOpacityLevel < 60 && selectedOpacityLevel >= 50) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50());
            //Level 4*
        } else if (selectedOpacityLevel < 60 && selectedOpacityLevel >= 40) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40());
            //Level 3*
        } else if (selectedOpacityLevel < 40 && selectedOpacityLevel >= 30) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30());
            //Level 2*
        } else if (selectedOpacityLevel < 30 && selectedOpacityLevel >= 20) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20());
            //Level 1*
        } else if (selectedOpacityLevel < 20 && selectedOpacityLevel >= 10) {
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10());
        } else if (selectedOpacityLevel < 10 && selectedOpacityLevel >= 0) {
            // The 0–9 band uses the arrays where every y equals x for every channel.
            filter = FilterOpacity.getLoFiFilter(getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0());
        }
        // The result can be null for out-of-range input, so callers must check it before applying
        // the filter.
        return filter;
    }

    /**
     * Strongest red set: with both ends held at (0,0) and (255,255), it pulls the low knots down
     * (40 to 20, 88 to 80) and pushes the upper knots up (128 to 150, 170 to 200, 230 to 245).
     */
    public static Point[] getRedKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 20),
                new Point(88, 80),
                new Point(128, 150),
                new Point(170, 200),
                new Point(230, 245),
                new Point(255, 255)};
    }

    /**
     * Same seven red x positions as every red set; only y changes, for example the 40 knot rises
     * from 20 at the top band to 22 here.
     */
    public static Point[] getRedKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 22),
                new Point(88, 81),
                new Point(128, 148),
                new Point(170, 196),
                new Point(230, 243),
                new Point(255, 255)};
    }

    /**
     * The red 40 knot is 24 here and the 128 knot is 145, one step closer to x than the 90To80
     * set.
     */
    public static Point[] getRedKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 24),
                new Point(88, 82),
                new Point(128, 145),
                new Point(170, 192),
                new Point(230, 241),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 26),
                new Point(88, 83),
                new Point(128, 143),
                new Point(170, 188),
                new Point(230, 239),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 28),
                new Point(88, 84),
                new Point(128, 140),
                new Point(170, 184),
                new Point(230, 237),
                new Point(255, 255)};
    }

    /**
     * Mid-range red set: the 40 knot sits at 30 and the 128 knot at 138, roughly halfway between
     * the top-band values and x.
     */
    public static Point[] getRedKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 30),
                new Point(88, 85),
                new Point(128, 138),
                new Point(170, 181),
                new Point(230, 235),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 32),
                new Point(88, 86),
                new Point(128, 135),
                new Point(170, 178),
                new Point(230, 233),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 34),
                new Point(88, 87),
                new Point(128, 133),
                new Point(170, 175),
                new Point(230, 232),
                new Point(255, 255)};
    }

    /**
     * Close to neutral: each red y is within three of its x, and the 88 knot already equals x.
     */
    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 37),
                new Point(88, 88),
                new Point(128, 130),
                new Point(170, 172),
                new Point(230, 231),
                new Point(255, 255)};
    }

    /**
     * Every red y equals its x, the end point the other red sets move toward.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(40, 40),
                new Point(88, 88),
                new Point(128, 128),
                new Point(170, 170),
                new Point(230, 230),
                new Point(255, 255)};
    }
    //Green
    public static Point[] getGreenKnotsLevel100() {
        // Green keeps (105,105) fixed in every green set, so knots below 105 are lowered and those
        // above are raised, for example 35 to 15 and 148 to 180 in this strongest set.
        return new Point[]{
                new Point(0, 0),
                new Point(35, 15),
                new Point(90, 70),
                new Point(105, 105),
                new Point(148, 180),
                new Point(188, 218),
                new Point(255, 255)};
    }

    /**
     * The 35 knot rises to 17 and the 148 knot falls to 176 compared with the top band; the 105
     * knot stays unchanged.
     */
    public static Point[] getGreenKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 17),
                new Point(90, 73),
                new Point(105, 105),
                new Point(148, 176),
                new Point(188, 214),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 19),
                new Point(90, 76),
                new Point(105, 105),
                new Point(148, 172),
                new Point(188, 210),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 21),
                new Point(90, 78),
                new Point(105, 105),
                new Point(148, 168),
                new Point(188, 206),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 23),
                new Point(90, 80),
                new Point(105, 105),
                new Point(148, 164),
                new Point(188, 202),
                new Point(255, 255)};
    }

    /**
     * Midway green set: the 35 knot at 25 and the 148 knot at 160 sit about halfway between the
     * top band and x.
     */
    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 25),
                new Point(90, 82),
                new Point(105, 105),
                new Point(148, 160),
                new Point(188, 198),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 27),
                new Point(90, 84),
                new Point(105, 105),
                new Point(148, 156),
                new Point(188, 194),
                new Point(255, 255)};
    }


    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 29),
                new Point(90, 86),
                new Point(105, 105),
                new Point(148, 152),
                new Point(188, 190),
                new Point(255, 255)};
    }

    /**
     * Nearly neutral green: every knot is within three of its x.
     */
    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 32),
                new Point(90, 88),
                new Point(105, 105),
                new Point(148, 150),
                new Point(188, 189),
                new Point(255, 255)};
    }

    /**
     * Every green y equals its x, matching the lowest band's red and blue sets.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 35),
                new Point(90, 90),
                new Point(105, 105),
                new Point(148, 148),
                new Point(188, 188),
                new Point(255, 255)};
    }
    //Blue
    public static Point[] getBlueKnotsLevel100() {
        // Strongest blue set: the 62 and 100 knots are lowered (to 50 and 95) and the 130 to 190
        // knots are raised, with the ends pinned at 0 and 255.
        return new Point[]{
                new Point(0, 0),
                new Point(62, 50),
                new Point(100, 95),
                new Point(130, 155),
                new Point(150, 182),
                new Point(190, 220),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 51),
                new Point(100, 96),
                new Point(130, 152),
                new Point(150, 178),
                new Point(190, 217),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 52),
                new Point(100, 97),
                new Point(130, 149),
                new Point(150, 174),
                new Point(190, 214),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 53),
                new Point(100, 98),
                new Point(130, 146),
                new Point(150, 170),
                new Point(190, 211),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 54),
                new Point(100, 99),
                new Point(130, 143),
                new Point(150, 166),
                new Point(190, 208),
                new Point(255, 255)};
    }

    /**
     * From this band down, the blue 100 knot equals 100, so only the other knots still move toward
     * x in the lower bands.
     */
    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 55),
                new Point(100, 100),
                new Point(130, 140),
                new Point(150, 162),
                new Point(190, 205),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 56),
                new Point(100, 100),
                new Point(130, 137),
                new Point(150, 158),
                new Point(190, 202),
                new Point(255, 255)};
    }

    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 58),
                new Point(100, 100),
                new Point(130, 134),
                new Point(150, 154),
                new Point(190, 198),
                new Point(255, 255)};
    }

    /**
     * Nearly neutral blue: each y is within four of its x.
     */
    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 60),
                new Point(100, 100),
                new Point(130, 132),
                new Point(150, 152),
                new Point(190, 194),
                new Point(255, 255)};
    }

    /**
     * Every blue y equals its x.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 62),
                new Point(100, 100),
                new Point(130, 130),
                new Point(150, 150),
                new Point(190, 190),
                new Point(255, 255)};
    }
    //From level 9* to level 7*
    public static Point[] getRedKnotsLevel90To70() {
        // A red set using the same seven x positions as the banded red sets, with its own y
        // values, for example 40 to 30 and 170 to 190.
        return new Point[]{
                new Point(0, 0),
                new Point(40, 30),
                new Point(88, 80),
                new Point(128, 140),
                new Point(170, 190),
                new Point(230, 235),
                new Point(255, 255)};
    }

    /**
     * Blue set with the same x positions as the banded blue sets; its 100 knot already equals 100,
     * as in the lower bands.
     */
    public static Point[] getBlueKnotsLevel90To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(62, 60),
                new Point(100, 100),
                new Point(130, 145),
                new Point(150, 172),
                new Point(190, 210),
                new Point(255, 255)};
    }

    /**
     * Green set that keeps the (105,105) pivot shared by every green set, lowering 35 to 25 and
     * raising 148 to 170.
     */
    public static Point[] getGreenKnotsLevel90To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(35, 25),
                new Point(90, 80),
                new Point(105, 105),
                new Point(148, 170),
                new Point(188, 200),
                new Point(255, 255)};
    }
}
