/*
 * Turns a source bitmap into the edited picture in a fixed order. First comes an optional named
 * filter at a chosen opacity, then one combined colour matrix for brightness, contrast and
 * saturation, then a red-channel warmth scale, then highlight and shadow passes.
 * ApplyFilterEditChanges chains the filter step into ApplyEditChanges, which can also be called
 * directly with an already filtered bitmap. Slider values and filter choices live in public static
 * fields shared by every caller, and some passes are switched on by those fields rather than by
 * the arguments, so callers must update them before applying; resetAllEditController restores
 * them.
 */
package com.daltaria.controller.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.daltaria.Model.SelectFilterModel;
import com.daltaria.controller.helper.filters.AdeleFilterOpacityLevel;
import com.daltaria.controller.helper.filters.AmazonFilterOpacityLevel;
import com.daltaria.controller.helper.filters.BluemessFilterOpacityLevel;
import com.daltaria.controller.helper.filters.BrightnessOpacityLevel;
import com.daltaria.controller.helper.filters.ClarendonFilterOpacityLevel;
import com.daltaria.controller.helper.filters.CruzFilterOpacityLevel;
import com.daltaria.controller.helper.filters.EarlyBirdFilterOpacityLevel;
import com.daltaria.controller.helper.filters.FilterOpacity;
import com.daltaria.controller.helper.filters.HefeFilterOpacityLevel;
import com.daltaria.controller.helper.filters.HudsonFilterOpacityLevel;
import com.daltaria.controller.helper.filters.KelvinFilterOpacityLevel;
import com.daltaria.controller.helper.filters.LimeFilterOpacityLevel;
import com.daltaria.controller.helper.filters.LoFiFilterOpacityLevel;
import com.daltaria.controller.helper.filters.MetropolisFilterOpacityLevel;
import com.daltaria.controller.helper.filters.MyFairFilterOpacityLevel;
import com.daltaria.controller.helper.filters.NashvilleFilterOpacityLevel;
import com.daltaria.controller.helper.filters.OldMenOpacityLevel;
import com.daltaria.controller.helper.filters.RiseFilterOpacityLevel;
import com.daltaria.controller.helper.filters.SaturationOpacityLevel;
import com.daltaria.controller.helper.filters.SierraFilterOpacityLevel;
import com.daltaria.controller.helper.filters.StruckFilterOpacityLevel;
import com.daltaria.controller.helper.filters.SutroFilterOpacityLevel;
import com.daltaria.controller.helper.filters.ToneCurveOpacityLevel;
import com.daltaria.controller.helper.filters.ValenciaFilterOpacityLevel;
import com.daltaria.controller.helper.filters.VignetteOpacityLevel;
import com.zomato.photofilters.imageprocessors.Filter;

public class EditController {
    /**
     * These static fields hold the editor's state for the whole process, and
     * resetAllEditController puts most of them back to their starting values.
     */
    public static SelectFilterModel selectFilterModel = new SelectFilterModel();

    public static Bitmap finalFilterBitmap;
    /**
     * Each current/previous pair holds the slider value in use and the one before it.
     * ApplyEditChanges reads currentWarm, currentHighlight and currentShadow directly as on/off
     * gates, whatever values are passed in.
     */
    public static double currentContrast = 0.0, previousContrast = 0;
    public static double currentBrightness = 0.0, previousBrightness = 0;
    public static double currentSaturation = 0.0, previousSaturation = 0;
    public static double currentWarm = 0.0, previousWarm = 0;
    public static int currentHighlight, previousHighlight = 0;
    public static int currentShadow, previousShadow = 0;
    /**
     * ApplyEditChanges uses a filtered bitmap only while this is zero or more.
     */
    public static int filterPosition = 0;
    public static Matrix rotateMatrix = null;
    public static boolean isScaleRotate = false;
    public static Filter filterFilter = null;
    private int width;
    private int height;
    private Bitmap image;
    private int[] colorArray;

    /**
     * Applies the named filter first, then the adjustments on top of the filtered result; with a
     * null or unknown name the adjustments run on selectedBitmap itself.
     */
    public static Bitmap ApplyFilterEditChanges(Context context, Bitmap selectedBitmap, String filterName, int opacityLevel, double contrast, double brightness, double saturation, double warm, int highlightValue, int shadowValue) {
        Bitmap bitmap = handleOpacityLevel(filterName, opacityLevel, context, selectedBitmap);
        return ApplyEditChanges(selectedBitmap, bitmap, contrast, brightness, saturation, warm, highlightValue, shadowValue);
    }

