package com.daltaria.controller.manager;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap operations used by the collage screens.
 */
public class BitmapManager {

    /**
     * Returns a new bitmap turned clockwise by the given degrees. A null bitmap is returned as
     * null.
     */
    public static Bitmap rotateBitmap(Bitmap source, float degrees) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }
}
