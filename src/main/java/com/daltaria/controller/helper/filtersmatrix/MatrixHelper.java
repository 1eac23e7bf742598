/*
 * Builds Android 4x5 colour matrices for photo adjustments: opacity, brightness, contrast, warmth,
 * saturation, highlights and shadows. Each matrix is 20 floats in row-major order, with R, G and B
 * rows and an alpha row, and a fifth column holding an offset in 0-255 units. Some methods wrap
 * their matrix in a ColorMatrixColorFilter right away. The float[] helpers read a matrix and
 * return a new array, leaving the input untouched. adjustAllEffectWithEdit chains those helpers in
 * a fixed order and combines the result with a separate saturation matrix.
 */
package com.daltaria.controller.helper.filtersmatrix;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import com.alexvasilkov.gestures.views.GestureImageView;

public class MatrixHelper {

    /**
     * Only OpacityChangeOld writes this shared static. The other methods declare a local with the
     * same name and leave it unchanged.
     */
    public static ColorMatrixColorFilter colorMatrixColorFilter;
    /**
     * Starts null, so grayScale needs it assigned before it is called.
     */
    private GestureImageView gestureImageView = null;

    /**
     * Wraps the caller's 20-value matrix with no changes, so an array shorter than 20 is rejected
     * by the platform constructor.
     */
    public static ColorMatrixColorFilter customisedColorMatrixColorFilter(float[] colorMatrix) {
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(colorMatrix);
        return colorMatrixColorFilter;
    }

    /**
     * Blends each of the first 15 entries from the identity matrix toward the given filter. At
     * intensity 100 the filter is unchanged, and at intensity 0 the identity is used. For example,
     * with entry 0 at 0.5 and intensity 40: 0.5 + (0.5/100)*60 = 0.8. Off-diagonal entries and
     * offsets blend toward 0.
     */
    public static ColorMatrixColorFilter OpacityChangeOld(float[] colorMatrix, int intensity) {
        float[] newColorMatrix = new float[20];
        newColorMatrix[0] = colorMatrix[0] + ((1 - colorMatrix[0]) / 100) * (100 - intensity);
        newColorMatrix[1] = colorMatrix[1] + ((0 - colorMatrix[1]) / 100) * (100 - intensity);
        newColorMatrix[2] = colorMatrix[2] + ((0 - colorMatrix[2]) / 100) * (100 - intensity);
        newColorMatrix[3] = colorMatrix[3] + ((0 - colorMatrix[3]) / 100) * (100 - intensity);
        newColorMatrix[4] = colorMatrix[4] + ((0 - colorMatrix[4]) / 100) * (100 - intensity);
        //green
        newColorMatrix[5] = colorMatrix[5] + ((0 - colorMatrix[5]) / 100) * (100 - intensity);
        newColorMatrix[6] = colorMatrix[6] + ((1 - colorMatrix[6]) / 100) * (100 - intensity);
        newColorMatrix[7] = colorMatrix[7] + ((0 - colorMatrix[7]) / 100) * (100 - intensity);
        newColorMatrix[8] = colorMatrix[8] + ((0 - colorMatrix[8]) / 100) * (100 - intensity);
        newColorMatrix[9] = colorMatrix[9] + ((0 - colorMatrix[9]) / 100) * (100 - intensity);
        //blue
        newColorMatrix[10] = colorMatrix[10] + ((0 - colorMatrix[10]) / 100) * (100 - intensity);
        newColorMatrix[11] = colorMatrix[11] + ((0 - colorMatrix[11]) / 100) * (100 - intensity);
        newColorMatrix[12] = colorMatrix[12] + ((1 - colorMatrix[12]) / 100) * (100 - intensity);
        newColorMatrix[13] = colorMatrix[13] + ((0 - colorMatrix[13]) / 100) * (100 - intensity);
        newColorMatrix[14] = colorMatrix[14] + ((0 - colorMatrix[14]) / 100) * (100 - intensity);

        // The alpha row is forced to pass alpha through, whatever the input held there.
        newColorMatrix[15] = 0;
        newColorMatrix[16] = 0;
        newColorMatrix[17] = 0;
        newColorMatrix[18] = 1;
        newColorMatrix[19] = 0;
        colorMatrixColorFilter = new ColorMatrixColorFilter(newColorMatrix);
        return colorMatrixColorFilter;
    }

