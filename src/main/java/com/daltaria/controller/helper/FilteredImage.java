/*
 * Copies every pixel of a bitmap into an array on construction, then at once recolours the bitmap
 * in place, boosting green and dimming red and blue. The bitmap passed in must be mutable because
 * pixels are written back with setPixel, and getImage returns that same, now changed, bitmap.
 */
package com.daltaria.controller.helper;

import android.graphics.Bitmap;
import android.graphics.Color;

public class FilteredImage {
    private int width, height;
    private Bitmap image;
    private int[] colorArray;

    public FilteredImage(Bitmap img) {
        image = img;
        width = image.getWidth();
        height = image.getHeight();
        colorArray = new int[width * height];
        image.getPixels(colorArray, 0, width, 0, 0, width, height);
        //apply filter to the image
        applyHighlightFilter();
    }


    /**
     * Reads the snapshot taken before filtering, so it still returns the original colours after
     * the constructor has run.
     */
    public int getPixelColor(int x, int y) {
        return colorArray[(y * width) + x];
    }

    public Bitmap getImage() {
        return image;
    }

    private void applyHighlightFilter() {
        for (int i = 0; i < width; i++) {
            for (int j = 0; j < height; j++) {
                int currentColor = getPixelColor(i, j);
                int alpha = Color.alpha(currentColor);
                int red = Color.red(currentColor);
                int green = Color.green(currentColor);
                int blue = Color.blue(currentColor);

                // For example, (100, 200, 50) becomes (80, 255, 40), with green clamped from 320;
                // only the upper clamps can trigger, since every factor is positive.
                red = (int) ((double) red * 0.8);
                green = (int) ((double) green * 1.6);
                blue = (int) ((double) blue * 0.8);

                if (red > 255)
                    red = 255;
                else if (red < 0)
                    red = 0;

                if (green > 255)
                    green = 255;
                else if (green < 0)
                    green = 0;

                if (blue > 255)
                    blue = 255;
                else if (blue < 0)
                    blue = 0;

                int newCol = Color.argb(alpha, red, green, blue);
                image.setPixel(i, j, newCol);
            }
        }
    }
}
