// Stand-in for com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubFilter (Zomato
// AndroidPhotoFilters, not served): builds a 256-entry curve from each set of control points with
// monotone cubic (Fritsch-Carlson) interpolation, flat beyond the first and last point. The rgb
// curve is applied to all three channels first, then the red, green and blue curves to their own
// channel. A null (or single-point) set leaves its channel unchanged; alpha is kept.
package com.zomato.photofilters.imageprocessors.subfilters;

import android.graphics.Bitmap;

import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.SubFilter;

import java.util.Arrays;
import java.util.Comparator;

public class ToneCurveSubFilter implements SubFilter {

    private final int[] rgbCurve;
    private final int[] redCurve;
    private final int[] greenCurve;
    private final int[] blueCurve;

    public ToneCurveSubFilter(Point[] rgbKnots, Point[] redKnots, Point[] greenKnots, Point[] blueKnots) {
        rgbCurve = buildCurve(rgbKnots);
        redCurve = buildCurve(redKnots);
        greenCurve = buildCurve(greenKnots);
        blueCurve = buildCurve(blueKnots);
    }

    @Override
    public Bitmap process(Bitmap bitmap) {
        int[] red = new int[256];
        int[] green = new int[256];
        int[] blue = new int[256];
        for (int v = 0; v < 256; v++) {
            int base = rgbCurve[v];
            red[v] = redCurve[base];
            green[v] = greenCurve[base];
            blue[v] = blueCurve[base];
        }
        int[] pixels = Pixels.read(bitmap);
        for (int i = 0; i < pixels.length; i++) {
            int c = pixels[i];
            pixels[i] = Pixels.argb(c >>> 24, red[(c >> 16) & 0xFF], green[(c >> 8) & 0xFF], blue[c & 0xFF]);
        }
        Pixels.write(bitmap, pixels);
        return bitmap;
    }

    /**
     * Curve through the knots (sorted by x; of knots with the same x the last one counts). Fewer
     * than two knots give the identity curve.
     */
    static int[] buildCurve(Point[] knots) {
        int[] curve = new int[256];
        if (knots == null || knots.length < 2) {
            for (int v = 0; v < 256; v++) {
                curve[v] = v;
            }
            return curve;
        }
        Point[] sorted = Arrays.copyOf(knots, knots.length);
        Arrays.sort(sorted, new Comparator<Point>() {
            @Override
            public int compare(Point a, Point b) {
                return Float.compare(a.x, b.x);
            }
        });
        int n = 0;
        float[] xs = new float[sorted.length];
        float[] ys = new float[sorted.length];
        for (Point p : sorted) {
            if (n > 0 && p.x == xs[n - 1]) {
                ys[n - 1] = p.y;
            } else {
                xs[n] = p.x;
                ys[n] = p.y;
                n++;
            }
        }
        if (n < 2) {
            for (int v = 0; v < 256; v++) {
                curve[v] = Pixels.clamp(ys[0]);
            }
            return curve;
        }
        float[] tangents = monotoneTangents(xs, ys, n);
        int segment = 0;
        for (int v = 0; v < 256; v++) {
            float y;
            if (v <= xs[0]) {
                y = ys[0];
            } else if (v >= xs[n - 1]) {
                y = ys[n - 1];
            } else {
                while (v > xs[segment + 1]) {
                    segment++;
                }
                float h = xs[segment + 1] - xs[segment];
                float t = (v - xs[segment]) / h;
                float t2 = t * t;
                float t3 = t2 * t;
                y = (2 * t3 - 3 * t2 + 1) * ys[segment]
                        + (t3 - 2 * t2 + t) * h * tangents[segment]
                        + (-2 * t3 + 3 * t2) * ys[segment + 1]
                        + (t3 - t2) * h * tangents[segment + 1];
            }
            curve[v] = Pixels.clamp(y);
        }
        return curve;
    }

    /**
     * Fritsch-Carlson tangents: they keep the curve from overshooting between knots, so a rising
     * set of knots gives a rising curve.
     */
    private static float[] monotoneTangents(float[] xs, float[] ys, int n) {
        float[] slopes = new float[n - 1];
        for (int i = 0; i < n - 1; i++) {
            slopes[i] = (ys[i + 1] - ys[i]) / (xs[i + 1] - xs[i]);
        }
        float[] tangents = new float[n];
        tangents[0] = slopes[0];
        tangents[n - 1] = slopes[n - 2];
        for (int i = 1; i < n - 1; i++) {
            tangents[i] = slopes[i - 1] * slopes[i] <= 0 ? 0 : (slopes[i - 1] + slopes[i]) / 2;
        }
        for (int i = 0; i < n - 1; i++) {
            if (slopes[i] == 0) {
                tangents[i] = 0;
                tangents[i + 1] = 0;
                continue;
            }
            float a = tangents[i] / slopes[i];
            float b = tangents[i + 1] / slopes[i];
            float sum = a * a + b * b;
            if (sum > 9) {
                float scale = 3 / (float) Math.sqrt(sum);
                tangents[i] = scale * a * slopes[i];
                tangents[i + 1] = scale * b * slopes[i];
            }
        }
        return tangents;
    }
}