    /**
     * Scales R, G and B around mid-grey 128. Contrast -50 gives scale 0.5 and translate 64, so 0
     * becomes 64 and 255 becomes about 191.5. Contrast 0 gives the identity. Results are clamped
     * to 0-255 when the filter draws.
     */
    public static ColorMatrixColorFilter setContrast(float contrastValue) {
        float scale = 1f + (contrastValue / 100f);
        float translate = (1f - (scale)) * 128f;

        float[] contrastMatrix = new float[]{
                scale, 0, 0, 0, translate,
                0, scale, 0, 0, translate,
                0, 0, scale, 0, translate,
                0, 0, 0, 1, 0,
        };
        ColorMatrix contrastColorMatrix = new ColorMatrix(contrastMatrix);

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(contrastColorMatrix);
        return colorMatrixColorFilter;
    }

    /**
     * Takes its colour coefficients from filterMatrix and its offsets from colorMatrix plus the
     * contrast translate. The alpha columns of the two matrices are added together. The
     * coefficients are not multiplied by scale, so contrast here only shifts each channel by
     * translate.
     */
    public static ColorMatrixColorFilter changeContrastOld(float[] colorMatrix, float[] filterMatrix, float contrastValue) {
        float scale = 1f + (contrastValue / 100f);
        float translate = (1f - (scale)) * 128f;

        float[] newColorMatrix = new float[]{
                filterMatrix[0], 						filterMatrix[1], 						filterMatrix[2], 						filterMatrix[3] + colorMatrix[3], 					colorMatrix[4] + translate,
                filterMatrix[5], 						filterMatrix[6], 						filterMatrix[7], 						filterMatrix[8] + colorMatrix[8], 					colorMatrix[9] + translate,
                filterMatrix[10], 					filterMatrix[11], 					filterMatrix[12], 					filterMatrix[13] + colorMatrix[13], 				colorMatrix[14] + translate,
                0, 										0, 										0, 										1, 										0,
        };
        ColorMatrix contrastColorMatrix = new ColorMatrix(newColorMatrix);

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(contrastColorMatrix);
        return colorMatrixColorFilter;
    }

    /**
     * Applies the same opacity blend as changeOpacity to the coefficients. It then replaces each
     * R, G and B offset with the contrast translate instead of blending the input offset. Contrast
     * 20 gives scale 1.2 and translate -25.6, so every channel is lowered by 25.6 and nothing is
     * scaled.
     */
    public static ColorMatrixColorFilter changeContrastAndOpacityFilter(float[] colorMatrix, float contrastValue, float intensity) {
        float scale = 1f + (contrastValue / 100f);
        float translate = (1f - (scale)) * 128f;

        float[] filterMatrix = new float[20];
        filterMatrix[0] = colorMatrix[0] + ((1 - colorMatrix[0]) / 100) * (100 - intensity);
        filterMatrix[1] = colorMatrix[1] + ((0 - colorMatrix[1]) / 100) * (100 - intensity);
        filterMatrix[2] = colorMatrix[2] + ((0 - colorMatrix[2]) / 100) * (100 - intensity);
        filterMatrix[3] = colorMatrix[3] + ((0 - colorMatrix[3]) / 100) * (100 - intensity);
        filterMatrix[4] = translate;
        //green
        filterMatrix[5] = colorMatrix[5] + ((0 - colorMatrix[5]) / 100) * (100 - intensity);
        filterMatrix[6] = colorMatrix[6] + ((1 - colorMatrix[6]) / 100) * (100 - intensity);
        filterMatrix[7] = colorMatrix[7] + ((0 - colorMatrix[7]) / 100) * (100 - intensity);
        filterMatrix[8] = colorMatrix[8] + ((0 - colorMatrix[8]) / 100) * (100 - intensity);
        filterMatrix[9] = translate;
        //blue
        filterMatrix[10] = colorMatrix[10] + ((0 - colorMatrix[10]) / 100) * (100 - intensity);
        filterMatrix[11] = colorMatrix[11] + ((0 - colorMatrix[11]) / 100) * (100 - intensity);
        filterMatrix[12] = colorMatrix[12] + ((1 - colorMatrix[12]) / 100) * (100 - intensity);
        filterMatrix[13] = colorMatrix[13] + ((0 - colorMatrix[13]) / 100) * (100 - intensity);
        filterMatrix[14] = translate;

        filterMatrix[15] = 0;
        filterMatrix[16] = 0;
        filterMatrix[17] = 0;
        filterMatrix[18] = 1;
        filterMatrix[19] = 0;

        ColorMatrix contrastColorMatrix = new ColorMatrix(filterMatrix);

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(contrastColorMatrix);
        return colorMatrixColorFilter;
    }

