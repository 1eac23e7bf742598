/*
 * Builds photofilters Filter objects from caller-supplied levels and knot arrays. Each static
 * factory makes a new Filter, sometimes names it, and appends one or more sub-filters: brightness,
 * contrast, saturation, vignette, colour overlay or tone curve. The order of the addSubFilter
 * calls sets the order of the filter's sub-filter list. Some factories plug a single level into
 * one knot of a fixed curve, and others hand whole per-channel knot arrays to a ToneCurveSubFilter
 * as given. No state is kept between calls, and bandStrength maps a 0–100 level to a band fraction
 * without touching any Filter.
 */
package com.daltaria.controller.helper.filters;

import android.content.Context;

import com.daltaria.R;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

public final class FilterOpacity {

    /**
     * Private and empty, so the class is reached only through its static methods.
     */
    private FilterOpacity() {

    }

    /**
     * The strength of a 0–100 level by ten-point band: 1.0 at 90–100, one tenth less per band
     * down to 0.2 at 10–19, then 0.0 at 0–9; null outside 0–100.
     */
    static Float bandStrength(int opacity) {
        // Rejecting values outside 0–100 first keeps the banding arithmetic within its range.
        // Callers must handle the null, since unboxing it into a float throws a
        // NullPointerException.
        if (opacity < 0 || opacity > 100)
            return null;
        // Integer division picks the band: 47 gives 4, plus 1 is 5, so 0.5. 100 gives 10, which
        // min clamps to 9, so the result is 1.0 rather than 1.1. Anything under 10, such as 5,
        // returns 0.
        return opacity < 10 ? 0f : (Math.min(opacity / 10, 9) + 1) / 10f;
    }

    /**
     * brightnessValue goes unchanged into the only sub-filter, with no range check.
     */
    public static Filter getBrightnessFilter(Context context, int brightnessValue) {
        Filter brightnessFilter;
        brightnessFilter = new Filter();
        brightnessFilter.setName("Brightness");
        brightnessFilter.addSubFilter(new BrightnessSubFilter(brightnessValue));
        return brightnessFilter;
    }

    /**
     * The int level and the context are passed as they are to VignetteSubfilter, and nothing is
     * clamped here.
     */
    public static Filter getVintageFilter(Context context, int opacityLevel) {
        Filter vintageFilter = new Filter();
        vintageFilter.setName("Vignette");
        vintageFilter.addSubFilter(new VignetteSubfilter(context, opacityLevel));
        return vintageFilter;
    }

    /**
     * The float level goes straight into a single SaturationSubfilter; getAdeleFilter builds the
     * same one-step chain under another name.
     */
    public static Filter getSaturationFilter(Context context, float opacityLevel) {
        Filter saturationFilter = new Filter();
        saturationFilter.setName("Saturation");
        saturationFilter.addSubFilter(new SaturationSubfilter(opacityLevel));
        return saturationFilter;
    }

    /**
     * opacityLevel becomes the output of the knot at input 100 in an all-channel curve whose other
     * seven knots are fixed. A level from 23 to 154 keeps knot outputs rising with input, between
     * the neighbours at 69 and 150.
     */
    public static Filter getStarLitFilter(Context context, int opacityLevel) {
        Point[] pointsArray = new Point[]{
                new Point(0, 0),
                new Point(34, 6),
                new Point(69, 23),
                new Point(100, opacityLevel),
                new Point(150, 154),
                new Point(176, 196),
                new Point(207, 233),
                new Point(255, 255)};
        Filter starLit = new Filter();
        // The name is read from a string resource, so it needs a usable context and follows the
        // app's resources for the current locale.
        starLit.setName(context.getString(R.string.starlit));
        // Only the first, all-channel slot of the tone curve gets knots; the red, green and blue
        // slots are null.
        starLit.addSubFilter(new ToneCurveSubFilter(pointsArray, null, null, null));
        return starLit;
    }

    public static Filter getAdeleFilter(Context context, float opacityLevel) {
        Filter adele = new Filter();
        adele.setName("Adele");
        adele.addSubFilter(new SaturationSubfilter(opacityLevel));
        return adele;
    }

    /**
     * opacityLevel drives the contrast sub-filter, not an opacity, and brightnessLevel drives a
     * brightness sub-filter added after it.
     */
    public static Filter getMarsFilter(Context context, float opacityLevel, int brightnessLevel) {

        // The name comes from a string resource and is passed through the Filter constructor
        // instead of setName.
        Filter mars = new Filter(context.getString(R.string.mars));
        mars.addSubFilter(new ContrastSubFilter(opacityLevel));
        mars.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        return mars;
    }

