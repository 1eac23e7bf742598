/*
 * Checks the image-editing rules in EditController, MatrixHelper and StickerItem, using
 * Robolectric's native graphics so bitmaps hold real pixels. The first test runs each named filter
 * over a 256-pixel test image at every slider level from 0 to 100. It records the levels whose
 * output differs from the level just below. The second applies the colour matrices by hand to
 * single colours, then checks the combined edit path on a grey bitmap. The third places a sticker
 * in a 400×300 view and traces how moving its handle moves, scales and rotates it.
 */
package com.daltaria.controller.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.view.View;

import com.daltaria.controller.helper.filtersmatrix.MatrixHelper;
import com.daltaria.controller.helper.sticker.StickerItem;
import com.daltaria.view.activity.ConstraintActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The rules under the editor: filter level bands, the adjustment matrices, sticker geometry. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorRulesTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Boxes the levels into a List so they compare equal to the recorded list.
     */
    private static List<Integer> levels(int... levels) {
        List<Integer> list = new ArrayList<>();
        for (int level : levels) list.add(level);
        return list;
    }

    /**
     * Each filter's slider levels where the pixels change from the level below: the lower edge
     * of every band (every level for the filters that follow the slider smoothly), and no level
     * fails.
     */
    @Test
    public void everyFilterChangesItsPixelsExactlyAtItsBandEdges() {
        // Any filter not in edges is expected to change at each multiple of 10.
        List<Integer> decades = levels(10, 20, 30, 40, 50, 60, 70, 80, 90);
        List<Integer> everyLevel = new ArrayList<>();
        for (int level = 1; level <= 100; level++) everyLevel.add(level);
        Map<String, List<Integer>> edges = new HashMap<>();
        edges.put("Original", levels());
        edges.put("Rise", levels(10, 20, 30, 40, 50, 60, 65, 70, 80, 90));
        edges.put("Hudson", levels(10, 20, 30, 40, 50, 60, 75, 80, 85, 90, 95));
        edges.put("Earlybird", levels(30, 50, 70, 90));
        // Sutro's edge at 1 means level 0 gives different pixels from level 1.
        edges.put("Sutro", levels(1, 10, 20, 30, 40, 50, 60, 70, 80, 90));
        // Lime, Vignette and Oldmen follow the slider, so every level from 1 to 100 differs from
        // the one below it.
        edges.put("Lime", everyLevel);
        edges.put("Vignette", everyLevel);
        edges.put("Oldmen", everyLevel);

        // All 256 values in each channel.
        Bitmap photo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        // Pixel i sits at (i % 16, i / 16) with red i, green 255 − i and blue (7i) & 255; for
        // example, i = 37 gives (37, 218, 3), since 259 & 255 = 3.
        for (int i = 0; i < 256; i++) {
            photo.setPixel(i % 16, i / 16, Color.rgb(i, 255 - i, (i * 7) & 255));
        }
        for (String name : ConstraintActivity.FILTER_NAMES) {
            List<Integer> changed = new ArrayList<>();
            int[] previous = null;
            // Level 0 only seeds previous, so it never appears in changed.
            for (int level = 0; level <= 100; level++) {
                // Reset before every call, so no state left by the previous level or filter shapes
                // this result.
                EditController.resetAllEditController();
                Bitmap result = EditController.ApplyFilterEditChanges(context, photo, name, level, 0, 0, 0, 0,
                        EditController.currentHighlight, EditController.currentShadow);
                int[] pixels = new int[256];
                // Stride 16 copies the whole 16×16 result, row by row, into the 256 ints.
                result.getPixels(pixels, 0, 16, 0, 0, 16, 16);
                if (previous != null && !Arrays.equals(previous, pixels)) changed.add(level);
                previous = pixels;
            }
            // The filter name is the failure message; a filter missing from edges falls back to
            // decades.
            assertEquals(name, edges.containsKey(name) ? edges.get(name) : decades, changed);
        }
    }

    /**
     * Multiplies a colour by the 4×5 row-major ColorMatrix: row k uses m[5k] to m[5k+2] on r, g
     * and b, and m[5k+4] is its offset. The alpha column and alpha row are left out.
     */
    private static float[] apply(ColorMatrix matrix, float r, float g, float b) {
        float[] m = matrix.getArray();
        return new float[]{m[0] * r + m[1] * g + m[2] * b + m[4], m[5] * r + m[6] * g + m[7] * b + m[9],
                m[10] * r + m[11] * g + m[12] * b + m[14]};
    }

    @Test
    public void adjustmentMatricesAddBrightnessScaleContrastAroundMidGreyAndKeepGreyUnderSaturation() {
        // Brightness 30 adds 30 to each channel, so (100, 50, 0) becomes (130, 80, 30).
        assertArrayEquals(new float[]{130, 80, 30}, apply(EditController.changeBrightness(30), 100, 50, 0), 0.01f);
        // contrast 50 → ×1.5 around 127.5
        assertArrayEquals(new float[]{127.5f, 202.5f, 52.5f}, apply(EditController.changeContrast(0.5f), 127.5f, 177.5f, 77.5f), 0.01f);
        // the combined edit filter's contrast 70 (÷1.4 → 50) scales around 128
        ColorMatrix combined = new ColorMatrix();
        // Starts from the identity array; getColorMatrix writes the result into combined for
        // apply.
        MatrixHelper.adjustAllEffectWithEdit(new ColorMatrix().getArray(), 100, 0, 70, 0, 0, 0, 0).getColorMatrix(combined);
        // Around 128 at ×1.5, green 192 goes to 128 + 1.5 × 64 = 224 and blue 64 goes to 128 − 96
        // = 32.
        assertArrayEquals(new float[]{128, 224, 32}, apply(combined, 128, 192, 64), 0.01f);
        // A grey has no distance from its own weighted grey, so saturation leaves (90, 90, 90)
        // unchanged.
        assertArrayEquals(new float[]{90, 90, 90}, apply(EditController.changeSaturation(40), 90, 90, 90), 0.01f);
        // Saturation −100 removes all colour, so the three channels come out equal.
        float[] grey = apply(EditController.changeSaturation(-100), 200, 100, 0);
        assertEquals(grey[0], grey[1], 0.01f);
        assertEquals(grey[1], grey[2], 0.01f);
        // positive saturation is tripled: 10 gives 1.3× the distance from the weighted grey
        float[] more = apply(EditController.changeSaturation(10), 200, 100, 0);
        // The weighted grey is 0.3086 × 200 + 0.6094 × 100 = 122.66, so red is expected at 122.66
        // + 1.3 × 77.34 ≈ 223.2.
        assertEquals(0.3086f * 200 + 0.6094f * 100 + 1.3f * (200 - (0.3086f * 200 + 0.6094f * 100)), more[0], 0.05f);

        // Through ApplyEditChanges on pixels: brightness first, then contrast.
        Bitmap photo = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.rgb(100, 100, 100));
        // Reset so no edit state from the earlier calls is applied together with these values.
        EditController.resetAllEditController();
        Bitmap result = EditController.ApplyEditChanges(photo, null, 100, 27.5, 0, 0, 121, 100);
        // The uniform grey 100 is expected to come out as uniform grey 128.
        assertEquals(Color.rgb(128, 128, 128), result.getPixel(0, 0));
    }

    @Test
    public void aStickerStartsCentredAtHalfWidthAndMovesScalesAndRotatesAboutItsCentre() {
        View view = new View(context);
        // Laid out at 400×300 so the sticker has a view size to fit itself to.
        view.layout(0, 0, 400, 300);
        StickerItem sticker = new StickerItem(context);
        sticker.init(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888), view);
        // The 300×100 bitmap starts 200 wide, half the view's 400, and centred at (200, 150).
        assertEquals(200, sticker.getDstRect().width(), 0);
        assertEquals(200, sticker.getDstRect().centerX(), 0);
        assertEquals(150, sticker.getDstRect().centerY(), 0);

        // Moving by (−50, 20) puts the centre at (150, 170), and the help box follows it.
        sticker.updatePos(-50, 20);
        assertEquals(150, sticker.getDstRect().centerX(), 0);
        assertEquals(170, sticker.getHelpBox().centerY(), 0);

        // Dragging the handle straight out to 1.5 times its distance scales by 1.5 and keeps the angle.
        float dx = sticker.getDetectRotateRect().centerX() - 150, dy = sticker.getDetectRotateRect().centerY() - 170;
        // The handle moves by half its offset from the centre (150, 170), which puts it at 1.5
        // times the distance on the same line, so the width grows from 200 to 300.
        sticker.updateRotateAndScale(dx / 2, dy / 2, 0, 0);
        assertEquals(300, sticker.getDstRect().width(), 0.5);
        assertEquals(150, sticker.getDstRect().centerX(), 0.5);
        assertEquals(0, sticker.getRoatetAngle(), 0.5);

        // Dragging it a quarter turn round the centre (clockwise on screen) rotates by +90.
        dx = sticker.getDetectRotateRect().centerX() - 150;
        dy = sticker.getDetectRotateRect().centerY() - 170;
        // The move (−dy − dx, dx − dy) turns the handle's offset (dx, dy) into (−dy, dx). That is
        // the same length turned 90°, clockwise with y pointing down, so the width stays 300.
        sticker.updateRotateAndScale(-dy - dx, dx - dy, 0, 0);
        assertEquals(90, sticker.getRoatetAngle(), 0.5);
        assertEquals(300, sticker.getDstRect().width(), 0.5);

        // A shrink below 15% of the first width is refused.
        dx = sticker.getDetectRotateRect().centerX() - 150;
        dy = sticker.getDetectRotateRect().centerY() - 170;
        // This leaves the handle at 5% of its distance, a scale to 15 wide. That is 7.5% of the
        // first 200, below the 30 allowed, so the width stays 300.
        sticker.updateRotateAndScale(-dx * 0.95f, -dy * 0.95f, 0, 0);
        assertEquals(300, sticker.getDstRect().width(), 0.5);
    }
}