    /**
     * Builds a luminance-weighted saturation matrix from the weights 0.212671, 0.715160 and
     * 0.072169, which sum to 1. Value -100 gives scale 0, so every row equals the weights and the
     * output is grey. Value 0 gives the identity. Value 50 gives scale 1.5, with a = -0.5*0.212671
     * ≈ -0.106.
     */
    public static ColorMatrixColorFilter setSaturation(float[] colorMatrix, float saturationVlaue) {
        float scale = 1f + (saturationVlaue / 100f);

        float rWeight = 0.212671f;
        float gWeight = 0.715160f;
        float bWeight = 0.072169f;

        float a = (1f - (scale)) * rWeight;
        float b = (1f - (scale)) * gWeight;
        float c = (1f - (scale)) * bWeight;


        float[] saturationMatrix = new float[]{
                a + (scale), b, c, 0f, 0f,
                a, b + (scale), c, 0f, 0f,
                a, b, c + (scale), 0f, 0f,
                0f, 0f, 0f, 1f, 0f,
        };
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(saturationMatrix);

        return colorMatrixColorFilter;
    }

    public static ColorMatrixColorFilter changeSaturationOld(float[] colorMatrix, float saturation) {
        // The built-in ColorMatrix.setSaturation takes a factor rather than a percentage: 0 is
        // grey and 1 leaves colours unchanged.
        ColorMatrix filterColorMatrix = new ColorMatrix(colorMatrix);
        ColorMatrix saturationColorMatrix = new ColorMatrix();
        saturationColorMatrix.setSaturation(saturation);
        // postConcat applies the saturation after the filter, so the filter's colours are
        // desaturated rather than the other way round.
        filterColorMatrix.postConcat(saturationColorMatrix);

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(filterColorMatrix);

        return colorMatrixColorFilter;
    }

    /**
     * Puts brightnessValue into every R, G and B offset over an identity matrix. A value of 20
     * adds 20 (on the 0-255 scale) to each channel.
     */
    public static ColorMatrixColorFilter setBrightness(float[] colorMatrix, float brightnessValue) {
        float percentage = 1.f;
        float brightness = brightnessValue * percentage;
        float[] brightnessMatrix =  new float[] {
                1f, 						0, 						0f, 					        0f, 									brightness,
                0f,         						1f,									0f, 					        0f,									brightness,
                0f,							        0f, 					1f,					0f, 					brightness,
                0f, 										0f, 										0f,								1f,								0f,
        };

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(brightnessMatrix);

        return colorMatrixColorFilter;
    }

