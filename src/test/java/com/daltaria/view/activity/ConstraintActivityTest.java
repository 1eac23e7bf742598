/*
 * Robolectric tests of ConstraintActivity, the photo editor, run with native graphics on a fixed
 * screen. Most tests open a 120x80 photo of colour PHOTO by file URI and pick a tool from the
 * style list by position: 0 filter, 1 adjust, 2 border, 3 sticker, 4 text, 5 doodle. They drive it
 * with row taps, the slider and touch gestures sent through the window, then read pixels of the
 * shown or edited bitmap. Static fields shared between activities are reset before each test, and
 * the helpers idle the main looper so posted work runs before any assertion. Multi-print tests set
 * MultiPrintActivity's static bitmap and read the edit back from static fields.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.Model.TextStickerItem;
import com.daltaria.R;
import com.daltaria.controller.dialogfragments.StyleTextDialogFragment;
import com.daltaria.controller.helper.EditController;
import com.daltaria.controller.helper.sticker.StickerItem;
import com.daltaria.controller.helper.sticker.StickerView;
import com.daltaria.controller.helper.textsticker.TextStickerView;
import com.daltaria.controller.util.Global;
import com.daltaria.view.fragment.SharePopupDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** The photo editor's jobs, opened the way the gallery, the camera and multi-print open it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class ConstraintActivityTest {
    /**
     * Opaque, with red 0x80, green 0x60 and blue 0x40; the brightness check adds to each of these
     * channels.
     */
    private static final int PHOTO = 0xFF806040;
    private final Context context = RuntimeEnvironment.getApplication();
    private ConstraintActivity editor;
    private ActivityController<ConstraintActivity> controller;

    @Before
    public void reset() {
        // Static fields live on between tests in one JVM, so each test starts them from null,
        // false and 0.
        ConstraintActivity.multiPrintUpdatedImageBitmap = null;
        MainActivity.resumeStatus = false;
        Global.printerStatus = 0;
    }

    /** A 120x80 brown photo on disk, sent as the gallery and the camera send it. */
    private ConstraintActivity openPhoto() throws Exception {
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(context, ConstraintActivity.class);
        intent.putExtra("IMAGE_PATH", "file://" + file.getAbsolutePath());
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", 0);
        // The controller is kept so a test can recreate the activity later.
        controller = Robolectric.buildActivity(ConstraintActivity.class, intent).setup();
        editor = controller.get();
        idle();
        return editor;
    }

    private static void idle() {
        // 100 ms of main-looper time lets posted UI work and short delays run before the next
        // step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private <T extends View> T view(int id) {
        return editor.findViewById(id);
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) view(R.id.editImageView)).getDrawable()).getBitmap();
    }

    /** Taps the given view of the adapter's row at position. */
    private void tapRow(int recyclerId, int position, int viewId) {
        RecyclerView recyclerView = view(recyclerId);
        // A row must be scrolled into view and laid out before a view holder exists for it; the
        // assert names the position when it still doesn't.
        recyclerView.scrollToPosition(position);
        idle();
        RecyclerView.ViewHolder holder = recyclerView.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        holder.itemView.findViewById(viewId).performClick();
        idle();
    }

    private void tool(int position) {
        tapRow(R.id.styleRecyclerView, position, R.id.linearLayoutStyleItem);
    }

    /** Opens the photo in the doodle tool with the palette's third colour, red, picked. */
    private void openDoodleInRed() throws Exception {
        openPhoto();
        tool(5);
        tapRow(R.id.editToolRecyclerView, 2, R.id.doodleLinearlayout);
    }

    private void slide(int progress) {
        ((SeekBar) view(R.id.editSeekBar)).setProgress(progress);
    }

    /** Draws the editing area once, as a frame on screen would (the stickers place their boxes). */
    private void drawFrame() {
        View frame = view(R.id.editFrameLayout);
        // The canvas's bitmap is thrown away; only what drawing sets up in the sticker views is
        // wanted.
        frame.draw(new Canvas(Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A touch gesture in the view's own coordinates, dispatched through the window. */
    private void gesture(View target, long start, float[]... points) {
        // Points are shifted by the target's position in the window and sent to the decor view, so
        // the whole hierarchy routes them as it would a real touch. The first point is DOWN, the
        // last UP and any in between MOVE, with event times 20 ms apart and 20 ms of idling after
        // each. On a view at (0, 100) in the window, at(10, 5) lands at (10, 105).
        int[] origin = new int[2];
        target.getLocationInWindow(origin);
        View root = editor.getWindow().getDecorView();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(start, start + i * 20, action,
                    origin[0] + points[i][0], origin[1] + points[i][1], 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    private static float[] at(float x, float y) {
        return new float[]{x, y};
    }

    /** The photo's pixel under a point of the editing area. */
    private static int pixelAt(Bitmap result, ImageView imageView, float x, float y) {
        // Inverts the ImageView's image matrix to map a point of the view back into bitmap
        // coordinates and reads that pixel; with the image scaled 2x and shifted down 50 px, the
        // point (100, 150) maps to pixel (50, 50).
        float[] point = {x, y};
        android.graphics.Matrix inverse = new android.graphics.Matrix();
        imageView.getImageMatrix().invert(inverse);
        inverse.mapPoints(point);
        return result.getPixel((int) point[0], (int) point[1]);
    }

    @Test
    public void opensThePhotoFromTheGalleryCameraAndMultiPrint() throws Exception {
        openPhoto();
        // The photo is shown at its own 120 px width, and its centre pixel is still PHOTO.
        assertEquals(120, shown().getWidth());
        assertEquals(PHOTO, shown().getPixel(60, 40));

        Bitmap preview = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        // Multi-print mode sends no IMAGE_PATH; the editor shows MultiPrintActivity's static
        // selectedBitmap, set here by reflection.
        ReflectionHelpers.setStaticField(MultiPrintActivity.class, "selectedBitmap", preview);
        Intent intent = new Intent(context, ConstraintActivity.class);
        intent.putExtra("Social_id", 0L);
        intent.putExtra("KEY_PRINT", "MULTI_PRINT");
        editor = Robolectric.buildActivity(ConstraintActivity.class, intent).setup().get();
        assertEquals(Color.BLUE, shown().getPixel(10, 10));
    }

    @Test
    public void aFilterPickedFromItsThumbnailIsReappliedAtTheSliderLevel() throws Exception {
        openPhoto();
        tool(0);
        RecyclerView list = view(R.id.editToolRecyclerView);
        // The filter list has one row per FILTER_NAMES entry, and Lo-Fi is found by name so the
        // test doesn't depend on the list's order.
        assertEquals(ConstraintActivity.FILTER_NAMES.length, list.getAdapter().getItemCount());
        int loFi = java.util.Arrays.asList(ConstraintActivity.FILTER_NAMES).indexOf("Lo-Fi");
        tapRow(R.id.editToolRecyclerView, loFi, R.id.imageViewFilter);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(loFi);
        // The tapped row's thumbnail must have been drawn.
        assertNotNull(((ImageView) row.itemView.findViewById(R.id.imageViewFilter)).getDrawable());
        int full = shown().getPixel(60, 40);
        // Picking the filter applies it at once, changing the centre pixel from PHOTO.
        assertNotEquals(PHOTO, full);

        // At slider level 35 the filter is applied again. The expected pixel comes from running
        // ApplyFilterEditChanges on a fresh copy of the photo at level 35, after EditController's
        // state is reset, and it must differ from the full-strength pixel.
        slide(35);
        Bitmap photo = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        photo.eraseColor(PHOTO);
        EditController.resetAllEditController();
        int expected = EditController.ApplyFilterEditChanges(context, photo, "Lo-Fi", 35, 0, 0, 0, 0, 121, 100).getPixel(60, 40);
        assertEquals(expected, shown().getPixel(60, 40));
        assertNotEquals(full, expected);
    }

    @Test
    public void eachAdjustmentChangesThePhoto() throws Exception {
        openPhoto();
        tool(1);
        // brightness, contrast, saturation, warmth, highlights, shadows
        int[] progress = {160, 160, 160, 0, 190, 190};
        int previous = shown().getPixel(60, 40);
        for (int adjust = 0; adjust < progress.length; adjust++) {
            tapRow(R.id.editToolRecyclerView, adjust, R.id.linearLayoutEditItem);
            slide(progress[adjust]);
            int now = shown().getPixel(60, 40);
            // Each adjustment must change the centre pixel from what the previous one left, so the
            // edits stack on one photo.
            assertNotEquals("adjustment " + adjust, previous, now);
            previous = now;
            if (adjust == 0) {
                // Brightness at 160 adds 60 to each channel: 0x80, 0x60 and 0x40 become 0xBC, 0x9C
                // and 0x7C.
                assertEquals(Color.rgb(0x80 + 60, 0x60 + 60, 0x40 + 60), now);
            }
        }
    }

    @Test
    public void aBorderFramesThePhotoAndAStickerMovesScalesAndIsDrawnIn() throws Exception {
        openPhoto();
        tool(2);
        // Border row 2 turns the corner pixel black and leaves the centre as PHOTO.
        tapRow(R.id.editToolRecyclerView, 2, R.id.imageViewFilter);
        assertEquals(Color.BLACK, shown().getPixel(0, 0));
        assertEquals(PHOTO, shown().getPixel(60, 40));

        tool(3);
        // The first sticker is added; the test reads it from the sticker bank under key 1.
        tapRow(R.id.editToolRecyclerView, 0, R.id.imageViewStricker);
        StickerView stickerView = view(R.id.stickerView);
        StickerItem sticker = stickerView.getBank().get(1);
        float width = sticker.getDstRect().width();
        float cx = sticker.getDstRect().centerX(), cy = sticker.getDstRect().centerY();
        // Dragging from the sticker's centre by (-40, +20), with the last point repeated as the
        // UP, must move its centre 40 px left.
        gesture(stickerView, SystemClock.uptimeMillis(), at(cx, cy), at(cx - 20, cy + 10), at(cx - 40, cy + 20), at(cx - 40, cy + 20));
        assertEquals(cx - 40, sticker.getDstRect().centerX(), 0.5);
        // The rotate handle lies (dx, dy) from the centre; dragging it out to 1.5 times that
        // offset along the same line must scale the sticker 1.5 times, as a handle 100 px right of
        // the centre dragged to 150 px would.
        float hx = sticker.getDetectRotateRect().centerX(), hy = sticker.getDetectRotateRect().centerY();
        float dx = hx - sticker.getDstRect().centerX(), dy = hy - sticker.getDstRect().centerY();
        gesture(stickerView, SystemClock.uptimeMillis(), at(hx, hy), at(hx + dx / 4, hy + dy / 4), at(hx + dx / 2, hy + dy / 2), at(hx + dx / 2, hy + dy / 2));
        assertEquals(1.5f, sticker.getDstRect().width() / width, 0.05f);

        // getEditedBitmap draws the sticker into the photo. The point under its centre, mapped
        // back through the image matrix, must show the sticker's colour, and the sticker must no
        // longer draw its help frame.
        Bitmap result = editor.getEditedBitmap();
        ImageView imageView = view(R.id.editImageView);
        // The first sticker in assets/stickers is the green square.
        assertEquals(0xFF43A047, pixelAt(result, imageView, sticker.getDstRect().centerX(), sticker.getDstRect().centerY()));
        assertFalse(sticker.isDrawHelpTool());
    }

    @Test
    public void aBorderPickedForAPhotoThatCouldNotBeOpenedLeavesTheEditorOpen() throws Exception {
        // finalFilterBitmap is cleared so that nothing left by an earlier test is used in place of
        // the missing file.
        EditController.finalFilterBitmap = null;
        Intent intent = new Intent(context, ConstraintActivity.class);
        // No file exists at this path, so the photo can't be decoded; picking a border afterwards
        // must leave the editor open.
        intent.putExtra("IMAGE_PATH", "file://" + new File(context.getCacheDir(), "missing.png").getAbsolutePath());
        intent.putExtra("KEY_PRINT", "SINGLE_PRINT");
        intent.putExtra("Social_id", 0);
        editor = Robolectric.buildActivity(ConstraintActivity.class, intent).setup().get();
        idle();
        tool(2);
        tapRow(R.id.editToolRecyclerView, 2, R.id.imageViewFilter);
        assertFalse(editor.isFinishing());
    }

    @Test
    public void textIsTypedStyledEditedOnDoubleTapAndDeletedOnTheBin() throws Exception {
        openPhoto();
        tool(4);
        // The text tool shows StyleTextDialogFragment through the platform fragment manager, not
        // the support one, and the test finds it by tag.
        StyleTextDialogFragment dialog = (StyleTextDialogFragment) editor.getFragmentManager().findFragmentByTag("StyleTextDialogFragment");
        View dialogView = dialog.getView();
        ((EditText) dialogView.findViewById(R.id.styleEditText)).setText("Hello");
        dialogView.findViewById(R.id.colorRelativelayout).performClick();
        RecyclerView colors = dialogView.findViewById(R.id.recyclerViewColor);
        // The colour list is measured and laid out at 400x80 by hand so that its view holders
        // exist, and position 2 is the palette's third colour.
        colors.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        colors.layout(0, 0, 400, 80);
        colors.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.colorsImageView).performClick();
        // The expected colour is read from the same palette resource rather than written as a
        // number.
        int red = context.getResources().getIntArray(R.array.edit_color_palette)[2];
        dialogView.findViewById(R.id.saveTextButton).performClick();
        idle();

        TextStickerView textView = view(R.id.textStickerView);
        // Saving adds exactly one text sticker carrying the text, the picked colour and a
        // typeface.
        assertEquals(1, textView.getBank().size());
        TextStickerItem item = textView.getBank().values().iterator().next();
        assertEquals("Hello", item.getStyleText());
        assertEquals(red, item.getColorCode());
        assertNotNull(item.getTypeface());

        // Drawing places the help box the taps aim at. Two taps 150 ms apart at the same point
        // make a double tap, which opens a new edit dialog filled with the current text.
        drawFrame();
        float x = item.mHelpBoxRect.centerX(), y = item.mHelpBoxRect.centerY();
        long t = SystemClock.uptimeMillis();
        gesture(textView, t, at(x, y), at(x, y));
        gesture(textView, t + 150, at(x, y), at(x, y));
        StyleTextDialogFragment edit = (StyleTextDialogFragment) editor.getFragmentManager().findFragmentByTag("StyleTextDialogFragment");
        // The edit dialog must be a new instance, not the first one reused.
        assertNotSame(dialog, edit);
        EditText editText = edit.getView().findViewById(R.id.styleEditText);
        assertEquals("Hello", editText.getText().toString());
        editText.setText("Bye");
        edit.getView().findViewById(R.id.saveTextButton).performClick();
        idle();
        // The one item is changed in place: its text changes and its colour stays.
        item = textView.getBank().values().iterator().next();
        assertEquals("Bye", item.getStyleText());
        assertEquals(red, item.getColorCode());

        drawFrame();
        View bin = view(R.id.deleteStickerLinearLayout);
        x = item.mHelpBoxRect.centerX();
        y = item.mHelpBoxRect.centerY();
        // Starting 1000 ms later keeps this drag apart from the double tap; dropping the text 10
        // px above the view's bottom deletes it, and the bin is hidden at the end.
        gesture(textView, SystemClock.uptimeMillis() + 1000, at(x, y), at(x, y + 40), at(x, y + 80), at(x, textView.getHeight() - 10));
        assertEquals(View.GONE, bin.getVisibility());
        assertTrue(textView.getBank().isEmpty());
    }

    @Test
    public void aDoubleTapEditsTheTappedOneOfTwoTexts() throws Exception {
        openPhoto();
        // Two texts are added in turn, each through its own dialog.
        for (String text : new String[]{"One", "Two"}) {
            tool(4);
            View dialogView = editor.getFragmentManager().findFragmentByTag("StyleTextDialogFragment").getView();
            ((EditText) dialogView.findViewById(R.id.styleEditText)).setText(text);
            dialogView.findViewById(R.id.saveTextButton).performClick();
            idle();
        }
        TextStickerView textView = view(R.id.textStickerView);
        // The second text added is read from the bank under key 2.
        TextStickerItem two = textView.getBank().get(2);
        drawFrame();
        float x = two.mHelpBoxRect.centerX(), y = two.mHelpBoxRect.centerY();
        // It is dragged 200 px down first, so the double tap below lands on it and not on the
        // first text.
        gesture(textView, SystemClock.uptimeMillis(), at(x, y), at(x, y + 100), at(x, y + 200), at(x, y + 200));
        drawFrame();
        x = two.mHelpBoxRect.centerX();
        y = two.mHelpBoxRect.centerY();
        long t = SystemClock.uptimeMillis() + 1000;
        gesture(textView, t, at(x, y), at(x, y));
        gesture(textView, t + 150, at(x, y), at(x, y));
        View edit = editor.getFragmentManager().findFragmentByTag("StyleTextDialogFragment").getView();
        assertEquals("Two", ((EditText) edit.findViewById(R.id.styleEditText)).getText().toString());
    }

    @Test
    public void theTextDialogSavesAfterARotation() throws Exception {
        openPhoto();
        tool(4);
        // recreate() destroys and rebuilds the activity as a rotation does; the dialog that comes
        // back must still add the text to the new activity's sticker view.
        controller.recreate();
        editor = controller.get();
        idle();
        View dialogView = editor.getFragmentManager().findFragmentByTag("StyleTextDialogFragment").getView();
        ((EditText) dialogView.findViewById(R.id.styleEditText)).setText("Hello");
        dialogView.findViewById(R.id.saveTextButton).performClick();
        idle();
        assertEquals("Hello", ((TextStickerView) view(R.id.textStickerView)).getBank().values().iterator().next().getStyleText());
    }

    /**
     * Fails only when both arguments are the same object.
     */
    private static void assertNotSame(Object a, Object b) {
        assertFalse(a == b);
    }

    @Test
    public void doodleDrawsInColourErasesAndUndoes() throws Exception {
        openDoodleInRed();
        int red = context.getResources().getIntArray(R.array.edit_color_palette)[2];
        slide(20);
        View drawing = view(R.id.drawingView);
        ImageView imageView = view(R.id.editImageView);
        float y = drawing.getHeight() / 2f;
        // A horizontal stroke from x 100 to x 250 across the middle shows the undo button and
        // turns the photo red under x 150.
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y), at(150, y), at(200, y), at(250, y));
        assertEquals(View.VISIBLE, view(R.id.editUndoTextView).getVisibility());
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 150, y));

        view(R.id.editEraserTextView).performClick();
        // A vertical eraser stroke at x 140 crosses the red line: there the photo shows again,
        // while x 200 stays red.
        gesture(drawing, SystemClock.uptimeMillis(), at(140, y - 30), at(140, y), at(140, y + 30), at(140, y + 31));
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 140, y));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));

        // Undoing a stroke drawn after the erasing keeps the erasing.
        tapRow(R.id.editToolRecyclerView, 2, R.id.doodleLinearlayout);
        // Tapping the colour row leaves the eraser; a second stroke 60 px lower is drawn and
        // undone, so that stroke goes and the erased gap stays.
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y + 60), at(200, y + 60), at(250, y + 60), at(250, y + 60));
        view(R.id.editUndoTextView).performClick();
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 200, y + 60));
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 140, y));

        // Undo takes back the erasing, then the stroke; redo brings the stroke back, undoable again.
        view(R.id.editUndoTextView).performClick();
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 140, y));
        view(R.id.editUndoTextView).performClick();
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
        // With everything undone the undo button is hidden, and redo shows it again.
        assertEquals(View.GONE, view(R.id.editUndoTextView).getVisibility());
        view(R.id.editRedoTextView).performClick();
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
        assertEquals(View.VISIBLE, view(R.id.editUndoTextView).getVisibility());
        view(R.id.editUndoTextView).performClick();
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
        view(R.id.editRedoTextView).performClick();
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
        // A new stroke after undo keeps the strokes still there.
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y + 60), at(200, y + 60), at(250, y + 60), at(250, y + 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y + 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));

        // Leaving the doodle keeps both strokes on screen and out of undo's reach; cancel takes back only newer ones.
        tool(0);
        tool(5);
        assertEquals(View.GONE, view(R.id.editUndoTextView).getVisibility());
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y + 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
        // A stroke 60 px above the middle, drawn after coming back, is removed by cancel while the
        // two committed strokes stay.
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y - 60), at(200, y - 60), at(250, y - 60), at(250, y - 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y - 60));
        view(R.id.editCancelTextView).performClick();
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 200, y - 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y + 60));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
    }

    @Test
    public void aStrokeAfterTheEraserAndCancelIsDrawnInThePickedColour() throws Exception {
        openDoodleInRed();
        int red = context.getResources().getIntArray(R.array.edit_color_palette)[2];
        View drawing = view(R.id.drawingView);
        ImageView imageView = view(R.id.editImageView);
        float y = drawing.getHeight() / 2f;
        // Eraser then cancel must put the brush back to the picked red instead of leaving it
        // erasing.
        view(R.id.editEraserTextView).performClick();
        view(R.id.editCancelTextView).performClick();
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y), at(200, y), at(250, y), at(250, y));
        assertEquals(red, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
    }

    @Test
    public void redoAfterANewStrokeBringsBackNoUndoneStroke() throws Exception {
        openDoodleInRed();
        View drawing = view(R.id.drawingView);
        ImageView imageView = view(R.id.editImageView);
        float y = drawing.getHeight() / 2f;
        // Undo, then a new stroke, leaves redo nothing to bring back, so the undone stroke stays
        // gone.
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y), at(200, y), at(250, y), at(250, y));
        view(R.id.editUndoTextView).performClick();
        gesture(drawing, SystemClock.uptimeMillis(), at(100, y + 60), at(200, y + 60), at(250, y + 60), at(250, y + 60));
        view(R.id.editRedoTextView).performClick();
        assertEquals(PHOTO, pixelAt(editor.getEditedBitmap(), imageView, 200, y));
    }

    @Test
    public void aStrokeStaysInThePhotoThatDoneSavesAfterAnotherToolIsPicked() throws Exception {
        openDoodleInRed();
        View drawing = view(R.id.drawingView);
        float y = drawing.getHeight() / 2f;
        // A stroke across the full 411 px crosses the photo's middle row; after another tool is
        // picked, done must still save it.
        gesture(drawing, SystemClock.uptimeMillis(), at(0, y), at(200, y), at(411, y), at(411, y));
        tool(0);
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        // The next insert gets id 1, and the output stream for that content URI is captured, so
        // the saved image can be decoded from its bytes.
        shadowOf(context.getContentResolver()).setNextDatabaseIdForInserts(1);
        shadowOf(context.getContentResolver()).registerOutputStream(ContentUris.withAppendedId(
                MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), 1), saved);
        view(R.id.editDoneTextView).performClick();
        Bitmap photo = BitmapFactory.decodeByteArray(saved.toByteArray(), 0, saved.size());
        int pixel = photo.getPixel(60, 40);
        // A threshold rather than an exact colour: red above 200 and green below 80 at the centre,
        // with the hex pixel as the failure message.
        assertTrue(Integer.toHexString(pixel), Color.red(pixel) > 200 && Color.green(pixel) < 80);
    }

    @Test
    public void doneSavesToTheAppFolderOrHandsTheEditBackToMultiPrint() throws Exception {
        openPhoto();
        tool(2);
        // With border row 1, done in single-print mode saves to DCIM/DaltaRia, sets
        // MainActivity.resumeStatus and finishes.
        tapRow(R.id.editToolRecyclerView, 1, R.id.imageViewFilter);
        view(R.id.editDoneTextView).performClick();
        assertTrue(editor.isFinishing());
        assertTrue(MainActivity.resumeStatus);
        ContentValues saved = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/DaltaRia", saved.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));

        // In multi-print mode, done instead stores the edit in the static
        // multiPrintUpdatedImageBitmap and sets isPhotoEdited; with border 1 the corner is white
        // and the centre (25, 20) of the 50x40 preview stays blue.
        Bitmap preview = Bitmap.createBitmap(50, 40, Bitmap.Config.ARGB_8888);
        preview.eraseColor(Color.BLUE);
        ReflectionHelpers.setStaticField(MultiPrintActivity.class, "selectedBitmap", preview);
        Intent intent = new Intent(context, ConstraintActivity.class);
        intent.putExtra("KEY_PRINT", "MULTI_PRINT");
        editor = Robolectric.buildActivity(ConstraintActivity.class, intent).setup().get();
        tool(2);
        tapRow(R.id.editToolRecyclerView, 1, R.id.imageViewFilter);
        view(R.id.editDoneTextView).performClick();
        Bitmap back = ConstraintActivity.multiPrintUpdatedImageBitmap;
        assertTrue(ConstraintActivity.isPhotoEdited);
        assertEquals(Color.WHITE, back.getPixel(0, 0));
        assertEquals(Color.BLUE, back.getPixel(25, 20));
    }

    @Test
    public void sharesThroughTheSheetAndPrintsThroughThePrintLoader() throws Exception {
        openPhoto();
        // Share opens SharePopupDialog, whose share row starts a chooser wrapping an ACTION_SEND
        // intent that carries an EXTRA_STREAM.
        view(R.id.editShareImageView).performClick();
        idle();
        SharePopupDialog sheet = (SharePopupDialog) editor.getSupportFragmentManager().findFragmentByTag("SharePopupDialog");
        sheet.getView().findViewById(R.id.textViewShare).performClick();
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertNotNull(share.getParcelableExtra(Intent.EXTRA_STREAM));

        // The first print click starts FindDeviceActivity.
        view(R.id.editPrintImageView).performClick();
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // With a printer whose status is OK, BaseActivity calls startPrint.
        editor.startPrint();
        assertEquals(PrintAlerDialogActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        // PrintAlerDialogActivity keeps its queue in a static photoArrayList, read here by
        // reflection; its first entry's bitmap must be the unedited photo.
        java.util.ArrayList<?> queued = ReflectionHelpers.getStaticField(PrintAlerDialogActivity.class, "photoArrayList");
        Bitmap printed = ((com.daltaria.controller.model.PrintPreview) queued.get(0)).getImagebitmap();
        assertEquals(PHOTO, printed.getPixel(60, 40));
    }
}
