/*
 * Maps a level from 0 to 100 to a Cruz filter from FilterOpacity.getCruzFilter, using ten bands
 * ten levels wide; levels outside that range leave the result null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.imageprocessors.Filter;

public final class CruzFilterOpacityLevel {

	/**
	 * To set selected opacity level for Cruz Filter
	 * @param level opacity level
	 * @return Cruz Filter
	 */
	public static Filter setSelectedOpacityLevel(int level) {
		Filter cruzFilter = null;
		// Going down the bands, the first argument rises from 0.0f to 1.0f (skipping 0.9f), the
		// second falls from 1.3f to 1.0f, and the int falls from 20 to 0. For example, level 45
		// gets 0.5f, 1.0f and 10.
		if(level <= 100 && level >= 90)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.0f, 1.3f, 20);
		}
		else if(level < 90 && level >= 80)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.1f, 1.2f, 18);
		}
		else if(level < 80 && level >= 70)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.2f, 1.1f, 16);
		}
		else if(level < 70 && level >= 60)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.3f, 1.0f, 14);
		}
		else if(level < 60 && level >= 50)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.4f, 1.0f, 12);
		}
		else if(level < 50 && level >= 40)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.5f, 1.0f, 10);
		}
		else if(level < 40 && level >= 30)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.6f, 1.0f, 8);
		}
		else if(level < 30 && level >= 20)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.7f, 1.0f, 6);
		}
		else if(level < 20 && level >= 10)
		{
			cruzFilter = FilterOpacity.getCruzFilter(0.8f, 1.0f, 4);
		}
		else if(level < 10 && level >= 0)
		{
			cruzFilter = FilterOpacity.getCruzFilter(1.0f, 1.0f, 0);
		}
		return cruzFilter;
	}
}
