// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ContrastSubFilter (Zomato
// AndroidPhotoFilters, not served): scales each colour channel's distance from mid grey by the
// contrast factor (1.0 keeps the image), clamped; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class ContrastSubFilter implements SubFilter {

    private final float contrast;

    public ContrastSubFilter(float contrast) {
        this.contrast = contrast;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] lookup = new int[256];
        for (int v = 0; v < 256; v++) {
            lookup[v] = Pixels.clamp(((v / 255f - 0.5f) * contrast + 0.5f) * 255f);
        }
        int[] pixels = Pixels.read(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Pixels.argb(c >>> 24, lookup[(c >> 16) & 0xFF], lookup[(c >> 8) & 0xFF], lookup[c & 0xFF]);
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }
}