    /**
     * The knots go in the fourth, blue slot of the tone curve, so opacityLevel moves the blue
     * output at input 165. A value of 165 puts all three knots on y = x.
     */
    public static Filter getLimeStutterFilter(Context context, int opacityLevel) {
        Point[] curve = new Point[]{new Point(0, 0),
                new Point(165, opacityLevel),
                new Point(255, 255)
        };
        Filter limeStutter = new Filter();
        limeStutter.setName("Lime");
        limeStutter.addSubFilter(new ToneCurveSubFilter(null, null, null, curve));
        return limeStutter;
    }

    /**
     * opacityLevel sets the output at input 175 of a three-knot all-channel curve. 175 leaves
     * every knot on y = x, and values above or below raise or lower that middle knot.
     */
    public static Filter getToneCurveFilter(Context context, int opacityLevel) {
        Filter toneCurveFilter = new Filter();
        toneCurveFilter.setName("ToneCurve");
        Point[] pointsArray = new Point[]{
                new Point(0, 0),
                new Point(175, opacityLevel),
                new Point(255, 255)};
        toneCurveFilter.addSubFilter(new ToneCurveSubFilter(pointsArray, null, null, null));
        return toneCurveFilter;
    }

    /**
     * Same three-knot shape as getToneCurveFilter, with the movable knot at input 121 and no
     * Context; a level of 121 gives knots on y = x.
     */
    public static Filter getHighlightEffect(int opacityLevel) {
        Filter toneCurveFilter = new Filter();
        toneCurveFilter.setName("Tonecurve");
        Point[] pointsArray = new Point[]{
                new Point(0, 0),
                new Point(121, opacityLevel),
                new Point(255, 255)};
        toneCurveFilter.addSubFilter(new ToneCurveSubFilter(pointsArray, null, null, null));
        return toneCurveFilter;
    }

    /**
     * Same shape again, with the movable knot at input 100, so a level of 100 leaves the knots on
     * y = x.
     */
    public static Filter getShadowEffect(int opacityLevel) {
        Filter toneCurveFilter = new Filter();
        toneCurveFilter.setName("ToneCurve");
        Point[] pointsArray = new Point[]{
                new Point(0, 0),
                new Point(100, opacityLevel),
                new Point(255, 255)};
        toneCurveFilter.addSubFilter(new ToneCurveSubFilter(pointsArray, null, null, null));
        return toneCurveFilter;
    }

    /**
     * The three channel arrays go straight into the red, green and blue slots with the all-channel
     * slot null. Nothing here checks knot order or range, so that is left to the caller.
     */
    public static Filter getMyFairFilter(Point[] redKnots,
                                         Point[] greenKnots, Point[] blueKnots) {
        Filter myFairFilter = new Filter();
        myFairFilter.setName("Mayfair");
        myFairFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return myFairFilter;
    }

    /**
     * Same per-channel pass-through as getMyFairFilter; only the name differs.
     */
    public static Filter getRise1Filter(Point[] redKnots,
                                        Point[] greenKnots, Point[] blueKnots) {
        Filter rise1Filter = new Filter();
        rise1Filter.setName("Rise");
        rise1Filter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return rise1Filter;
    }

    /**
     * Per-channel pass-through again, with the all-channel slot null.
     */
    public static Filter getHudsonFilter(Point[] redKnots,
                                         Point[] greenKnots, Point[] blueKnots) {
        Filter hudsonFilter = new Filter();
        hudsonFilter.setName("Hudson");
        hudsonFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return hudsonFilter;
    }

    /**
     * Per-channel pass-through; the caller's arrays decide the whole effect.
     */
    public static Filter getValenciaFilter(Point[] redKnots,
                                           Point[] greenKnots, Point[] blueKnots) {
        Filter valenciaFilter = new Filter();
        valenciaFilter.setName("Valencia");
        valenciaFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return valenciaFilter;
    }

    /**
     * Per-channel pass-through with a different name and no other steps.
     */
    public static Filter getSierraFilter(Point[] redKnots,
                                         Point[] greenKnots, Point[] blueKnots) {
        Filter sierraFilter = new Filter();
        sierraFilter.setName("Sierra");
        sierraFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return sierraFilter;
    }

    /**
     * Per-channel pass-through, named through setName like the ones above.
     */
    public static Filter getEarlyBirdFilter(Point[] redKnots,
                                            Point[] greenKnots, Point[] blueKnots) {
        Filter earlyBirdFilter = new Filter();
        earlyBirdFilter.setName("Earlybird");
        earlyBirdFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return earlyBirdFilter;
    }

    /**
     * Per-channel pass-through; nothing checks the arrays here.
     */
    public static Filter getSutroFilter(Point[] redKnots,
                                        Point[] greenKnots, Point[] blueKnots) {
        Filter sutroFilter = new Filter();
        sutroFilter.setName("Sutro");
        sutroFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return sutroFilter;
    }

