package com.daltaria.controller.helper.filtersmatrix;

import android.graphics.ColorMatrix;

/**
 * Colour-matrix look-alikes of the editor's photo filters, for tinting filter thumbnails at draw
 * time (MatrixHelper.customisedColorMatrixColorFilter). A matrix cannot reproduce tone curves or
 * vignettes, so each entry only approximates its filter with saturation, contrast, brightness and
 * per-channel gains. The names are the ones EditController dispatches on.
 */
public final class FilterMatrixList {

    private FilterMatrixList() {
    }

    /**
     * Returns a new 20-value (4 x 5, row-major) colour matrix for the filter name. A null or
     * unknown name, such as the unfiltered original, gets the identity matrix.
     */
    public static float[] getFilter(String filterName) {
        if (filterName == null) {
            return getMatrix(1f, 1f, 0f, 1f, 1f, 1f);
        }
        switch (filterName) {
            case "Rise":
                return getMatrix(1.0f, 1.0f, 10f, 1.08f, 1.02f, 0.95f);
            case "Hudson":
                return getMatrix(1.0f, 1.1f, 0f, 0.95f, 1.0f, 1.1f);
            case "Mayfair":
                return getMatrix(1.1f, 1.05f, 5f, 1.06f, 1.0f, 0.98f);
            case "Valencia":
                return getMatrix(0.9f, 1.05f, 5f, 1.08f, 1.02f, 0.92f);
            case "Sierra":
                return getMatrix(0.85f, 0.95f, 10f, 1.05f, 1.0f, 0.95f);
            case "Earlybird":
                return getMatrix(0.8f, 1.0f, 5f, 1.1f, 1.0f, 0.85f);
            case "Sutro":
                return getMatrix(0.7f, 1.1f, -10f, 1.05f, 0.95f, 1.0f);
            case "Hefe":
                return getMatrix(1.3f, 1.2f, 0f, 1.05f, 1.0f, 0.9f);
            case "Kelvin":
                return getMatrix(1.2f, 1.0f, 5f, 1.15f, 1.05f, 0.85f);
            case "Bluemess":
                return getMatrix(1.0f, 1.0f, 10f, 0.9f, 1.0f, 1.05f);
            case "Struck":
                return getMatrix(1.2f, 1.15f, 0f, 1.0f, 1.0f, 1.0f);
            case "Lime":
                return getMatrix(1.0f, 1.0f, 0f, 1.0f, 1.05f, 0.9f);
            case "Brightness":
                return getMatrix(1.0f, 1.0f, 40f, 1.0f, 1.0f, 1.0f);
            case "Vignette":
                return getMatrix(1.0f, 1.0f, -10f, 1.0f, 1.0f, 1.0f);
            case "Lo-Fi":
                return getMatrix(1.4f, 1.3f, 0f, 1.0f, 1.0f, 1.0f);
            case "Nashville":
                return getMatrix(0.9f, 1.0f, 10f, 1.12f, 0.98f, 1.0f);
            case "Metropolis":
                return getMatrix(0.0f, 1.4f, 20f, 1.0f, 1.0f, 1.0f);
            case "Saturation":
                return getMatrix(2.0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f);
            case "Tonecurve":
                return getMatrix(1.0f, 1.15f, 0f, 1.05f, 1.0f, 1.0f);
            case "Adele":
                return getMatrix(0.0f, 1.0f, 0f, 1.0f, 1.0f, 1.0f);
            case "Cruz":
                return getMatrix(0.0f, 1.3f, 20f, 1.0f, 1.0f, 1.0f);
            case "Oldmen":
                return getMatrix(0.5f, 1.0f, 10f, 1.1f, 1.05f, 0.85f);
            case "Clarendon":
                return getMatrix(1.15f, 1.5f, -10f, 1.0f, 1.0f, 1.05f);
            case "Amazon":
                return getMatrix(1.0f, 1.2f, 0f, 1.0f, 1.0f, 1.1f);
            default:
                return getMatrix(1f, 1f, 0f, 1f, 1f, 1f);
        }
    }

    /**
     * Saturation first (1 = unchanged, 0 = grey), then contrast around mid-grey 128 plus the
     * brightness offset (0..255 scale), then the red, green and blue gains. Alpha is unchanged.
     */
    private static float[] getMatrix(float saturation, float contrast, float brightness,
                                     float redGain, float greenGain, float blueGain) {
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation);

        float offset = (1f - contrast) * 128f + brightness;
        ColorMatrix contrastMatrix = new ColorMatrix(new float[]{
                contrast, 0, 0, 0, offset,
                0, contrast, 0, 0, offset,
                0, 0, contrast, 0, offset,
                0, 0, 0, 1, 0});
        matrix.postConcat(contrastMatrix);

        ColorMatrix gainMatrix = new ColorMatrix();
        gainMatrix.setScale(redGain, greenGain, blueGain, 1f);
        matrix.postConcat(gainMatrix);

        return matrix.getArray().clone();
    }
}
