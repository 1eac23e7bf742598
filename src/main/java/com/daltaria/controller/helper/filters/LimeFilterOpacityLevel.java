/*
 * Builds the lime stutter filter for an opacity by passing 165 minus it, so opacity 100 passes 65.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public final class LimeFilterOpacityLevel {

    public static Filter setSelectedOpacityLevel(int opacity, Context context) {
        return FilterOpacity.getLimeStutterFilter(context,165-opacity);
    }
}