    /**
     * Combines a per-channel tone curve with a vignette. The curve is added first, so it sits
     * ahead of the vignette in the sub-filter list. HefeFilterOpacityLevel calls this once per
     * band with matching knot sets and vignette levels.
     */
    public static Filter getHefeFilter(Context context,
                                       Point[] redKnots,
                                       Point[] greenKnots,
                                       Point[] blueKnots,
                                       int vignetteEffectLevel) {
        Filter hefeFilter = new Filter("Hefe");
        hefeFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        hefeFilter.addSubFilter(new VignetteSubfilter(context, vignetteEffectLevel));
        return hefeFilter;
    }

    /**
     * Per-channel pass-through named through the Filter constructor rather than setName.
     */
    public static Filter getKelvinFilter(Point[] redKnots,
                                         Point[] greenKnots, Point[] blueKnots) {
        Filter kelvinFilter = new Filter("Kelvin");
        kelvinFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return kelvinFilter;
    }

    /**
     * Only red knots are given to the curve. It is followed by brightnessVal and then a fixed
     * contrast of 1.0f that no argument changes.
     */
    public static Filter getBlueMessFilter(Context context,
                                           Point[] redKnots,
                                           int brightnessVal) {
        Filter blueMessFilter;
        blueMessFilter = new Filter();
        blueMessFilter.setName("Bluemess");
        blueMessFilter.addSubFilter(new ToneCurveSubFilter
                (null, redKnots, null, null));
        blueMessFilter.addSubFilter(new BrightnessSubFilter(brightnessVal));
        blueMessFilter.addSubFilter(new ContrastSubFilter(1.0f));
        return blueMessFilter;
    }


