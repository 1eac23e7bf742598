/*
 * Maps a 0–100 level onto one of ten fixed argument sets for FilterOpacity.getOldManFilter,
 * passing the level itself through unchanged as the fourth argument.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public final class OldMenOpacityLevel {

    /**
     * Bands are tested from the top down with each lower bound included; the top band covers 90
     * through 100 inclusive and the others span ten values. For example, 85 fails the first test
     * and matches 80–89, so the call gets 9, 0.9f, 1.0f, 85, 0.2f, 0.2f, 0.1f.
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel, Context context) {

        Filter selectedFilter = null;

        // The second argument rises from 0.8 to 0.9 and then stays at 1.0 from 70 down. The last
        // three floats are 0.2, 0.2, 0.1 in the top two bands, then 0.1, 0.1, 0.0 for 70–79, and
        // all zeros below 70.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    10,
                    0.8f,
                    1.0f,
                    opacityLevel,
                    0.2f,
                    0.2f,
                    0.1f);
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    9,
                    0.9f,
                    1.0f,
                    opacityLevel,
                    0.2f,
                    0.2f,
                    0.1f);
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    8,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.1f,
                    0.1f,
                    0.0f);
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    7,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    6,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    5,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    4,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    3,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    2,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // The lowest band, 0 through 9, passes 0 as the first argument, where the 10–19 band
            // passes 2.
            selectedFilter = FilterOpacity.getOldManFilter(context,
                    0,
                    1.0f,
                    1.0f,
                    opacityLevel,
                    0.0f,
                    0.0f,
                    0.0f);
        }

        // A level above 100 or below 0 matches no branch, so null comes back and the caller has to
        // handle it.
        return selectedFilter;
    }
}