    /**
     * Copies the filter's coefficients and replaces its offsets with the brightness value instead
     * of adding to them. A filter offset of 10 with brightness 20 therefore ends at 20, not 30.
     */
    public static ColorMatrixColorFilter changeBrightnessOld(float[] colorMatrix, float brightness) {
        float percentage = 1.f;
        float marginBrightness = brightness * percentage;
        float []brightnessMatrix =  new float[] {
                colorMatrix[0], 						colorMatrix[1], 						colorMatrix[2], 						colorMatrix[3], 					marginBrightness,
                colorMatrix[5], 						colorMatrix[6], 						colorMatrix[7], 						colorMatrix[8], 					marginBrightness,
                colorMatrix[10], 					colorMatrix[11], 					    colorMatrix[12], 					    colorMatrix[13],			marginBrightness,
                0, 										0f, 										0f, 								1f,								0f,
        };

        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(brightnessMatrix);

        return colorMatrixColorFilter;
    }

    public static ColorMatrixColorFilter adjustAllEffectWithEdit(float[] colorMatrix, float opacity, float brightness, float contrast, float warmth, float saturtaion, float highlights, float shadows) {
        float increasedBrightness;
        float reducedContrast;
        ColorMatrix cm = new ColorMatrix();
        ColorMatrix cm2 = new ColorMatrix();
        // Opacity runs first, so only the input filter is faded toward the identity. The later
        // adjustments act at full strength on that faded matrix.
        float[] opacityMatrix = changeOpacity(colorMatrix, opacity);
        float[] filterMatrix = brightness != 0 ? changeBrightness(opacityMatrix, brightness) : opacityMatrix;
        // Contrast is weakened before use: 70 becomes 50, which changeContrast turns into scale
        // 1.5. The call below always runs because contrast 0 gives scale 1 and translate 0, which
        // leaves the matrix unchanged.
        reducedContrast = contrast != 0 ? contrast / 1.4f : contrast;
        // Contrast multiplies the offsets as well, so a brightness of 20 applied just before
        // becomes 20*1.5 - 64 = -34 when contrast is 70.
        filterMatrix = changeContrast(filterMatrix, reducedContrast);
        if (warmth != 0) {
            filterMatrix = changeWarm(filterMatrix, warmth);
        }
        if (saturtaion != 0) {
            // Saturation goes into cm rather than filterMatrix. When saturation is 0, cm stays the
            // identity from its constructor.
            cm.set(changeSaturationTest(saturtaion));
        }
        if (highlights != 0) {
            increasedBrightness = highlights;
            filterMatrix = changeHighlights(filterMatrix, increasedBrightness);
        }
        if (shadows != 0) {
            increasedBrightness = shadows;
            filterMatrix = changeShadow(filterMatrix, increasedBrightness);
        }
        cm2.set(filterMatrix);
        ColorMatrix finalATrix = new ColorMatrix();
        // setConcat(cm2, cm) applies cm (saturation) to the pixel first and then the chained
        // filter matrix cm2.
        finalATrix.setConcat(cm2, cm);
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(finalATrix);

        return colorMatrixColorFilter;
    }

    /**
     * Same blend as OpacityChangeOld, returned as an array so other helpers can chain on it.
     * Intensity 100 keeps the input, and intensity 0 yields the identity.
     */
    private static float[] changeOpacity(float[] colorMatrix, float intensity) {
        float[] newColorMatrix = new float[20];
        newColorMatrix[0] = colorMatrix[0] + ((1 - colorMatrix[0]) / 100) * (100 - intensity);
        newColorMatrix[1] = colorMatrix[1] + ((0 - colorMatrix[1]) / 100) * (100 - intensity);
        newColorMatrix[2] = colorMatrix[2] + ((0 - colorMatrix[2]) / 100) * (100 - intensity);
        newColorMatrix[3] = colorMatrix[3] + ((0 - colorMatrix[3]) / 100) * (100 - intensity);
        newColorMatrix[4] = colorMatrix[4] + ((0 - colorMatrix[4]) / 100) * (100 - intensity);
        //green
        newColorMatrix[5] = colorMatrix[5] + ((0 - colorMatrix[5]) / 100) * (100 - intensity);
        newColorMatrix[6] = colorMatrix[6] + ((1 - colorMatrix[6]) / 100) * (100 - intensity);
        newColorMatrix[7] = colorMatrix[7] + ((0 - colorMatrix[7]) / 100) * (100 - intensity);
        newColorMatrix[8] = colorMatrix[8] + ((0 - colorMatrix[8]) / 100) * (100 - intensity);
        newColorMatrix[9] = colorMatrix[9] + ((0 - colorMatrix[9]) / 100) * (100 - intensity);
        //blue
        newColorMatrix[10] = colorMatrix[10] + ((0 - colorMatrix[10]) / 100) * (100 - intensity);
        newColorMatrix[11] = colorMatrix[11] + ((0 - colorMatrix[11]) / 100) * (100 - intensity);
        newColorMatrix[12] = colorMatrix[12] + ((1 - colorMatrix[12]) / 100) * (100 - intensity);
        newColorMatrix[13] = colorMatrix[13] + ((0 - colorMatrix[13]) / 100) * (100 - intensity);
        newColorMatrix[14] = colorMatrix[14] + ((0 - colorMatrix[14]) / 100) * (100 - intensity);

        newColorMatrix[15] = 0;
        newColorMatrix[16] = 0;
        newColorMatrix[17] = 0;
        newColorMatrix[18] = 1;
        newColorMatrix[19] = 0;
        return newColorMatrix;
    }