    public static Bitmap ApplyEditChanges(Bitmap selectedBitmap, Bitmap filterBitmap, double contrast, double brightness, double saturation, double warm, int highlightValue, int shadowValue) {
        Bitmap finalBitmap = selectedBitmap;
        if (filterPosition >= 0) {
            // A null filterBitmap, as from a failed Earlybird filter, falls back to the original
            // image.
            if (filterBitmap != null) {
                selectedBitmap = filterBitmap;
            }
        }

        ColorMatrix colorMatrix = new ColorMatrix();
        // postConcat applies each new matrix after the ones already in place, so pixels are
        // brightened first, then contrast-stretched, then saturated.
        colorMatrix.postConcat(changeBrightness((float) brightness));
        // The slider value becomes a fraction here: 50 turns into 0.5.
        colorMatrix.postConcat(changeContrast((float) (contrast / 100)));
        colorMatrix.postConcat(changeSaturation((float) saturation));
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);

        // Drawing through the filtered Paint into a new bitmap of the same size and config leaves
        // the source untouched.
        Bitmap bmOut = Bitmap.createBitmap(selectedBitmap.getWidth(),
                selectedBitmap.getHeight(), selectedBitmap.getConfig());

        Canvas canvas = new Canvas(bmOut);
        Paint p = new Paint();
        p.setColorFilter(colorMatrixColorFilter);
        canvas.drawBitmap(selectedBitmap, 0, 0, p);
        // Warmth runs only once currentWarm is beyond ±0.5. The red channel is scaled by (warm +
        // 100) / 128, so warm 28 leaves red as is, and warm 50 multiplies it by about 1.17.
        if (currentWarm > 0.5 || currentWarm < -0.5)
            finalBitmap = changeRedAndCyanColor(bmOut, (float) (warm + 100));
        else {
            finalBitmap = bmOut;
        }

        // After resetAllEditController, currentHighlight is 121 and currentShadow is 100, so both
        // passes run by default.
        if (currentHighlight > 0) {
            finalBitmap = changeHighlightLevel(finalBitmap, highlightValue);
        }

