// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter (Zomato
// AndroidPhotoFilters, not served): moves each pixel away from (level > 1) or towards (level < 1)
// its own grey value (Rec. 601 luma); 1.0 keeps the image, 0 gives greys, negative values invert
// the colours around the grey. Clamped; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class SaturationSubfilter implements SubFilter {

    private final float level;

    public SaturationSubfilter(float level) {
        this.level = level;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] pixels = Pixels.read(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            int r = (c >> 16) & 0xFF;
            int g = (c >> 8) & 0xFF;
            int b = c & 0xFF;
            float grey = 0.299f * r + 0.587f * g + 0.114f * b;
            pixels[i] = Pixels.argb(c >>> 24,
                    Pixels.clamp(grey + (r - grey) * level),
                    Pixels.clamp(grey + (g - grey) * level),
                    Pixels.clamp(grey + (b - grey) * level));
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }
}
