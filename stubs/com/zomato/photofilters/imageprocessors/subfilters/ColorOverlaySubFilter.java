// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubFilter (Zomato
// AndroidPhotoFilters, not served): adds depth * factor to each colour channel, so (100, 0.2f,
// 0.2f, 0.1f) adds 20 to red and green and 10 to blue. Clamped; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ColorOverlaySubFilter implements SubFilter {

    private final int depth;
    private final float red;
    private final float green;
    private final float blue;

    public ColorOverlaySubFilter(int depth, float red, float green, float blue) {
        this.depth = depth;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        float addRed = depth * red;
        float addGreen = depth * green;
        float addBlue = depth * blue;
        int[] pixels = Pixels.read(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Pixels.argb(c >>> 24,
                    Pixels.clamp(((c >> 16) & 0xFF) + addRed),
                    Pixels.clamp(((c >> 8) & 0xFF) + addGreen),
                    Pixels.clamp((c & 0xFF) + addBlue));
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }
}
