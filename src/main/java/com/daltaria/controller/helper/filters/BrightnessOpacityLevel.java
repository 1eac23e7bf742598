/*
 * Turns a slider level into one of ten preset brightness filters by testing ten-point bands from
 * the top down, each branch handing FilterOpacity.getBrightnessFilter the context and a fixed
 * amount.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Maps a 0–100 level to the amount added by the preset brightness filter.
 */
public final class BrightnessOpacityLevel {

    /**
     * The amount falls by 5 per ten-point band, from 50 at 90–100 to 10 at 10–19, and is 0 (no
     * change) at 0–9. A level outside 0–100 returns null.
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel, Context context) {

        // Stays null when no band matches, for example at -1 or 101.
        Filter selectedFilter = null;

        // Only this band takes its upper bound, so 100 lands here; lower bands are half-open, so
        // 90 lands here and 89 in the next band down.
        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 50);
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 45);
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            // Example: level 75 fails the two tests above and matches 70–79, giving 40.
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 40);
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 35);
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 30);
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 25);
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 20);
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 15);
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 10);
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            // Levels 0–9 still go through the filter call, with amount 0, instead of leaving the
            // result null.
            selectedFilter = FilterOpacity.getBrightnessFilter(context, 0);
        }

        return selectedFilter;
    }
}
