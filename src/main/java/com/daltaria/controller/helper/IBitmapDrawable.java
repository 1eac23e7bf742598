/*
 * Declares one method through which an implementer supplies a Bitmap.
 */
package com.daltaria.controller.helper;

import android.graphics.Bitmap;

/**
 * the Interface IBitmapDrawable
 */

public interface IBitmapDrawable {
    Bitmap getBitmap();
}
