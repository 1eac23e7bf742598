// Part of the stand-in for Zomato AndroidPhotoFilters (not served): shared pixel access and
// clamping for the sub-filters.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

final class Pixels {

    private Pixels() {
    }

    static int[] read(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        return pixels;
    }

    static void write(Bitmap bitmap, int[] pixels) {
        int width = bitmap.getWidth();
        bitmap.setPixels(pixels, 0, width, 0, 0, width, bitmap.getHeight());
    }

    static int clamp(int value) {
        return value < 0 ? 0 : (value > 255 ? 255 : value);
    }

    static int clamp(float value) {
        return clamp(Math.round(value));
    }

    static int argb(int alpha, int red, int green, int blue) {
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
