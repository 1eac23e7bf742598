/*
 * Builds a three-channel color filter whose strength follows an opacity percentage.
 * setSelectedOpacityLevel sorts the level into one of ten buckets and hands the matching red,
 * green and blue knot arrays to FilterOpacity.getRise1Filter. Each knot array is a list of (x, y)
 * points with x rising from 0 to 255 and the same x positions in every bucket of a channel. From
 * the 100 bucket down to the 10To0 bucket the y values move toward their x or hold still, never
 * away, and in the 10To0 arrays every y equals its x. Every getter builds a fresh array on each
 * call, so nothing is shared between calls.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public final class ValenciaFilterOpacityLevel {

	/**
	 * Buckets have an inclusive lower bound and an exclusive upper bound, except that the top
	 * bucket also takes 100 itself, so 90 through 100 share the level-100 knots. Example: 85 fails
	 * the first test, then passes 85 < 90 and 85 >= 80, and gets the 90To80 knots. 80 gets the
	 * same set, while 79 drops to 80To70. Each set therefore covers the ten values below the first
	 * number in its name, so the 90To80 set covers 80 to 89.
	 */
	public static Filter setSelectedOpacityLevel(int opacityLevel) {
		if (opacityLevel <= 100 && opacityLevel >= 90) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel100(), getGreenKnotsLevel100(),
					getBlueKnotsLevel100());
		} else if (opacityLevel < 90 && opacityLevel >= 80) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel90To80(), getGreenKnotsLevel90To80(),
					getBlueKnotsLevel90To80());
		} else if (opacityLevel < 80 && opacityLevel >= 70) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel80To70(), getGreenKnotsLevel80To70(),
					getBlueKnotsLevel80To70());
		} else if (opacityLevel < 70 && opacityLevel >= 60) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel70To60(), getGreenKnotsLevel70To60(),
					getBlueKnotsLevel70To60());
		} else if (opacityLevel < 60 && opacityLevel >= 50) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel60To50(), getGreenKnotsLevel60To50(),
					getBlueKnotsLevel60To50());
		} else if (opacityLevel < 50 && opacityLevel >= 40) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel50To40(), getGreenKnotsLevel50To40(),
					getBlueKnotsLevel50To40());
		} else if (opacityLevel < 40 && opacityLevel >= 30) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel40To30(), getGreenKnotsLevel40To30(),
					getBlueKnotsLevel40To30());
		} else if (opacityLevel < 30 && opacityLevel >= 20) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel30To20(), getGreenKnotsLevel30To20(),
					getBlueKnotsLevel30To20());
		} else if (opacityLevel < 20 && opacityLevel >= 10) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel20To10(), getGreenKnotsLevel20To10(),
					getBlueKnotsLevel20To10());
		} else if (opacityLevel < 10 && opacityLevel >= 0) {
			return FilterOpacity.getRise1Filter(
					getRedKnotsLevel10To0(), getGreenKnotsLevel10To0(),
					getBlueKnotsLevel10To0());
		}
		// A level below 0 or above 100 matches no branch and yields null, so callers need to
		// handle a null result.
		return null;
	}

	/**
	 * Level-100 red knots, the set furthest from the 10To0 set. The first knot's y drops by 2 per
	 * bucket, 20, 18, 16 and so on down to 4, then to 0 at 10To0. Over the same buckets the last
	 * knot's y climbs from 240 to 255.
	 */
	public static Point[] getRedKnotsLevel100() {
		return new Point[] { new Point(0, 20), new Point(50, 80),
				new Point(85, 120), new Point(128, 162), new Point(228, 224),
				new Point(255, 240) };
	}

	/**
	 * Every green set pins its ends at (0,0) and (255,255), so only the five inner knots vary
	 * between buckets. For example, the x=104 knot goes 128, 126, 124, 122, 120, 118, 116, 112,
	 * 110, then 104.
	 */
	public static Point[] getGreenKnotsLevel100() {
		return new Point[] { new Point(0, 0), new Point(18, 12),
				new Point(60, 70), new Point(104, 128), new Point(148, 178),
				new Point(212, 224), new Point(255, 255) };
	}

	/**
	 * Blue sets have seven knots, at x = 0, 42, 80, 124, 170, 220 and 255, one more than red's
	 * six. The x positions stay fixed across buckets and only the y values change.
	 */
	public static Point[] getBlueKnotsLevel100() {
		return new Point[] { new Point(0, 20), new Point(42, 62),
				new Point(80, 104), new Point(124, 144), new Point(170, 182),
				new Point(220, 210), new Point(255, 230) };
	}

	// Opacity Level from 90 to 80

	public static Point[] getRedKnotsLevel90To80() {
		return new Point[] { new Point(0, 18), new Point(50, 78),
				new Point(85, 118), new Point(128, 160), new Point(228, 225),
				new Point(255, 242) };
	}

	/**
	 * From here down, each red set uses the same six x positions as level 100, so knots line up
	 * one to one between buckets.
	 */
	public static Point[] getRedKnotsLevel80To70() {
		return new Point[] { new Point(0, 16), new Point(50, 76),
				new Point(85, 114), new Point(128, 158), new Point(228, 226),
				new Point(255, 244) };
	}

	public static Point[] getRedKnotsLevel70To60() {
		return new Point[] { new Point(0, 14), new Point(50, 74),
				new Point(85, 109), new Point(128, 150), new Point(228, 227),
				new Point(255, 246) };
	}

	public static Point[] getRedKnotsLevel60To50() {
		return new Point[] { new Point(0, 12), new Point(50, 70),
				new Point(85, 105), new Point(128, 148), new Point(228, 228),
				new Point(255, 248) };
	}

	public static Point[] getRedKnotsLevel50To40() {
		return new Point[] { new Point(0, 10), new Point(50, 66),
				new Point(85, 101), new Point(128, 144), new Point(228, 228),
				new Point(255, 250) };
	}

	public static Point[] getRedKnotsLevel40To30() {
		return new Point[] { new Point(0, 8), new Point(50, 62),
				new Point(85, 97), new Point(128, 140), new Point(228, 228),
				new Point(255, 252) };
	}

	public static Point[] getRedKnotsLevel30To20() {
		return new Point[] { new Point(0, 6), new Point(50, 58),
				new Point(85, 93), new Point(128, 136), new Point(228, 228),
				new Point(255, 254) };
	}

	public static Point[] getRedKnotsLevel20To10() {
		return new Point[] { new Point(0, 4), new Point(50, 54),
				new Point(85, 89), new Point(128, 132), new Point(228, 228),
				new Point(255, 254) };
	}

	/**
	 * Every red knot here has y equal to x, the end point of the red series, used for levels 0 to
	 * 9.
	 */
	public static Point[] getRedKnotsLevel10To0() {
		return new Point[] { new Point(0, 0), new Point(50, 50),
				new Point(85, 85), new Point(128, 128), new Point(228, 228),
				new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel90To80() {
		return new Point[] { new Point(0, 0), new Point(18, 13),
				new Point(60, 69), new Point(104, 126), new Point(148, 174),
				new Point(212, 222), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel80To70() {
		return new Point[] { new Point(0, 0), new Point(18, 14),
				new Point(60, 68), new Point(104, 124), new Point(148, 172),
				new Point(212, 220), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel70To60() {
		return new Point[] { new Point(0, 0), new Point(18, 15),
				new Point(60, 67), new Point(104, 122), new Point(148, 170),
				new Point(212, 218), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel60To50() {
		return new Point[] { new Point(0, 0), new Point(18, 16),
				new Point(60, 66), new Point(104, 120), new Point(148, 168),
				new Point(212, 214), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel50To40() {
		return new Point[] { new Point(0, 0), new Point(18, 17),
				new Point(60, 65), new Point(104, 118), new Point(148, 164),
				new Point(212, 212), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel40To30() {
		return new Point[] { new Point(0, 0), new Point(18, 18),
				new Point(60, 64), new Point(104, 116), new Point(148, 160),
				new Point(212, 212), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel30To20() {
		return new Point[] { new Point(0, 0), new Point(18, 18),
				new Point(60, 63), new Point(104, 112), new Point(148, 154),
				new Point(212, 212), new Point(255, 255) };
	}

	public static Point[] getGreenKnotsLevel20To10() {
		return new Point[] { new Point(0, 0), new Point(18, 18),
				new Point(60, 62), new Point(104, 110), new Point(148, 150),
				new Point(212, 212), new Point(255, 255) };
	}

	/**
	 * As in the red and blue 10To0 sets, y equals x at each knot.
	 */
	public static Point[] getGreenKnotsLevel10To0() {
		return new Point[] { new Point(0, 0), new Point(18, 18),
				new Point(60, 60), new Point(104, 104), new Point(148, 148),
				new Point(212, 212), new Point(255, 255) };
	}

	public static Point[] getBlueKnotsLevel90To80() {
		return new Point[] { new Point(0, 18), new Point(42, 60),
				new Point(80, 102), new Point(124, 142), new Point(170, 180),
				new Point(220, 211), new Point(255, 235) };
	}

	public static Point[] getBlueKnotsLevel80To70() {
		return new Point[] { new Point(0, 16), new Point(42, 58),
				new Point(80, 100), new Point(124, 140), new Point(170, 178),
				new Point(220, 212), new Point(255, 237) };
	}

	public static Point[] getBlueKnotsLevel70To60() {
		return new Point[] { new Point(0, 14), new Point(42, 56),
				new Point(80, 98), new Point(124, 138), new Point(170, 176),
				new Point(220, 213), new Point(255, 239) };
	}

	public static Point[] getBlueKnotsLevel60To50() {
		return new Point[] { new Point(0, 12), new Point(42, 54),
				new Point(80, 96), new Point(124, 136), new Point(170, 174),
				new Point(220, 214), new Point(255, 242) };

	}

	public static Point[] getBlueKnotsLevel50To40() {
		return new Point[] { new Point(0, 10), new Point(42, 52),
				new Point(80, 94), new Point(124, 134), new Point(170, 172),
				new Point(220, 215), new Point(255, 245) };

	}

	/**
	 * The first knot's y stays at 10, the same as in 50To40, while the other blue knots keep
	 * moving toward their x.
	 */
	public static Point[] getBlueKnotsLevel40To30() {
		return new Point[] { new Point(0, 10), new Point(42, 50),
				new Point(80, 92), new Point(124, 132), new Point(170, 170),
				new Point(220, 216), new Point(255, 250) };

	}

	public static Point[] getBlueKnotsLevel30To20() {
		return new Point[] { new Point(0, 7), new Point(42, 48),
				new Point(80, 90), new Point(124, 130), new Point(170, 170),
				new Point(220, 217), new Point(255, 252) };

	}

	public static Point[] getBlueKnotsLevel20To10() {
		return new Point[] { new Point(0, 4), new Point(42, 44),
				new Point(80, 85), new Point(124, 128), new Point(170, 170),
				new Point(220, 218), new Point(255, 254) };

	}

	/**
	 * Every blue knot has y equal to x, closing the blue series for levels 0 to 9.
	 */
	public static Point[] getBlueKnotsLevel10To0() {
		return new Point[] { new Point(0, 0), new Point(42, 42),
				new Point(80, 80), new Point(124, 124), new Point(170, 170),
				new Point(220, 220), new Point(255, 255) };
	}
}