        if (currentShadow > 0) {
            finalBitmap = changeShadowLevel(finalBitmap, shadowValue);
        }
        return finalBitmap;
    }

    /**
     * Adds value to the red, green and blue offsets in 0–255 units and leaves alpha alone: 20
     * turns a red of 100 into 120.
     */
    public static ColorMatrix changeBrightness(float value) {
        return new ColorMatrix(new float[]{1, 0, 0, 0, value, 0, 1,
                0, 0, value, 0, 0, 1, 0, value, 0,
                0, 0, 1, 0});
    }

    public static ColorMatrix changeContrast(float value) {
        // Scale s = value + 1 and offset m = (0.5 − 0.5·s)·255 pivot on mid-grey: at 0.5, s = 1.5
        // and m = −63.75, so 128 becomes 128.25 and 200 becomes 236.25.
        value += 1.0f;
        float m = ((-0.5f * value) + 0.5f) * 255.0f;
        return new ColorMatrix(new float[]{value, 0, 0, 0, m,
                0, value, 0, 0, m,
                0, 0, value, 0, m,
                0, 0, 0, 1, 0});
    }

    public static ColorMatrix changeSaturation(float value) {
        // Positive values count triple, so raising saturation moves three times faster than
        // lowering it: +10 gives a factor of 1.3, and −10 gives 0.9.
        if (value > 0) {
            value = value * 3;
        }
        float finalValue = 1 + (value / 100);
        float[] matrixValue = new float[20];
        // Each row mixes the pixel with its luminance using weights that sum to 1, so greys keep
        // their value. A factor of 0 (value −100) makes the image fully grey, and a factor of 1
        // (value 0) gives the identity.
        float x = 1 - finalValue;
        float r = 0.3086f * x;
        float g = 0.6094f * x;
        float b = 0.0820f * x;
        matrixValue[0] = r + finalValue;
        matrixValue[1] = g;
        matrixValue[2] = b;
        matrixValue[3] = matrixValue[4] = 0;
        matrixValue[5] = r;
        matrixValue[6] = g + finalValue;
        matrixValue[7] = b;
        matrixValue[8] = matrixValue[9] = 0;
        matrixValue[10] = r;
        matrixValue[11] = g;
        matrixValue[12] = b + finalValue;
        matrixValue[13] = matrixValue[14] = 0;
        matrixValue[15] = matrixValue[16] = matrixValue[17] = 0;
        matrixValue[18] = 1;
        matrixValue[19] = 0;
        return new ColorMatrix(matrixValue);
    }

    public static Bitmap changeHighlightLevel(Bitmap image, int opacityLevel) {
        // Passes a mutable ARGB_8888 copy to the filter built for opacityLevel, so image itself is
        // not handed to it.
        return FilterOpacity.getHighlightEffect(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
    }

    public static Bitmap changeShadowLevel(Bitmap image, int opacityLevel) {
        return FilterOpacity.getShadowEffect(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
    }

    public static Bitmap changeRedAndCyanColor(Bitmap source, float value) {
        // Only the red channel is scaled, by value / 128, with green, blue and alpha kept; a value
        // of 128 gives the identity.
        value = value / 128;
        ColorMatrix cm = new ColorMatrix(new float[]
                {
                        value, 0, 0, 0, 0,
                        0, 1, 0, 0, 0,
                        0, 0, 1, 0, 0,
                        0, 0, 0, 1, 0
                });

        Bitmap bmOut = Bitmap.createBitmap(source.getWidth(),
                source.getHeight(), source.getConfig());

        Canvas canvas = new Canvas(bmOut);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cm));

        canvas.drawBitmap(source, 0, 0, paint);
        return bmOut;
    }

    /**
     * Also replaces selectFilterModel with a fresh instance, but leaves finalFilterBitmap,
     * rotateMatrix and filterFilter as they are.
     */
    public static void resetAllEditController() {
        currentBrightness = 0.0;
        previousBrightness = 0;
        currentContrast = 0.0;
        previousContrast = 0;
        currentSaturation = 0.0;
        previousSaturation = 0;
        currentHighlight = 121;
        previousHighlight = 0;
        currentShadow = 100;
        previousShadow = 0;
        currentWarm = 0.0;
        previousWarm = 0;
        filterPosition = 0;
        isScaleRotate = false;
        selectFilterModel = new SelectFilterModel();
    }

    /**
     * Matches filterName exactly and case-sensitively; a null or unmatched name returns image
     * unchanged. Every branch filters a mutable ARGB_8888 copy, so image itself is never handed to
     * a filter, and some filters also take context.
     */
    private static Bitmap handleOpacityLevel(String filterName, int opacityLevel, Context context, Bitmap image) {
        Bitmap bitmap = image;
        if (filterName != null) {
            if (filterName.equals("Rise")) {
                bitmap = RiseFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Hudson")) {
                bitmap = HudsonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Mayfair")) {
                bitmap = MyFairFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Valencia")) {
                bitmap = ValenciaFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Sierra")) {
                bitmap = SierraFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Earlybird")) {
                // Only Earlybird is wrapped: any exception gives null, which ApplyEditChanges then
                // replaces with the original image.
                try {
                    bitmap = EarlyBirdFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
                } catch (Exception e) {
                    e.printStackTrace();
                    bitmap = null;
                }
            } else if (filterName.equals("Sutro")) {
                bitmap = SutroFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Hefe")) {
                bitmap = HefeFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Kelvin")) {
                bitmap = KelvinFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Bluemess")) {
                bitmap = BluemessFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Struck")) {
                bitmap = StruckFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Lime")) {
                bitmap = LimeFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Brightness")) {
                bitmap = BrightnessOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Vignette")) {
                bitmap = VignetteOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Lo-Fi")) {
                bitmap = LoFiFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Nashville")) {
                bitmap = NashvilleFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Metropolis")) {
                bitmap = MetropolisFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Saturation")) {
                bitmap = SaturationOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Tonecurve")) {
                bitmap = ToneCurveOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Adele")) {
                bitmap = AdeleFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Cruz")) {
                bitmap = CruzFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Oldmen")) {
                bitmap = OldMenOpacityLevel.setSelectedOpacityLevel(opacityLevel, context).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Clarendon")) {
                bitmap = ClarendonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            } else if (filterName.equals("Amazon")) {
                bitmap = AmazonFilterOpacityLevel.setSelectedOpacityLevel(opacityLevel).processFilter(image.copy(Bitmap.Config.ARGB_8888, true));
            }
        }

        return bitmap;
    }
}