    /**
     * Adds brightnessValue to the existing R, G and B offsets, so repeated calls accumulate. The
     * alpha row is reset to pass-through.
     */
    private static float[] changeBrightness(float[] colorMatrix, float brightnessValue) {
        float percentage = 1.f;
        float brightness = brightnessValue * percentage;

        float[] newColorMatrix = new float[]{
                colorMatrix[0], colorMatrix[1], colorMatrix[2], colorMatrix[3], colorMatrix[4] + brightness,
                colorMatrix[5], colorMatrix[6], colorMatrix[7], colorMatrix[8], colorMatrix[9] + brightness,
                colorMatrix[10], colorMatrix[11], colorMatrix[12], colorMatrix[13], colorMatrix[14] + brightness,
                0, 0, 0, 1, 0,
        };
        return newColorMatrix;
    }

    /**
     * scale and translate keep mid-grey 128 fixed: for contrast 50, scale is 1.5 and translate is
     * -64, and 128*1.5 - 64 = 128. Each R, G and B row is multiplied by scale and translate is
     * added to its offset, so contrast 50 turns 64 into 32 and 192 into 224.
     */
    public static float[] changeContrast(float[] colorMatrix, float contrastValue) {

        float scale = 1f + (contrastValue / 100f);
        float translate = (1f - (scale)) * 128f;

        // Because the offset is scaled too, any shift already in the matrix is stretched along
        // with the colours. Only then is translate added.
        float[] newColorMatrix = new float[]{
                colorMatrix[0] * scale, 						colorMatrix[1] * scale, 						colorMatrix[2] * scale, 						colorMatrix[3] * scale, 					colorMatrix[4] * scale + translate,
                colorMatrix[5] * scale, 						colorMatrix[6] * scale, 						colorMatrix[7] * scale, 						colorMatrix[8] * scale, 					colorMatrix[9] * scale + translate,
                colorMatrix[10] * scale, 					colorMatrix[11] * scale, 					colorMatrix[12] * scale, 					colorMatrix[13] * scale, 				colorMatrix[14] * scale + translate,
                0, 										0, 										0, 										1, 										0,
        };

        return newColorMatrix;
    }

