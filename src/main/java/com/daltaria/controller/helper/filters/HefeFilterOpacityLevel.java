/*
 * Chooses a Hefe filter for a 0–100 level. setSelectedOpacityLevel finds the ten-point band the
 * level falls in and passes that band's red, green and blue knot arrays and a vignette level to
 * FilterOpacity.getHefeFilter. The knot getters build new Point arrays on every call, and their
 * values step from band to band toward knots on y = x, which the lowest band reaches. Levels
 * outside 0–100 match no branch and give null.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

/**
 * All members are static and there are no fields, so calls share no state.
 */
public final class HefeFilterOpacityLevel {

    /**
     * Branches test bands from the top down, and 90–100 is the only band with eleven values. For
     * example, 85 fails the first test, lands in the 80–89 branch, and gets vignette 175. The
     * vignette level falls by 25 per band from 200 to 25, then goes to 20 for 10–19 and 0 for 0–9.
     */
    public static Filter setSelectedOpacityLevel(int alpha, Context context) {

        // This stays null when alpha is below 0 or above 100, because no branch matches, so
        // callers must check it.
        Filter hefeFilter = null;

        if (alpha <= 100 && alpha >= 90) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel100(),
                    getGreenKnotsLevel100(),
                    getBlueKnotsLevel100(),
                    200);
        } else if (alpha < 90 && alpha >= 80) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel90To80(),
                    getGreenKnotsLevel90To80(),
                    getBlueKnotsLevel90To80(),
                    175);
        } else if (alpha < 80 && alpha >= 70) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel80To70(),
                    getGreenKnotsLevel80To70(),
                    getBlueKnotsLevel80To70(),
                    150);
        } else if (alpha < 70 && alpha >= 60) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel70To60(),
                    getGreenKnotsLevel70To60(),
                    getBlueKnotsLevel70To60(),
                    125);
        } else if (alpha < 60 && alpha >= 50) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel60To50(),
                    getGreenKnotsLevel60To50(),
                    getBlueKnotsLevel60To50(),
                    100);
        } else if (alpha < 50 && alpha >= 40) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel50To40(),
                    getGreenKnotsLevel50To40(),
                    getBlueKnotsLevel50To40(),
                    75);
        } else if (alpha < 40 && alpha >= 30) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel40To30(),
                    getGreenKnotsLevel40To30(),
                    getBlueKnotsLevel40To30(),
                    50);
        } else if (alpha < 30 && alpha >= 20) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel30To20(),
                    getGreenKnotsLevel30To20(),
                    getBlueKnotsLevel30To20(),
                    25);
        } else if (alpha < 20 && alpha >= 10) {
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel20To10(),
                    getGreenKnotsLevel20To10(),
                    getBlueKnotsLevel20To10(),
                    20);
        } else if (alpha < 10 && alpha >= 0) {
            // The bottom band pairs knots that all lie on y = x with a vignette level of 0.
            hefeFilter = FilterOpacity.getHefeFilter(context,
                    getRedKnotsLevel10To0(),
                    getGreenKnotsLevel10To0(),
                    getBlueKnotsLevel10To0(),
                    0);
        }

        return hefeFilter;
    }

    /**
     * The top red curve bends through (60,55) and (130,155). Across the bands, the x = 130 knot
     * falls by 3 per band to 131 and then 130, while the x = 60 knot rises by 1 per band to 60 and
     * stays there.
     */
    public static Point[] getRedKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 55),
                new Point(130, 155),
                new Point(255, 255)};
    }

    /**
     * Each call returns new Point objects in a new array, so changing one set does not affect
     * another band or a later call.
     */
    public static Point[] getRedKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 56),
                new Point(130, 152),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 57),
                new Point(130, 149),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 58),
                new Point(130, 146),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 59),
                new Point(130, 143),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel50To40() {
        // From this band down, the x = 60 knot already sits at 60, and only the x = 130 knot keeps
        // moving.
        return new Point[]{
                new Point(0, 0),
                new Point(60, 60),
                new Point(130, 140),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 60),
                new Point(130, 137),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 60),
                new Point(130, 134),
                new Point(255, 255)};
    }

    public static Point[] getRedKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 60),
                new Point(130, 131),
                new Point(255, 255)};
    }

    /**
     * Lowest red band: both inner knots are on y = x.
     */
    public static Point[] getRedKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(60, 60),
                new Point(130, 130),
                new Point(255, 255)};
    }

    /**
     * Only the x = 65 knot moves in the green sets. It is 40 in the top band and climbs by 3 per
     * band to 64, then reaches 65 at the bottom, while the x = 125 knot stays on y = x in every
     * band.
     */
    public static Point[] getGreenKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 40),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 43),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 46),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 49),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 52),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 55),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 58),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 61),
                new Point(125, 125),
                new Point(255, 255)};
    }

    public static Point[] getGreenKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 64),
                new Point(125, 125),
                new Point(255, 255)};
    }

    /**
     * Lowest green band: all four knots are on y = x.
     */
    public static Point[] getGreenKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 65),
                new Point(125, 125),
                new Point(255, 255)};
    }

    /**
     * Blue has five knots, and the end knot maps input 255 to 240 in the top band. That end output
     * rises by 2 per band to 252, then by 1 per band to 255.
     */
    public static Point[] getBlueKnotsLevel100() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 30),
                new Point(125, 105),
                new Point(170, 165),
                new Point(255, 240)};
    }

    public static Point[] getBlueKnotsLevel90To80() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 34),
                new Point(125, 107),
                new Point(170, 166),
                new Point(255, 242)};
    }

    public static Point[] getBlueKnotsLevel80To70() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 38),
                new Point(125, 109),
                new Point(170, 167),
                new Point(255, 244)};
    }

    /**
     * Across the bands, the blue x = 65 knot climbs by 4 per band from 30 to 62, then jumps to 65
     * at the bottom.
     */
    public static Point[] getBlueKnotsLevel70To60() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 42),
                new Point(125, 111),
                new Point(170, 168),
                new Point(255, 246)};
    }

    public static Point[] getBlueKnotsLevel60To50() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 46),
                new Point(125, 113),
                new Point(170, 169),
                new Point(255, 248)};
    }

    /**
     * The x = 170 knot reaches 170 in this band and stays there in every lower band.
     */
    public static Point[] getBlueKnotsLevel50To40() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 50),
                new Point(125, 115),
                new Point(170, 170),
                new Point(255, 250)};
    }

    public static Point[] getBlueKnotsLevel40To30() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 54),
                new Point(125, 117),
                new Point(170, 170),
                new Point(255, 252)};
    }

    public static Point[] getBlueKnotsLevel30To20() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 58),
                new Point(125, 119),
                new Point(170, 170),
                new Point(255, 253)};
    }

    /**
     * The x = 125 knot steps by 2 per band from 105 to 119, then by 3 to 122 here and 125 at the
     * bottom.
     */
    public static Point[] getBlueKnotsLevel20To10() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 62),
                new Point(125, 122),
                new Point(170, 170),
                new Point(255, 254)};
    }

    /**
     * Lowest blue band: all five knots are on y = x, matching the red and green sets for this
     * band.
     */
    public static Point[] getBlueKnotsLevel10To0() {
        return new Point[]{
                new Point(0, 0),
                new Point(65, 65),
                new Point(125, 125),
                new Point(170, 170),
                new Point(255, 255)};
    }

}