    /**
     * Unlike the pass-through factories, this one also fills the all-channel slot with rgbFilter,
     * so four knot sets are supplied.
     */
    public static Filter getAweStruckVibeFilter(Context context,
                                                Point[] rgbFilter,
                                                Point[] redKnots,
                                                Point[] greenKnots,
                                                Point[] blueKnots) {
        Filter aweStruckVibeFilter;
        aweStruckVibeFilter = new Filter();
        aweStruckVibeFilter.setName("Struck");
        aweStruckVibeFilter.addSubFilter(new ToneCurveSubFilter
                (rgbFilter,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return aweStruckVibeFilter;
    }

    public static Filter getNightWhisperFilter(Context context,
                                               Point[] rgbFilter,
                                               Point[] redKnots,
                                               Point[] greenKnots,
                                               Point[] blueKnots) {
        Filter nightWhisperFilter;
        nightWhisperFilter = new Filter();
        // The name comes from a string resource, so it depends on the context's resources.
        nightWhisperFilter.setName(context.getString(R.string.whisper));
        nightWhisperFilter.addSubFilter(new ToneCurveSubFilter
                (rgbFilter,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return nightWhisperFilter;
    }

    /**
     * Per-channel pass-through with the all-channel slot null.
     */
    public static Filter getLoFiFilter(Point[] redKnots,
                                       Point[] greenKnots,
                                       Point[] blueKnots) {

        Filter bLoFiFilter;
        bLoFiFilter = new Filter();
        bLoFiFilter.setName("Lo-Fi");
        bLoFiFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return bLoFiFilter;
    }


    /**
     * Per-channel pass-through; only the name sets it apart from getLoFiFilter.
     */
    public static Filter getNashVilleFilter(Point[] redKnots,
                                            Point[] greenKnots,
                                            Point[] blueKnots) {

        Filter nashVilleFilter;
        nashVilleFilter = new Filter();
        nashVilleFilter.setName("Nashville");
        nashVilleFilter.addSubFilter(new ToneCurveSubFilter
                (null,
                        redKnots,
                        greenKnots,
                        blueKnots));
        return nashVilleFilter;
    }

    /**
     * Fills only the all-channel and red slots; green and blue are null.
     */
    public static Filter getToneCurveFilter2(Point[] rgb, Point[] redKnots) {
        Filter toneCurveFilter2 = new Filter();
        toneCurveFilter2.setName("Tonecurve");
        toneCurveFilter2.addSubFilter(new ToneCurveSubFilter(rgb, redKnots, null, null));
        return toneCurveFilter2;
    }

    /**
     * Chains five sub-filters in this order: brightness, saturation, contrast, vignette, then
     * colour overlay.
     */
    public static Filter getOldManFilter(Context context,
                                         int brightnessLevel,
                                         float saturationLevel,
                                         float constrastLevel,
                                         int vignetteLevel,
                                         float red, float green, float blue) {

        Filter oldManFilter;

        oldManFilter = new Filter("Oldmen");
        oldManFilter.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        oldManFilter.addSubFilter(new SaturationSubfilter(saturationLevel));
        oldManFilter.addSubFilter(new ContrastSubFilter(constrastLevel));
        oldManFilter.addSubFilter(new VignetteSubfilter(context, vignetteLevel));
        // The overlay's first argument is fixed at 100, while the three colour floats come
        // straight from the caller.
        oldManFilter.addSubFilter(new ColorOverlaySubFilter(100, red,
                green, blue));

        return oldManFilter;
    }

    /**
     * Contrast and brightness are added before the per-channel curve, so the curve is last in the
     * list.
     */
    public static Filter getClarendon(Context context,
                                      Point[] redKnots,
                                      Point[] greenKnots,
                                      Point[] blueKnots,
                                      float constrastLevel,
                                      int brightnessLevel) {

        Filter myClarendon;

        myClarendon = new Filter("Clarendon");
        myClarendon.addSubFilter(new ContrastSubFilter(constrastLevel));
        myClarendon.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        myClarendon.addSubFilter(new ToneCurveSubFilter
                (null, redKnots, greenKnots, blueKnots));

        return myClarendon;
    }

    /**
     * Same three sub-filters in the same order as the overload above, but no name is set.
     */
    public static Filter getClarendon(Point[] redKnots,
                                      Point[] greenKnots,
                                      Point[] blueKnots,
                                      float constrastLevel,
                                      int brightnessLevel) {

        Filter myClarendon;
        myClarendon = new Filter();
        myClarendon.addSubFilter(new ContrastSubFilter(constrastLevel));
        myClarendon.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        myClarendon.addSubFilter(new ToneCurveSubFilter
                (null, redKnots, greenKnots,blueKnots));
        return myClarendon;
    }

    /**
     * Contrast comes first, then a curve that fills only the fourth, blue slot with bluePoints.
     */
    public static Filter getAmazonFilter(Context context,
                                         Point[] bluePoints,
                                         float contrastLevel) {

        Filter myAmazon;
        myAmazon = new Filter("Amazon");
        myAmazon.addSubFilter(new ContrastSubFilter(contrastLevel));
        myAmazon.addSubFilter(new ToneCurveSubFilter
                (null,
                        null,
                        null,
                        bluePoints));
        return myAmazon;
    }

    /**
     * Same chain as the named overload above, but without setting a name.
     */
    public static Filter getAmazonFilter(Point[] bluePoints,
                                         float contrastLevel) {

        Filter myAmazon = new Filter();
        myAmazon.addSubFilter(new ContrastSubFilter(contrastLevel));
        myAmazon.addSubFilter(new ToneCurveSubFilter
                (null,
                        null,
                        null,
                        bluePoints));
        return myAmazon;
    }

    /**
     * Saturation, contrast, then brightness, each taking its caller value unchanged.
     */
    public static Filter getMetropolis(Context context,
                                       float saturationLevel,
                                       float contrastLevel,
                                       int brightnessLevel) {

        Filter myMetropolis;
        myMetropolis = new Filter("Metropolis");
        myMetropolis.addSubFilter(new SaturationSubfilter(saturationLevel));
        myMetropolis.addSubFilter(new ContrastSubFilter(contrastLevel));
        myMetropolis.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        return myMetropolis;
    }

    /**
     * Same three steps in the same order as the named overload, but with no name.
     */
    public static Filter getMetropolis(float saturationLevel,
                                       float contrastLevel,
                                       int brightnessLevel) {

        Filter metropolis = new Filter();
        metropolis.addSubFilter(new SaturationSubfilter(saturationLevel));
        metropolis.addSubFilter(new ContrastSubFilter(contrastLevel));
        metropolis.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        return metropolis;
    }

    /**
     * Builds the same saturation, contrast and brightness chain as getMetropolis; only the name
     * differs.
     */
    public static Filter getCruzFilter(Context context,
                                       float saturationLevel,
                                       float contrastLevel,
                                       int brightnessLevel) {
        Filter cruzFilter;
        cruzFilter = new Filter("Cruz");
        cruzFilter.addSubFilter(new SaturationSubfilter(saturationLevel));
        cruzFilter.addSubFilter(new ContrastSubFilter(contrastLevel));
        cruzFilter.addSubFilter(new BrightnessSubFilter(brightnessLevel));

        return cruzFilter;
    }

    /**
     * Unnamed variant with the same three sub-filters in the same order.
     */
    public static Filter getCruzFilter(float saturationLevel,
                                       float contrastLevel,
                                       int brightnessLevel) {
        Filter cruzFilter = new Filter();
        cruzFilter.addSubFilter(new SaturationSubfilter(saturationLevel));
        cruzFilter.addSubFilter(new ContrastSubFilter(contrastLevel));
        cruzFilter.addSubFilter(new BrightnessSubFilter(brightnessLevel));
        return cruzFilter;
    }
}
