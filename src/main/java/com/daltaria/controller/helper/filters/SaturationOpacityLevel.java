/*
 * Maps a 0–100 level onto a fixed value that is passed with the context to
 * FilterOpacity.getSaturationFilter, with higher bands giving larger values.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public final class SaturationOpacityLevel {

    /**
     * Bands are tested from the top down with each lower bound included, and 90–100 is the top
     * band. The value falls by 0.5 per band from 5.0 to 1.5 at 20–29, then drops to 1.3 at 10–19
     * and 1.0 at 0–9. For example, 45 falls in 40–49 and gets 2.5.
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel, Context context) {

        Filter selectedFilter = null;

        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 5.0f);
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 4.5f);
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 4.0f);
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 3.5f);
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 3.0f);
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 2.5f);
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 2.0f);
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 1.5f);
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 1.3f);
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            selectedFilter = FilterOpacity.getSaturationFilter(context, 1.0f);
        }

        // A level above 100 or below 0 matches no branch, so null is returned.
        return selectedFilter;
    }
}
