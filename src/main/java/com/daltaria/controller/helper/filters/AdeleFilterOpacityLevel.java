package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

/**
 * Maps a 0–100 level to the saturation amount of the Adele filter, a fading of colour towards
 * grey.
 */
public final class AdeleFilterOpacityLevel {

    /**
     * The amount rises from 0.0 (no colour) at 90–100 to 1.0 (colour unchanged) at 0–9, so a
     * stronger level takes more colour out. A level outside 0–100 returns null.
     */
    public static Filter setSelectedOpacityLevel(int opacityLevel, Context context) {

        Filter selectedFilter = null;

        if (opacityLevel <= 100 && opacityLevel >= 90) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.0f);
        } else if (opacityLevel < 90 && opacityLevel >= 80) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.15f);
        } else if (opacityLevel < 80 && opacityLevel >= 70) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.3f);
        } else if (opacityLevel < 70 && opacityLevel >= 60) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.4f);
        } else if (opacityLevel < 60 && opacityLevel >= 50) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.5f);
        } else if (opacityLevel < 50 && opacityLevel >= 40) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.6f);
        } else if (opacityLevel < 40 && opacityLevel >= 30) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.7f);
        } else if (opacityLevel < 30 && opacityLevel >= 20) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.8f);
        } else if (opacityLevel < 20 && opacityLevel >= 10) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 0.9f);
        } else if (opacityLevel < 10 && opacityLevel >= 0) {
            selectedFilter = FilterOpacity.getAdeleFilter(context, 1.0f);
        }

        return selectedFilter;
    }
}
