/*
 * Turns a level from 0 to 100 into a Filter by choosing one of ten bands and passing that band's
 * red, green and blue knot arrays to FilterOpacity.getSutroFilter. Each band has three getters,
 * one per channel. Each getter builds a new Point array on every call, so a caller can change the
 * array it receives without affecting later calls. Within a channel the first coordinate of each
 * knot is the same in every band. Only the second coordinate changes, in small steps as the level
 * falls: red (40,35) at the top band becomes (40,40) by the 50To40 band.
 */
package com.daltaria.controller.helper.filters;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;

public final class SutroFilterOpacityLevel {

	/**
	 * Returns null for values above 100 or below 0. Callers must handle a null filter.
	 */
	public static Filter setSelectedOpacityLevel(int radioLevelSelected) {
		Filter effect = null;

		// The bands are tested from highest to lowest. Each lower bound is the exclusive upper
		// bound of the next test, so every integer from 1 to 100 matches exactly one branch. The
		// top band is 90..100 inclusive, eleven values, so both 90 and 100 use the Level100 knots.
		if (radioLevelSelected <= 100 && radioLevelSelected >= 90) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel100(),
					getGreenKnotsLevel100(), getBlueKnotsLevel100());
		} else if (radioLevelSelected < 90 && radioLevelSelected >= 80) {
			// The getter names sit one band above the branch that uses them. For example, 85 fails
			// the first test because 85 < 90, then passes this one, so it gets the 90To80 arrays
			// and red knot (40,36).
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel90To80(),
					getGreenKnotsLevel90To80(), getBlueKnotsLevel90To80());
		} else if (radioLevelSelected < 80 && radioLevelSelected >= 70) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel80To70(),
					getGreenKnotsLevel80To70(), getBlueKnotsLevel80To70());
		} else if (radioLevelSelected < 70 && radioLevelSelected >= 60) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel70To60(),
					getGreenKnotsLevel70To60(), getBlueKnotsLevel70To60());
		} else if (radioLevelSelected < 60 && radioLevelSelected >= 50) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel60To50(),
					getGreenKnotsLevel60To50(), getBlueKnotsLevel60To50());
		} else if (radioLevelSelected < 50 && radioLevelSelected >= 40) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel50To40(),
					getGreenKnotsLevel50To40(), getBlueKnotsLevel50To40());
		} else if (radioLevelSelected < 40 && radioLevelSelected >= 30) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel40To30(),
					getGreenKnotsLevel40To30(), getBlueKnotsLevel40To30());
		} else if (radioLevelSelected < 30 && radioLevelSelected >= 20) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel30To20(),
					getGreenKnotsLevel30To20(), getBlueKnotsLevel30To20());
		} else if (radioLevelSelected < 20 && radioLevelSelected >= 10) {
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel20To10(),
					getGreenKnotsLevel20To10(), getBlueKnotsLevel20To10());
		} else if (radioLevelSelected < 10 && radioLevelSelected >= 1) {
			// This band covers 1..9 only; zero is excluded here and handled by the next branch.
			effect = FilterOpacity.getSutroFilter(getRedKnotsLevel10To0(),
					getGreenKnotsLevel10To0(), getBlueKnotsLevel10To0());
		}  else if (radioLevelSelected == 0) {
			// Only exactly 0 reaches this branch. It passes no knot arrays for any channel, unlike
			// 1..9, which still passes the 10To0 arrays.
			effect = FilterOpacity.getSutroFilter(null, null,null);
		}

		return effect;
	}

	/**
	 * Red has six knots with first coordinates 0, 40, 90, 145, 235 and 255. From this band down to
	 * 10To0, the output at 40 rises 35 to 40, at 145 falls 155 to 145, and at 255 rises 235 to
	 * 255.
	 */
	public static Point[] getRedKnotsLevel100() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 35),
				new Point(90, 92),
				new Point(145, 155),
				new Point(235, 230),
				new Point(255, 235)};
	}

	public static Point[] getRedKnotsLevel90To80() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 36),
				new Point(90, 91),
				new Point(145, 154),
				new Point(235, 230),
				new Point(255, 237)};
	}

	public static Point[] getRedKnotsLevel80To70() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 37),
				new Point(90, 90),
				new Point(145, 153),
				new Point(235, 231),
				new Point(255, 239)};
	}

	public static Point[] getRedKnotsLevel70To60() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 38),
				new Point(90, 90),
				new Point(145, 152),
				new Point(235, 232),
				new Point(255, 241)};
	}

	public static Point[] getRedKnotsLevel60To50() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 39),
				new Point(90, 90),
				new Point(145, 151),
				new Point(235, 233),
				new Point(255, 243)};
	}

	public static Point[] getRedKnotsLevel50To40() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 40),
				new Point(90, 90),
				new Point(145, 150),
				new Point(235, 234),
				new Point(255, 245)};
	}

	public static Point[] getRedKnotsLevel40To30() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 40),
				new Point(90, 90),
				new Point(145, 149),
				new Point(235, 235),
				new Point(255, 248)};
	}

	public static Point[] getRedKnotsLevel30To20() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 40),
				new Point(90, 90),
				new Point(145, 148),
				new Point(235, 235),
				new Point(255, 251)};
	}

	public static Point[] getRedKnotsLevel20To10() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 40),
				new Point(90, 90),
				new Point(145, 147),
				new Point(235, 235),
				new Point(255, 253)};
	}

	/**
	 * In this band every red knot maps to itself: (40,40), (145,145), (255,255) and so on.
	 */
	public static Point[] getRedKnotsLevel10To0() {
		return new Point[]{
				new Point(0, 0),
				new Point(40, 40),
				new Point(90, 90),
				new Point(145, 145),
				new Point(235, 235),
				new Point(255, 255)};
	}


	/**
	 * Green has five knots with first coordinates 0, 62, 155, 210 and 255. Across the bands the
	 * output at 62 rises 50 to 62, at 155 rises 140 to 155, and at 210 rises 188 to 210. The knot
	 * at 255 stays 225 in every band except 10To0.
	 */
	public static Point[] getGreenKnotsLevel100() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 50),
				new Point(155, 140),
				new Point(210, 188),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel90To80() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 51),
				new Point(155, 142),
				new Point(210, 191),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel80To70() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 52),
				new Point(155, 144),
				new Point(210, 194),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel70To60() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 53),
				new Point(155, 146),
				new Point(210, 197),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel60To50() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 54),
				new Point(155, 148),
				new Point(210, 200),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel50To40() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 56),
				new Point(155, 150),
				new Point(210, 202),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel40To30() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 57),
				new Point(155, 151),
				new Point(210, 204),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel30To20() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 58),
				new Point(155, 152),
				new Point(210, 206),
				new Point(255, 225)};
	}

	public static Point[] getGreenKnotsLevel20To10() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 60),
				new Point(155, 153),
				new Point(210, 208),
				new Point(255, 225)};
	}

	/**
	 * The first four green knots map to themselves here, but 255 maps to 240 rather than 255.
	 */
	public static Point[] getGreenKnotsLevel10To0() {
		return new Point[]{
				new Point(0, 0),
				new Point(62, 62),
				new Point(155, 155),
				new Point(210, 210),
				new Point(255, 240)};
	}


	/**
	 * Blue has five knots, and (80,80) is the same in every band. Across the bands the output at
	 * 128 rises from 112 in steps of two, reaching 126 in 30To20, then 127 and 128. The output at
	 * 182 rises from 145 in steps of four up to 177 in 20To10.
	 */
	public static Point[] getBlueKnotsLevel100() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 112),
				new Point(182, 145),
				new Point(255, 220)};
	}

	public static Point[] getBlueKnotsLevel90To80() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 114),
				new Point(182, 149),
				new Point(255, 221)};
	}

	public static Point[] getBlueKnotsLevel80To70() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 116),
				new Point(182, 153),
				new Point(255, 222)};
	}

	public static Point[] getBlueKnotsLevel70To60() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 118),
				new Point(182, 157),
				new Point(255, 223)};
	}

	public static Point[] getBlueKnotsLevel60To50() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 120),
				new Point(182, 161),
				new Point(255, 224)};
	}

	public static Point[] getBlueKnotsLevel50To40() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 122),
				new Point(182, 165),
				new Point(255, 225)};
	}

	public static Point[] getBlueKnotsLevel40To30() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 124),
				new Point(182, 169),
				new Point(255, 225)};
	}

	public static Point[] getBlueKnotsLevel30To20() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 126),
				new Point(182, 173),
				new Point(255, 225)};
	}

	public static Point[] getBlueKnotsLevel20To10() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 127),
				new Point(182, 177),
				new Point(255, 225)};
	}

	/**
	 * In this band only the knots at 0, 80 and 128 map to themselves. 182 maps to 175 and 255 maps
	 * to 250, so this blue set differs from the red set of the same band.
	 */
	public static Point[] getBlueKnotsLevel10To0() {
		return new Point[]{
				new Point(0, 0),
				new Point(80, 80),
				new Point(128, 128),
				new Point(182, 175),
				new Point(255, 250)};
	}

}
