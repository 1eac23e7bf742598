/*
 * Turns an integer level from 0 to 100 into a Clarendon Filter built by
 * FilterOpacity.getClarendon, choosing one of ten bands, each ten levels wide. For the chosen
 * band, setSelectedOpacityLevel fetches a red, a green and a blue array of four knots from the
 * matching static getters. It passes them with a float that falls from 1.5f to 1 and an int that
 * rises from -10 to -1. Within a channel every knot array shares its x positions and differs only
 * in its two middle y values, which at the lowest band equal their x, so that band's knots lie on
 * y = x.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public class ClarendonFilterOpacityLevel {
	
	/**
	 * To set selected opacity level for Clarendon Filter
	 * @param level opacity level
	 * @return Clarendon Filter, or null if the level is outside 0 to 100
	 */
	public static Filter setSelectedOpacityLevel(int level)
	{
		// Stays null when no band matches, so a level above 100 or below 0 returns null rather
		// than throwing.
		Filter clarendon = null;
		// Bands are tested from the top down, each including its lower bound and excluding its
		// upper. Level 90 lands here and 89 falls to the next band; only this first band also
		// takes its upper bound, 100.
		if(level <= 100 && level >= 90)
		{
			// Example: level 95 uses the Level100 knots, such as a red middle knot at (56, 68),
			// together with 1.5f and -10.
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100(),1.5f,-10);
		}
		else if(level < 90 && level >= 80)
		{
			// Level 85 lands here with the Level90To80 knots, 1.4f and -9, so the knots named for
			// 90 to 80 serve levels 80 through 89.
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80(),1.4f,-9);
		}
		else if(level < 80 && level >= 70)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70(),1.3f,-8);
		}
		else if(level < 70 && level >= 60)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60(),1.2f,-7);
		}
		else if(level < 60 && level >= 50)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50(),1.1f,-6);
		}
		else if(level < 50 && level >= 40)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40(),1f,-5);
		}
		else if(level < 40 && level >= 30)
		{
			// From this band down the float argument stays at 1, and only the int keeps rising
			// toward -1.
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30(),1,-4);
		}
		else if(level < 30 && level >= 20)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20(),1,-3);
		}
		else if(level < 20 && level >= 10)
		{
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10(),1,-2);	
		}
		else if(level < 10 && level >= 0)
		{
			// Levels 0 through 9 get the Level10To0 knots, whose middle points sit on y = x,
			// paired with 1 and -1.
			clarendon =  FilterOpacity.getClarendon(getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0(),1,-1);
		}
		
		return clarendon;
	}
	
	/**
	 * Red knots for levels 90 to 100. Across all red getters x is fixed at 0, 56, 196 and 255, and
	 * the outputs for 56 and 196 fall by one or two per band, reaching 56 and 196 at the lowest
	 * band.
	 */
	public static Point[] getRedKnotsLevel100()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 68), new Point(196, 206),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel90To80()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 66), new Point(196, 205),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel80To70()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 64), new Point(196, 204),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel70To60()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 62), new Point(196, 203),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel60To50()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 61), new Point(196, 202),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel50To40()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 60), new Point(196, 201),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel40To30()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 59), new Point(196, 200),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel30To20()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 58), new Point(196, 199),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel20To10()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 57), new Point(196, 198),
				new Point(255, 255) };
	}
	
	/**
	 * Each call builds a new array of new Point objects, so no two calls hand out the same array.
	 */
	public static Point[] getRedKnotsLevel10To0()
	{
		return new Point[] {
				new Point(0, 0), new Point(56, 56), new Point(196, 196),
				new Point(255, 255) };
	}
	
	/**
	 * Green knots sit at x 0, 46, 160 and 255. In this top band the inner outputs are 77 and 200,
	 * and lower bands mostly step them down by four or five each.
	 */
	public static Point[] getGreenKnotsLevel100()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 77), new Point(160, 200),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel90To80()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 73), new Point(160, 195),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel80To70()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 69), new Point(160, 190),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel70To60()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 65), new Point(160, 185),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel60To50()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 61), new Point(160, 180),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel50To40()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 57), new Point(160, 175),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel40To30()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 53), new Point(160, 170),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel30To20()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 49), new Point(160, 166),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel20To10()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 45), new Point(160, 162),
				new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel10To0()
	{
		return new Point[] {
				new Point(0, 0), new Point(46, 46), new Point(160, 160),
				new Point(255, 255) };
	}
	
	/**
	 * Blue knots sit at x 0, 33, 126 and 255. The inner outputs drop by six per band, from 86 and
	 * 180 here to 38 and 132 in the 10-to-19 band, then to 33 and 126.
	 */
	public static Point[] getBlueKnotsLevel100()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 86), new Point(126, 180),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel90To80()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 80), new Point(126, 174),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel80To70()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 74), new Point(126, 168),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel70To60()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 68), new Point(126, 162),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel60To50()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 62), new Point(126, 156),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel50To40()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 56), new Point(126, 150),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel40To30()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 50), new Point(126, 144),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel30To20()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 44), new Point(126, 138),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel20To10()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 38), new Point(126, 132),
				new Point(255, 255) };
	}
	
	public static Point[] getBlueKnotsLevel10To0()
	{
		return new Point[] {
				new Point(0, 0), new Point(33, 33), new Point(126, 126),
				new Point(255, 255) };
	}
}
