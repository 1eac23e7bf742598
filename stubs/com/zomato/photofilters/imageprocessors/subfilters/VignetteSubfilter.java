// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter (Zomato
// AndroidPhotoFilters, not served; the original lays a vignette drawable over the image): darkens
// each pixel by (alpha / 255) * d * d, where d is its distance from the centre relative to the
// distance of a corner, so the centre keeps its colour and the corners darken most. Alpha 0 keeps
// the image; the pixel's own alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.content.Context;
import android.graphics.Bitmap;

import com.zomato.photofilters.imageprocessors.SubFilter;

public class VignetteSubfilter implements SubFilter {

    private final int alpha;

    /**
     * The context is part of the callers' signature; the stand-in computes the vignette and reads
     * no resources from it.
     */
    public VignetteSubfilter(Context context, int alpha) {
        this.alpha = alpha;
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        float strength = Math.max(0, Math.min(255, alpha)) / 255f;
        if (strength == 0) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float centreX = (width - 1) / 2f;
        float centreY = (height - 1) / 2f;
        float cornerDistanceSquared = centreX * centreX + centreY * centreY;
        int[] pixels = Pixels.read(bitmap);
        for (int y = 0; y < height; y++) {
            float dy = y - centreY;
            for (int x = 0; x < width; x++) {
                float dx = x - centreX;
                float relative = cornerDistanceSquared == 0 ? 0 : (dx * dx + dy * dy) / cornerDistanceSquared;
                float keep = 1 - strength * relative;
                int i = y * width + x;
                int c = pixels[i];
                pixels[i] = Pixels.argb(c >>> 24,
                        Pixels.clamp(((c >> 16) & 0xFF) * keep),
                        Pixels.clamp(((c >> 8) & 0xFF) * keep),
                        Pixels.clamp((c & 0xFF) * keep));
            }
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }
}
