/*
 * Passes the opacity level and Android context unchanged to FilterOpacity.getVintageFilter, with
 * no bucketing or range check.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public final class VignetteOpacityLevel {
	public static Filter setSelectedOpacityLevel(int opacityLevel,
			Context context) {
			return FilterOpacity.getVintageFilter(context,opacityLevel);
	}
}
