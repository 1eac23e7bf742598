// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubFilter (Zomato
// AndroidPhotoFilters, not served): adds the brightness value to the red, green and blue of every
// pixel (0..255 scale), clamped; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class BrightnessSubFilter implements SubFilter {

    private final int brightness;

    public BrightnessSubFilter(int brightness) {
        this.brightness = brightness;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] pixels = Pixels.read(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Pixels.argb(c >>> 24,
                    Pixels.clamp(((c >> 16) & 0xFF) + brightness),
                    Pixels.clamp(((c >> 8) & 0xFF) + brightness),
                    Pixels.clamp((c & 0xFF) + brightness));
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }
}
