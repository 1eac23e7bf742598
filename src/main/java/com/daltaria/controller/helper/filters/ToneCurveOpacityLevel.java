/*
 * Maps a level from 0 to 100 to a Filter from FilterOpacity.getToneCurveFilter2. The method
 * chooses one of ten bands and passes that band's all-channel (RGB) knots first and its red knots
 * second. Levels outside 0..100 match no branch and return null. Every getter builds a new Point
 * array on each call. The knots' first coordinates stay fixed across bands and only the second
 * coordinates move.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public final class ToneCurveOpacityLevel {

	public static Filter setSelectedOpacityLevel(int radioLevelSelected) {
		Filter effect = null;

		// 90..100 inclusive uses the Level100 getters. As in the other bands, the getter name sits
		// one band above: for example, level 45 falls in 40..49 and gets the 50To40 arrays, giving
		// RGB (175,159) and red (125,132).
		if (radioLevelSelected <= 100 && radioLevelSelected >= 90) {
			effect = FilterOpacity.getToneCurveFilter2(getRGBKnotsLevel100(),
					getRedKnotsLevel100());
		} else if (radioLevelSelected < 90 && radioLevelSelected >= 80) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel90To80(), getRedKnotsLevel90To80());
		} else if (radioLevelSelected < 80 && radioLevelSelected >= 70) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel80To70(), getRedKnotsLevel80To70());
		} else if (radioLevelSelected < 70 && radioLevelSelected >= 60) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel70To60(), getRedKnotsLevel70To60());
		} else if (radioLevelSelected < 60 && radioLevelSelected >= 50) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel60To50(), getRedKnotsLevel60To50());
		} else if (radioLevelSelected < 50 && radioLevelSelected >= 40) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel50To40(), getRedKnotsLevel50To40());
		} else if (radioLevelSelected < 40 && radioLevelSelected >= 30) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel40To30(), getRedKnotsLevel40To30());
		} else if (radioLevelSelected < 30 && radioLevelSelected >= 20) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel30To20(), getRedKnotsLevel30To20());
		} else if (radioLevelSelected < 20 && radioLevelSelected >= 10) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel20To10(), getRedKnotsLevel20To10());
		}  else if (radioLevelSelected < 10 && radioLevelSelected >= 0) {
			effect = FilterOpacity.getToneCurveFilter2(
					getRGBKnotsLevel10To0(), getRedKnotsLevel10To0());
		}

		return effect;
	}

	/**
	 * The RGB curve has three knots. Only the middle one changes: its output at 175 rises by four
	 * per band, 139, 143, … 171, 175.
	 */
	public static Point[] getRGBKnotsLevel100() {
		return new Point[] { new Point(0, 0), new Point(175, 139),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel90To80() {
		return new Point[] { new Point(0, 0), new Point(175, 143),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel80To70() {
		return new Point[] { new Point(0, 0), new Point(175, 147),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel70To60() {
		return new Point[] { new Point(0, 0), new Point(175, 151),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel60To50() {
		return new Point[] { new Point(0, 0), new Point(175, 155),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel50To40() {
		return new Point[] { new Point(0, 0), new Point(175, 159),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel40To30() {
		return new Point[] { new Point(0, 0), new Point(175, 163),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel30To20() {
		return new Point[] { new Point(0, 0), new Point(175, 167),
				new Point(255, 255) };
	}

	public static Point[] getRGBKnotsLevel20To10() {
		return new Point[] { new Point(0, 0), new Point(175, 171),
				new Point(255, 255) };
	}

	/**
	 * At this band the middle knot is (175,175), so all three RGB knots map to themselves.
	 */
	public static Point[] getRGBKnotsLevel10To0() {
		return new Point[] { new Point(0, 0), new Point(175, 175),
				new Point(255, 255) };
	}

	/**
	 * The red curve keeps (0,0) and (255,255) in every band. Its outputs at 125, 177 and 213 start
	 * at 147, 199 and 228 and fall by three or two per band.
	 */
	public static Point[] getRedKnotsLevel100() {
		return new Point[] { new Point(0, 0), new Point(125, 147),
				new Point(177, 199), new Point(213, 228), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel90To80() {
		return new Point[] { new Point(0, 0), new Point(125, 144),
				new Point(177, 196), new Point(213, 226), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel80To70() {
		return new Point[] { new Point(0, 0), new Point(125, 141),
				new Point(177, 193), new Point(213, 224), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel70To60() {
		return new Point[] { new Point(0, 0), new Point(125, 138),
				new Point(177, 190), new Point(213, 222), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel60To50() {
		return new Point[] { new Point(0, 0), new Point(125, 135),
				new Point(177, 187), new Point(213, 220), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel50To40() {
		return new Point[] { new Point(0, 0), new Point(125, 132),
				new Point(177, 184), new Point(213, 218), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel40To30() {
		return new Point[] { new Point(0, 0), new Point(125, 129),
				new Point(177, 181), new Point(213, 216), new Point(255, 255) };
	}

	public static Point[] getRedKnotsLevel30To20() {
		return new Point[] { new Point(0, 0), new Point(125, 127),
				new Point(177, 179), new Point(213, 214), new Point(255, 255) };
	}

	/**
	 * The red knot at 213 already maps to itself here, while the knots at 125 and 177 are still
	 * one above their inputs.
	 */
	public static Point[] getRedKnotsLevel20To10() {
		return new Point[] { new Point(0, 0), new Point(125, 126),
				new Point(177, 178), new Point(213, 213), new Point(255, 255) };
	}

	/**
	 * Every red knot maps to itself in this band. Together with the RGB identity curve, both
	 * arrays passed for levels 0..9 are identity knot sets.
	 */
	public static Point[] getRedKnotsLevel10To0() {
		return new Point[] { new Point(0, 0), new Point(125, 125),
				new Point(177, 177), new Point(213, 213), new Point(255, 255) };
	}

}
