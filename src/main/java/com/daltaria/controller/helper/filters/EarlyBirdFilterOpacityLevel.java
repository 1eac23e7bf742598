/*
 * Maps a level from 0 to 100 to an Early Bird filter from FilterOpacity.getEarlyBirdFilter, using
 * five bands: 90 to 100, then four bands twenty levels wide. Each of the upper four bands passes a
 * red, a green and a blue knot array from the matching static getter, while the bottom band, 0 to
 * 29, passes null for all three. Red arrays hold six knots and green and blue arrays seven, with x
 * positions fixed per channel. Levels outside 0 to 100 return null.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public final class EarlyBirdFilterOpacityLevel {

	/**
	 * To set selected opacity level for Early Bird Filter
	 * @param level opacity level
	 * @return Early Bird Filter
	 */
	public static Filter setSelectedOpacityLevel(int level) {
		// Left null for levels above 100 or below 0, since no branch matches them.
		Filter earlyBird = null;
		// Bands include their lower bound and exclude their upper, except this top band, which
		// also takes 100. Level 70 therefore lands in the second band and 69 in the third.
		if(level <= 100 && level >= 90)
		{
			earlyBird =  FilterOpacity.getEarlyBirdFilter(getRedKnotsLevel100(), getGreenKnotsLevel100(), getBlueKnotsLevel100());
		}
		else if(level < 90 && level >= 70)
		{
			// Levels 70 through 89 share one knot set; level 75, for instance, gets a red curve
			// starting at (0, 15) instead of (0, 25).
			earlyBird = FilterOpacity.getEarlyBirdFilter(getRedKnotsLevel90To70(), getGreenKnotsLevel90To70(), getBlueKnotsLevel90To70());
		}
		else if(level < 70 && level >= 50)
		{
			earlyBird = FilterOpacity.getEarlyBirdFilter(getRedKnotsLevel70To50(), getGreenKnotsLevel70To50(), getBlueKnotsLevel70To50());
		}
		else if(level < 50 && level >= 30)
		{
			// Levels 30 through 49 use red knots that keep (0, 0), (45, 45), (230, 230) and (255,
			// 255) and lift only the inputs 85 and 120, to 90 and 130.
			earlyBird = FilterOpacity.getEarlyBirdFilter(getRedKnotsLevel50To30(), getGreenKnotsLevel50To30(), getBlueKnotsLevel50To30());
		}
		
		else if(level < 30 && level >= 0)
		{
			// The bottom band passes null for every channel instead of knot arrays, so levels 0
			// through 29 call no getter here; what null means is left to getEarlyBirdFilter.
			earlyBird = FilterOpacity.getEarlyBirdFilter(null, null, null);
		}
		return earlyBird;
	}
	
	/**
	 * Top-band red knots lift the dark end, mapping 0 to 25 and 45 to 80, while 255 still maps to
	 * 255.
	 */
	public static Point[] getRedKnotsLevel100()
	{
		return new Point[] { new Point(0, 25), new Point(45, 80),
				new Point(85, 135), new Point(120, 180), new Point(230, 240),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel90To70()
	{
		return new Point[] { new Point(0, 15), new Point(45, 70),
				new Point(85, 125), new Point(120, 170), new Point(230, 230),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel70To50()
	{
		return new Point[] { new Point(0, 10), new Point(45, 55),
				new Point(85, 100), new Point(120, 160), new Point(230, 230),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel50To30()
	{
		return new Point[] { new Point(0, 0), new Point(45, 45),
				new Point(85, 90), new Point(120, 130), new Point(230, 230),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel60To50()
	{
		return new Point[] { new Point(0, 13), new Point(45, 62),
				new Point(85, 113), new Point(120, 154), new Point(230, 236),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel50To40()
	{
		return new Point[] { new Point(0, 10), new Point(45, 58),
				new Point(85, 108), new Point(120, 147), new Point(230, 235),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel40To30()
	{
		return new Point[] { new Point(0, 7), new Point(45, 55),
				new Point(85, 102), new Point(120, 141), new Point(230, 234),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel30To20()
	{
		return new Point[] { new Point(0, 4), new Point(45, 51),
				new Point(85, 97), new Point(120, 134), new Point(230, 233),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel20To10()
	{
		return new Point[] { new Point(0, 1), new Point(45, 48),
				new Point(85, 91), new Point(120, 128), new Point(230, 232),
				new Point(255, 255) };
	}
	
	public static Point[] getRedKnotsLevel10To0()
	{
		return new Point[] { new Point(0, 0), new Point(45, 45), new Point(85, 85),
				new Point(120, 120), new Point(230, 230), new Point(255, 255) };
	}
	
	/**
	 * Top-band green knots end at (255, 240), so the brightest green input maps below 255. The set
	 * for levels 70 to 89 ends at 250, and the two lower sets that are passed end at 255.
	 */
	public static Point[] getGreenKnotsLevel100()
	{
		return new Point[] { new Point(0, 0), new Point(40, 55),
				new Point(88, 112), new Point(132, 172), new Point(168, 198),
				new Point(215, 218), new Point(255, 240) };
	}
	
	/**
	 * Green knots for levels 70 through 89 keep the top-band x positions but pull each output
	 * closer to its input, for instance 88 to 100 rather than 112.
	 */
	public static Point[] getGreenKnotsLevel90To70()
	{
		return new Point[] { new Point(0, 0), new Point(40, 45),
				new Point(88, 100), new Point(132, 152), new Point(168, 188),
				new Point(215, 215), new Point(255, 250) };
	}
	
	public static Point[] getGreenKnotsLevel70To50()
	{
		return new Point[] { new Point(0, 0), new Point(40, 40),
				new Point(88, 90), new Point(132, 142), new Point(168, 178),
				new Point(215, 215), new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel50To30()
	{
		return new Point[] { new Point(0, 0), new Point(40, 40),
				new Point(88, 80), new Point(132, 132), new Point(168, 168),
				new Point(215, 215), new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel60To50()
	{
		return new Point[] { new Point(0, 0), new Point(40, 47),
				new Point(88, 100), new Point(132, 152), new Point(168, 182),
				new Point(215, 215), new Point(255, 248) };
	}
	
	public static Point[] getGreenKnotsLevel50To40()
	{
		return new Point[] { new Point(0, 0), new Point(40, 45),
				new Point(88, 97), new Point(132, 147), new Point(168, 178),
				new Point(215, 215), new Point(255, 250) };
	}
	
	public static Point[] getGreenKnotsLevel40To30()
	{
		return new Point[] { new Point(0, 0), new Point(40, 43),
				new Point(88, 94), new Point(132, 142), new Point(168, 174),
				new Point(215, 215), new Point(255, 252) };
	}
	
	public static Point[] getGreenKnotsLevel30To20()
	{
		return new Point[] { new Point(0, 0), new Point(40, 42),
				new Point(88, 91), new Point(132, 172), new Point(168, 198),
				new Point(215, 215), new Point(255, 254) };
	}	
	
	public static Point[] getGreenKnotsLevel20To10()
	{
		return new Point[] { new Point(0, 0), new Point(40, 41),
				new Point(88, 86), new Point(132, 134), new Point(168, 170),
				new Point(215, 215), new Point(255, 255) };
	}
	
	public static Point[] getGreenKnotsLevel10To0()
	{
		return new Point[] { new Point(0, 0), new Point(40, 40), new Point(88, 88),
				new Point(132, 132), new Point(168, 168), new Point(215, 215),
				new Point(255, 255) };
	}	
	
	/**
	 * Top-band blue knots raise the low end, 0 to 18, and cap the high end, 255 to 210. The next
	 * three sets that are passed end at 230, 240 and 250.
	 */
	public static Point[] getBlueKnotsLevel100()
	{
		return new Point[] { new Point(0, 18), new Point(42, 58),
				new Point(90, 102), new Point(120, 130), new Point(164, 170),
				new Point(212, 215), new Point(255, 210) };
	}
	
	public static Point[] getBlueKnotsLevel90To70()
	{
		return new Point[] { new Point(0, 10), new Point(42, 48),
				new Point(90, 90), new Point(120, 120), new Point(164, 160),
				new Point(212, 200), new Point(255, 230) };
	}
	
	/**
	 * Every blue knot here lies on y = x except the last, (255, 240), so this set differs from y =
	 * x only at its top end.
	 */
	public static Point[] getBlueKnotsLevel70To50()
	{
		return new Point[] { new Point(0, 0), new Point(42, 42), new Point(90, 90),
				new Point(120, 120), new Point(164, 164), new Point(212, 212),
				new Point(255, 240) };
	}
	
	/**
	 * Same shape as the blue set for levels 50 to 69, with the last knot moved to (255, 250).
	 */
	public static Point[] getBlueKnotsLevel50To30()
	{
		return new Point[] { new Point(0, 0), new Point(42, 42), new Point(90, 90),
				new Point(120, 120), new Point(164, 164), new Point(212, 212),
				new Point(255, 250) };
	}
	
	public static Point[] getBlueKnotsLevel60To50()
	{
		return new Point[] { new Point(0, 10), new Point(42, 50),
				new Point(90, 95), new Point(120, 126), new Point(164, 166),
				new Point(212, 212), new Point(255, 230) };
	}
	
	public static Point[] getBlueKnotsLevel50To40()
	{
		return new Point[] { new Point(0, 8), new Point(42, 48), new Point(90, 94),
				new Point(120, 125), new Point(164, 165), new Point(212, 212),
				new Point(255, 235) };
	}
	
	public static Point[] getBlueKnotsLevel40To30()
	{
		return new Point[] { new Point(0, 6), new Point(42, 46), new Point(90, 93),
				new Point(120, 124), new Point(164, 164), new Point(212, 212),
				new Point(255, 240) };
	}
	
	public static Point[] getBlueKnotsLevel30To20()
	{
		return new Point[] { new Point(0, 4), new Point(42, 44), new Point(90, 92),
				new Point(120, 123), new Point(164, 164), new Point(212, 212),
				new Point(255, 245) };
	}	
	
	public static Point[] getBlueKnotsLevel20To10()
	{
		return new Point[] { new Point(0, 2), new Point(42, 43), new Point(90, 91),
				new Point(120, 122), new Point(164, 164), new Point(212, 212),
				new Point(255, 250) };
	}
	
	public static Point[] getBlueKnotsLevel10To0()
	{
		return new Point[] { new Point(0, 0), new Point(42, 42), new Point(90, 90),
				new Point(120, 120), new Point(164, 164), new Point(212, 212),
				new Point(255, 255) };
	}	


}