    /**
     * Changes only the red row; green, blue and all offsets are copied unchanged. Each red
     * coefficient moves toward 3 by warmValue/100 of the gap. Warmth 30 on an identity row gives 1
     * + 0.02*30 = 1.6 for red and 0.03*30 = 0.9 for green and blue, so red picks up some green and
     * blue.
     */
    public static float[] changeWarm(float[] colorMatrix, float warmValue) {
        if (warmValue < 0) {
            // A negative value is cut to a third before the blend. For example, -30 becomes -10,
            // giving red 0.8 and green and blue -0.3 on an identity row.
            warmValue /= 3;
            float[] newColorMatrix = new float[]{
                    colorMatrix[0] + ((3 - colorMatrix[0]) / 100) * warmValue, colorMatrix[1] + ((3 - colorMatrix[1]) / 100) * warmValue, colorMatrix[2] + ((3 - colorMatrix[2]) / 100) * warmValue, colorMatrix[3], colorMatrix[4],
                    colorMatrix[5], colorMatrix[6], colorMatrix[7], colorMatrix[8], colorMatrix[9],
                    colorMatrix[10], colorMatrix[11], colorMatrix[12], colorMatrix[13], colorMatrix[14],
                    0, 0, 0, 1, 0,
            };
            return newColorMatrix;
        } else {
            float[] newColorMatrix = new float[]{
                    colorMatrix[0] + ((3 - colorMatrix[0]) / 100) * warmValue, colorMatrix[1] + ((3 - colorMatrix[1]) / 100) * warmValue, colorMatrix[2] + ((3 - colorMatrix[2]) / 100) * warmValue, colorMatrix[3], colorMatrix[4],
                    colorMatrix[5], colorMatrix[6], colorMatrix[7], colorMatrix[8], colorMatrix[9],
                    colorMatrix[10], colorMatrix[11], colorMatrix[12], colorMatrix[13], colorMatrix[14],
                    0, 0, 0, 1, 0,
            };
            return newColorMatrix;
        }
    }

    /**
     * Multiplies the value by 1.5 and adds it to every R, G and B offset. Highlights 20 adds 30 to
     * every pixel's channels, dark or bright alike.
     */
    private static float[] changeHighlights(float[] colorMatrix, float highlightsValue) {
        float percentage = 1.f;
        float brightness = highlightsValue * percentage;

        float highlightsRatio = 1.5f;
        brightness *= highlightsRatio;

        float[] newColorMatrix = new float[]{
                colorMatrix[0], colorMatrix[1], colorMatrix[2], colorMatrix[3], colorMatrix[4] + brightness,
                colorMatrix[5], colorMatrix[6], colorMatrix[7], colorMatrix[8], colorMatrix[9] + brightness,
                colorMatrix[10], colorMatrix[11], colorMatrix[12], colorMatrix[13], colorMatrix[14] + brightness,
                0, 0, 0, 1, 0,
        };
        return newColorMatrix;
    }

    public static float[] changeShadow(float[] filterMatrix, float contrastValue) {
        // The value becomes a contrast-style scale without any scaling of coefficients. Shadows 20
        // gives 0.3, scale 1.3 and translate -38.4, which lowers every channel offset by 38.4.
        // Shadows -20 raises them by 38.4.
        contrastValue = contrastValue / 100 * 1.5f;
        float scale = 1.f + contrastValue;
        float translate = (1.f - (scale)) * 128.f;

        float[] newColorMatrix = new float[]{
                filterMatrix[0], 					filterMatrix[1], 						filterMatrix[2], 						filterMatrix[3], 					filterMatrix[4] + translate,
                filterMatrix[5], 					filterMatrix[6], 						filterMatrix[7], 						filterMatrix[8], 					filterMatrix[9] + translate,
                filterMatrix[10], 					filterMatrix[11], 					filterMatrix[12], 					filterMatrix[13], 				filterMatrix[14] + translate,
                0, 										0, 										0, 										1, 										0,
        };

        return newColorMatrix;
    }

    /**
     * Moves each R, G and B coefficient toward 3.0 by a step based on the luminance saturation
     * matrix. Offsets and the alpha column are copied unchanged. With an identity input and value
     * 0, a, b and c are 0 and scale is 1. The diagonal becomes 1 + (2/100)*2 = 1.04, and each
     * off-diagonal entry becomes (3/100)*3 = 0.09.
     */
    public static float[] changeSaturation(float[] colorMatrix, float saturationVlaue) {
        float saturationPercentage = 3.0f;
        float scale = 1f+(saturationVlaue/100f);
        float rWeight = 0.212671f;
        float gWeight = 0.715160f;
        float bWeight = 0.072169f;

        float a = (1f - (scale)) * rWeight;
        float b = (1f - (scale)) * gWeight;
        float c = (1f - (scale)) * bWeight;

        float[] newColorMatrix =  new float[20];
	/*RED*/
        newColorMatrix[0] = colorMatrix[0]+((saturationPercentage - colorMatrix[0])/100.0f)*(saturationPercentage-(a+(scale)));
        newColorMatrix[1] = colorMatrix[1]+((saturationPercentage - colorMatrix[1])/100.0f)*(saturationPercentage-(b));
        newColorMatrix[2] = colorMatrix[2]+((saturationPercentage - colorMatrix[2])/100.0f)*(saturationPercentage-(c));
        newColorMatrix[3] = colorMatrix[3];
        newColorMatrix[4] = colorMatrix[4];
	/*GREEN*/
        newColorMatrix[5] = colorMatrix[5]+((saturationPercentage - colorMatrix[5])/100.0f)*(saturationPercentage-(a));
        newColorMatrix[6] = colorMatrix[6]+((saturationPercentage - colorMatrix[6])/100.0f)*(saturationPercentage-(b+(scale)));
        newColorMatrix[7] = colorMatrix[7]+((saturationPercentage - colorMatrix[7])/100.0f)*(saturationPercentage-(c));
        newColorMatrix[8] = colorMatrix[8];
        newColorMatrix[9] = colorMatrix[9];
	/*BLUE*/
        newColorMatrix[10] = colorMatrix[10]+((saturationPercentage - colorMatrix[10])/100.0f)*(saturationPercentage-(a));
        newColorMatrix[11] = colorMatrix[11]+((saturationPercentage - colorMatrix[11])/100.0f)*(saturationPercentage-(b));
        newColorMatrix[12] = colorMatrix[12]+((saturationPercentage - colorMatrix[12])/100.0f)*(saturationPercentage-(c+(scale)));
        newColorMatrix[13] = colorMatrix[13];
        newColorMatrix[14] = colorMatrix[14];
	/*ALPHA*/
        newColorMatrix[15] = 0;
        newColorMatrix[16] = 0;
        newColorMatrix[17] = 0;
        newColorMatrix[18] = 1;
        newColorMatrix[19] = 0;

        return  newColorMatrix;
    }

    /**
     * Puts a filter built from cm onto gestureImageView. setSaturation(0) is called on cm only
     * after the filter has been built.
     */
    private void grayScale() {
        ColorMatrix cm = new ColorMatrix();
        ColorMatrixColorFilter colorMatrixColorFilter = new ColorMatrixColorFilter(cm);
        cm.setSaturation(0);
        gestureImageView.setColorFilter(colorMatrixColorFilter);
    }

    public static float[] changeSaturationTest(float amount) {
        // Positive amounts are tripled while negative ones are not. Amount 20 becomes 60 and scale
        // 1.6, while amount -100 gives scale 0, so every row is the weights 0.3086, 0.6094 and
        // 0.0820 and the output is grey.
        if (amount > 0) amount = amount * 3;
        // The returned array has 25 values, five rows of five, and its fourth and fifth rows end
        // with the alpha pass-through 1 and then 1.
        float scale = 1.0f + (amount / 100.0f);
        /*r(1-s)+s   r(1-s) r(1-s)  0 b1
        g(1-s)   g(1-s)+s   g(1-s)   0 b2
        b(1-s)   b(1-s)   b(1-s)+s   0 b3
          0               0               0    1 b4*/
        return new float[]{
                0.3086f * (1 - scale) + scale,
                0.6094f * (1 - scale),
                0.0820f * (1 - scale),
                0,
                0,
                0.3086f * (1 - scale),
                0.6094f * (1 - scale) + scale,
                0.0820f * (1 - scale),
                0,
                0,
                0.3086f * (1 - scale),
                0.6094f * (1 - scale),
                0.0820f * (1 - scale) + scale,
                0,
                0,
                0,
                0,
                0,
                1,
                0,
                0,
                0,
                0,
                0,
                1,
        };
    }

}
