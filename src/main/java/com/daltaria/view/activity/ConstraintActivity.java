/*
 * Edits a single photo: the loaded picture is kept untouched as originalBitmap, and every filter
 * or adjustment change rebuilds the shown image from it, so edits replace each other rather than
 * stack. The chosen filter and its strength are held here, while the adjustment values live in
 * EditController's static fields, which onCreate resets. A border is drawn over the filtered
 * result only when it is displayed. Doodle, stickers and text stickers stay in their own overlay
 * views until getEditedBitmap merges them into the photo, and done, print, share and save all use
 * that method. The public static fields outlive this screen and carry results to
 * MultiPrintActivity and state to StyleTextDialogFragment.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.TextStickerItem;
import com.daltaria.R;
import com.daltaria.controller.adapter.DoodleColorAdapter;
import com.daltaria.controller.adapter.EditAdapter;
import com.daltaria.controller.adapter.MainGalleryAdapter;
import com.daltaria.controller.adapter.NewFilterListAdapter;
import com.daltaria.controller.adapter.StyleAdapter;
import com.daltaria.controller.adapter.StyleBorderAdapter;
import com.daltaria.controller.adapter.StyleStickersAdapter;
import com.daltaria.controller.dialogfragments.StyleTextDialogFragment;
import com.daltaria.controller.dropbox.MediaManager;
import com.daltaria.controller.helper.EditController;
import com.daltaria.controller.helper.filters.ThumbnailItem;
import com.daltaria.controller.helper.filters.ThumbnailManager;
import com.daltaria.controller.helper.paint.DrawingView;
import com.daltaria.controller.helper.sticker.StickerView;
import com.daltaria.controller.helper.textsticker.TextStickerView;
import com.daltaria.controller.manager.Assetmanager;
import com.daltaria.controller.model.Borders;
import com.daltaria.controller.model.ColorsModel;
import com.daltaria.controller.model.EditModel;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.model.Stickers;
import com.daltaria.controller.model.StyleModel;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.view.fragment.SharePopupDialog;
import com.zomato.photofilters.imageprocessors.Filter;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Photo editor. It opens one photo, either from the path in the "IMAGE_PATH" extra (single
 * print, from the camera or the gallery; a remote URL for the social albums, "Social_id" 1 to 3)
 * or, for "KEY_PRINT" = "MULTI_PRINT", the preview selected in MultiPrintActivity.
 *
 * The style list picks the tool: filters (with the opacity slider), adjustments (brightness,
 * contrast, saturation, warmth, highlights, shadows, all through EditController), borders,
 * stickers, text stickers and doodle. Done saves the edited photo to the app's folder, or, for a
 * multi-print, hands it back through multiPrintUpdatedImageBitmap and isPhotoEdited, which
 * MultiPrintActivity reads on resume.
 */
public class ConstraintActivity extends BaseActivity implements View.OnClickListener,
        StyleAdapter.StyleListener, EditAdapter.EditListener, NewFilterListAdapter.NewFilterListener,
        StyleBorderAdapter.BorderListener, StyleStickersAdapter.StickerListener,
        DoodleColorAdapter.DoodleColorListener, DrawingView.UndoInterface,
        TextStickerView.OnTextStickerClick, StyleTextDialogFragment.StyleTextDialogListener,
        SharePopupDialog.AlertDialogActionListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Values of the "KEY_PRINT" extra. A missing extra counts as SINGLE_PRINT, and anything other
     * than MULTI_PRINT is handled as a single photo.
     */
    public static final String SINGLE_PRINT = "SINGLE_PRINT";
    public static final String MULTI_PRINT = "MULTI_PRINT";

    /**
     * Edited image of a multi-print preview; MultiPrintActivity takes it on resume and clears it.
     */
    public static Bitmap multiPrintUpdatedImageBitmap;
    /**
     * Whether the image in multiPrintUpdatedImageBitmap was changed.
     */
    public static boolean isPhotoEdited = false;
    /**
     * Set by StyleTextDialogFragment when its text sticker dialog closes.
     */
    public static boolean isTextStickerClick = false;

    /**
     * The names EditController applies, in the order of the filter list ("Original" is none).
     */
    public static final String[] FILTER_NAMES = {"Original", "Rise", "Hudson", "Mayfair", "Valencia",
            "Sierra", "Earlybird", "Sutro", "Hefe", "Kelvin", "Bluemess", "Struck", "Lime", "Brightness",
            "Vignette", "Lo-Fi", "Nashville", "Metropolis", "Saturation", "Tonecurve", "Adele", "Cruz",
            "Oldmen", "Clarendon", "Amazon"};

    /**
     * These values are the row positions of createStyleList's list, since the tapped position is
     * compared with them; reordering one means reordering the other.
     */
    private static final int TOOL_FILTER = 0, TOOL_ADJUST = 1, TOOL_BORDER = 2, TOOL_STICKER = 3,
            TOOL_TEXT = 4, TOOL_DOODLE = 5;
    /**
     * Row positions in createAdjustList, in the same order as its names.
     */
    private static final int ADJUST_BRIGHTNESS = 0, ADJUST_CONTRAST = 1, ADJUST_SATURATION = 2,
            ADJUST_WARMTH = 3, ADJUST_HIGHLIGHTS = 4, ADJUST_SHADOWS = 5;
    /**
     * Parallel to BORDER_NAMES, index for index. Row 0 is the "none" row; its drawable only fills
     * the list and is never drawn on the photo.
     */
    private static final int[] BORDER_DRAWABLES = {R.drawable.ic_placeholder, R.drawable.edit_border_white,
            R.drawable.edit_border_black, R.drawable.edit_border_blue};
    private static final int[] BORDER_NAMES = {R.string.edit_border_none, R.string.edit_border_white,
            R.string.edit_border_black, R.string.edit_border_blue};

    private ImageView editImageView;
    private LinearLayout deleteStickerLinearLayout;
    private LinearLayout seekBarLinearLayout;
    private SeekBar editSeekBar;
    private TextView eraserTextView, undoTextView, redoTextView, cancelTextView;
    private RecyclerView toolRecyclerView;
    private DrawingView drawingView;
    private StickerView stickerView;
    private TextStickerView textStickerView;

    private NewFilterListAdapter filterListAdapter;
    private EditAdapter editAdapter;
    private StyleBorderAdapter borderAdapter;
    private StyleStickersAdapter stickersAdapter;
    private DoodleColorAdapter doodleColorAdapter;
    /**
     * Processed thumbnails; onFilterSelected reads the filter name from this list by position.
     */
    private List<ThumbnailItem> filterThumbs;
    /**
     * Kept so the rows can be rebuilt; filled by createBorderList.
     */
    private ArrayList<Borders> bordersArrayList;
    /**
     * Kept so the default doodle color can be read from row 0 when the doodle tool first opens.
     */
    private ArrayList<ColorsModel> doodleColorsArrayList;

    private String imagePath;
    private String keyPrint;
    /**
     * Source of the photo: 1 to 3 are social albums (remote URLs), anything else is local.
     */
    private long socialId;

    /**
     * A mutable ARGB_8888 copy of the loaded photo; every filter run starts from it and never
     * writes to it.
     */
    private Bitmap originalBitmap;
    /**
     * Null means no border.
     */
    private Bitmap borderBitmap;
    /**
     * What the ImageView shows: the filtered photo, plus the border when one is chosen. It stays
     * null until a photo is loaded, which done and print check.
     */
    private Bitmap displayBitmap;
    /**
     * Null until a filter is tapped, and passed on to EditController as it is.
     */
    private String filterName;
    /**
     * Filter strength, 0 to 100, taken from the slider.
     */
    private int filterLevel = 100;
    /**
     * -1 until a tool is tapped; otherwise one of the TOOL_ values.
     */
    private int selectedTool = -1;
    private int selectedAdjust = ADJUST_BRIGHTNESS;
    /**
     * Opaque black until the doodle tool opens and takes the first color of its list.
     */
    private int doodleColor = 0xFF000000;
    /**
     * Set by any filter, border, sticker, text or doodle change; only startPrint reads it, to
     * decide whether the print is also saved.
     */
    private boolean isEdited = false;
    /**
     * Last raw touch point on the text sticker view, read when a drag ends.
     */
    private float lastTouchRawX, lastTouchRawY;
    /**
     * True while setSeekBar positions the slider, so onProgressChanged ignores those changes.
     */
    private boolean isSeekBarSetting = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constraint_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo"));
        // EditController's values are static and would otherwise carry over from an earlier
        // editing session.
        EditController.resetAllEditController();
        // Cleared so MultiPrintActivity sees no change until Done sets it.
        isPhotoEdited = false;
        isTextStickerClick = true;
        getDataFromBundle();
        initializeView();
        // Must come after initializeView, since showing the photo uses editImageView.
        showImage();
    }

    /**
     * "Social_id" arrives as a long from MultiPrintActivity and as an int from
     * SnapTouchCameraActivity, so it is read as any number.
     */
    private void getDataFromBundle() {
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        keyPrint = getIntent().getStringExtra("KEY_PRINT");
        // Without the extra, the photo is handled as a single print.
        if (keyPrint == null) {
            keyPrint = SINGLE_PRINT;
        }
        Bundle extras = getIntent().getExtras();
        Object id = extras != null ? extras.get("Social_id") : null;
        // An int 2 becomes 2L; a missing or non-numeric extra gives 0, which means a local photo.
        socialId = id instanceof Number ? ((Number) id).longValue() : 0;
    }

    private void initializeView() {
        editImageView = findViewById(R.id.editImageView);
        deleteStickerLinearLayout = findViewById(R.id.deleteStickerLinearLayout);
        seekBarLinearLayout = findViewById(R.id.editSeekBarLinearLayout);
        editSeekBar = findViewById(R.id.editSeekBar);
        eraserTextView = findViewById(R.id.editEraserTextView);
        undoTextView = findViewById(R.id.editUndoTextView);
        redoTextView = findViewById(R.id.editRedoTextView);
        cancelTextView = findViewById(R.id.editCancelTextView);
        toolRecyclerView = findViewById(R.id.editToolRecyclerView);
        drawingView = findViewById(R.id.drawingView);
        stickerView = findViewById(R.id.stickerView);
        textStickerView = findViewById(R.id.textStickerView);

        findViewById(R.id.editCloseImageView).setOnClickListener(this);
        findViewById(R.id.editDoneTextView).setOnClickListener(this);
        findViewById(R.id.editShareImageView).setOnClickListener(this);
        findViewById(R.id.editPrintImageView).setOnClickListener(this);
        eraserTextView.setOnClickListener(this);
        undoTextView.setOnClickListener(this);
        redoTextView.setOnClickListener(this);
        cancelTextView.setOnClickListener(this);
        editSeekBar.setOnSeekBarChangeListener(this);

        toolRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        RecyclerView styleRecyclerView = findViewById(R.id.styleRecyclerView);
        styleRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The style rows follow createStyleList's order, which matches the TOOL_ constants.
        styleRecyclerView.setAdapter(new StyleAdapter(this, createStyleList(), this));

        // Doodle strokes are taken only while the doodle tool is open.
        drawingView.setDoodleDone(false);
        drawingView.setOnUndoVisibleListener(this);
        textStickerView.setOnTextStickerClick(this);
        // The text tool's position is passed on to the sticker view.
        textStickerView.setPreviousEditingOptionPosition(TOOL_TEXT, this);
        // Remembers where a text sticker drag ends, to tell whether it was dropped on the bin.
        textStickerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                lastTouchRawX = event.getRawX();
                lastTouchRawY = event.getRawY();
                // Returning false lets the sticker view still handle the touch itself.
                return false;
            }
        });
    }

    private ArrayList<StyleModel> createStyleList() {
        // names and images are parallel arrays; their order must stay that of the TOOL_ constants.
        int[] names = {R.string.edit_filter, R.string.edit_adjust, R.string.edit_border, R.string.edit_sticker,
                R.string.edit_text, R.string.edit_doodle};
        int[] images = {android.R.drawable.ic_menu_gallery, android.R.drawable.ic_menu_manage,
                android.R.drawable.ic_menu_crop, android.R.drawable.ic_menu_add, android.R.drawable.ic_menu_edit,
                android.R.drawable.ic_menu_gallery};
        ArrayList<StyleModel> list = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            StyleModel styleModel = new StyleModel();
            styleModel.setStyleName(getString(names[i]));
            styleModel.setStyleImage(images[i]);
            list.add(styleModel);
        }
        return list;
    }

    /**
     * A multi-print shows the preview selected in MultiPrintActivity; a single print loads the
     * image at IMAGE_PATH (a file:// path, a content:// URI, or for a social album a URL).
     */
    private void showImage() {
        // A multi-print ignores IMAGE_PATH and takes the preview from MultiPrintActivity.
        if (MULTI_PRINT.equals(keyPrint)) {
            setOriginalBitmap(MultiPrintActivity.getSelectedBitmap());
        } else if (imagePath != null && !imagePath.isEmpty()) {
            // Only albums 1 to 3 with an http path load over the network; every other path, even
            // for those albums, is decoded locally.
            if ((socialId == 1 || socialId == 2 || socialId == 3) && imagePath.startsWith("http")) {
                // The download runs off the main thread, and the result is posted back to it
                // because setOriginalBitmap updates views. A null result shows the failure toast.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        final Bitmap bitmap = MainGalleryAdapter.loadImageFromUrl(imagePath);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setOriginalBitmap(bitmap);
                            }
                        });
                    }
                }).start();
            } else {
                setOriginalBitmap(decodeImage(imagePath));
            }
        }
    }

    /**
     * Reads the photo scaled down to at most 2048 px on its longer side.
     */
    private Bitmap decodeImage(String path) {
        // The camera may prefix an already prefixed path (file://file:///...).
        while (path.startsWith("file://")) {
            path = path.substring("file://".length());
        }
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the width and height, without decoding pixels.
            options.inJustDecodeBounds = true;
            decodeStream(path, options);
            options.inSampleSize = 1;
            // Doubles the sample size until the longer side, divided by it, fits. For 4000 x 3000:
            // 4000 / 1 > 2048, so it becomes 2; 4000 / 2 = 2000 fits, giving about 2000 x 1500. If
            // the bounds could not be read, outWidth and outHeight are -1 and the sample size
            // stays 1.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > 2048) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            // The second pass decodes the pixels at that sample size.
            return decodeStream(path, options);
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure gives null, which setOriginalBitmap reports with a toast.
            return null;
        }
    }

    private Bitmap decodeStream(String path, BitmapFactory.Options options) throws Exception {
        // Content URIs are read through the content resolver. The stream is opened again for each
        // pass and closed by try-with-resources, since a decoded stream cannot be read a second
        // time.
        if (path.startsWith("content://")) {
            try (InputStream inputStream = getContentResolver().openInputStream(Uri.parse(path))) {
                return BitmapFactory.decodeStream(inputStream, null, options);
            }
        }
        // Anything else is treated as a file path.
        return BitmapFactory.decodeFile(path, options);
    }

    private void setOriginalBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Toast.makeText(this, R.string.edit_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        // copy returns a new mutable bitmap, so edits never touch the caller's bitmap, such as
        // MultiPrintActivity's preview.
        originalBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        // Before any edit, the unfiltered photo is what gets displayed.
        EditController.finalFilterBitmap = originalBitmap;
        createFilterThumbs();
        showEditedImage();
    }

    /**
     * One thumbnail of the photo per filter; the list tints each one with its filter's matrix.
     */
    private void createFilterThumbs() {
        // Cleared before adding, so the list is built afresh for this photo.
        ThumbnailManager.clearThumbs();
        for (String name : FILTER_NAMES) {
            ThumbnailItem thumbnailItem = new ThumbnailItem();
            thumbnailItem.image = originalBitmap;
            thumbnailItem.filterName = name;
            ThumbnailManager.addThumb(thumbnailItem);
        }
        filterThumbs = ThumbnailManager.processThumbs(this);
        filterListAdapter = new NewFilterListAdapter(filterThumbs, this, this, false);
        // Row 0, "Original", is marked selected.
        filterListAdapter.updateFilterImageFooterView(0);
    }

    /**
     * Runs the selected filter at its level and the adjustments on the original photo.
     */
    private void applyEditChanges() {
        if (originalBitmap == null) {
            return;
        }
        // Each call starts again from originalBitmap with every current value, so moving a slider
        // twice still applies it only once. EditController takes contrast before brightness.
        EditController.finalFilterBitmap = EditController.ApplyFilterEditChanges(this, originalBitmap, filterName,
                filterLevel, EditController.currentContrast, EditController.currentBrightness,
                EditController.currentSaturation, EditController.currentWarm, EditController.currentHighlight,
                EditController.currentShadow);
        isEdited = true;
        showEditedImage();
    }

    /**
     * The filtered photo with the selected border drawn over its whole area.
     */
    private void showEditedImage() {
        Bitmap filtered = EditController.finalFilterBitmap;
        // Nothing to show before a photo has loaded.
        if (originalBitmap == null || filtered == null) {
            return;
        }
        if (borderBitmap != null) {
            // The border goes on a copy, so finalFilterBitmap stays border-free and changing or
            // removing the border never piles borders up.
            displayBitmap = filtered.copy(Bitmap.Config.ARGB_8888, true);
            // A null source rectangle takes the whole border bitmap, stretched over the full
            // photo.
            new Canvas(displayBitmap).drawBitmap(borderBitmap, null,
                    new Rect(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight()), null);
        } else {
            displayBitmap = filtered;
        }
        editImageView.setImageBitmap(displayBitmap);
    }

    /**
     * The shown photo with the doodle, the stickers and the text stickers drawn into it, mapped
     * from the view onto the photo's pixels.
     */
    public Bitmap getEditedBitmap() {
        // Works on a copy, so the shown image gets no overlays. Requires a loaded photo, since
        // displayBitmap is copied.
        Bitmap result = displayBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        Matrix viewToImage = new Matrix();
        // The overlays are drawn in view coordinates; the inverse of the ImageView's image matrix
        // maps them onto photo pixels. If the photo is shown at scale 0.5 with a 100 px offset, a
        // stroke at view x 150 lands on photo x 2 × (150 − 100) = 100.
        editImageView.getImageMatrix().invert(viewToImage);
        canvas.concat(viewToImage);
        // Selection handles are hidden first so they do not appear in the result.
        stickerView.hideAllItemsHelpTool();
        textStickerView.hideAllItemsHelpTool();
        // The drawing order puts the doodle under the stickers and the text on top.
        drawingView.draw(canvas);
        stickerView.draw(canvas);
        textStickerView.draw(canvas);
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.editCloseImageView) {
            onBackPressed();
        } else if (id == R.id.editDoneTextView) {
            handleDone();
        } else if (id == R.id.editShareImageView) {
            SharePopupDialog.getInstance(this, true, false).show(getSupportFragmentManager(), "SharePopupDialog");
        } else if (id == R.id.editPrintImageView) {
            handlePrint();
        } else if (id == R.id.editEraserTextView) {
            // The eraser takes the slider value plus 5, the same offset the brush uses.
            drawingView.setEraserSize(editSeekBar.getProgress() + 5);
        } else if (id == R.id.editUndoTextView) {
            // Undo and redo return the view to plain paint in the current color before stepping.
            drawingView.setErasing(false);
            drawingView.setSelectPaint(false);
            drawingView.setColor(doodleColor);
            drawingView.setUndoButton(true);
            drawingView.undo();
        } else if (id == R.id.editRedoTextView) {
            drawingView.setErasing(false);
            drawingView.setSelectPaint(false);
            drawingView.setColor(doodleColor);
            drawingView.setUndoButton(true);
            drawingView.redo();
        } else if (id == R.id.editCancelTextView) {
            // Removes the doodle strokes through the view's own clear method.
            drawingView.clearBrushes(true);
        }
    }

    /**
     * A multi-print gets the edited photo back; a single photo is saved to the app's folder, which
     * the home grid shows on its next resume.
     */
    private void handleDone() {
        // With no photo loaded, Done just closes.
        if (displayBitmap == null) {
            finish();
            return;
        }
        // The doodle is committed in the view before the photo is rendered.
        drawingView.saveDrawlineCountOnDone();
        drawingView.saveDoodleOnDone();
        Bitmap edited = getEditedBitmap();
        if (MULTI_PRINT.equals(keyPrint)) {
            // A multi-print hands the photo back without saving it; MultiPrintActivity reads both
            // statics on resume.
            multiPrintUpdatedImageBitmap = edited;
            isPhotoEdited = true;
        } else {
            // A single photo goes to the app's folder, and resumeStatus makes the home screen
            // reload.
            MediaManager.saveImageToFile(this, edited, true, "/DaltaRia");
            MainActivity.resumeStatus = true;
        }
        finish();
    }

    /**
     * With a printer connected its status is asked first and startPrint follows an OK reply;
     * without one the printer search opens.
     */
    private void handlePrint() {
        if (displayBitmap == null) {
            // Print does nothing until a photo has loaded.
            return;
        }
        if (Global.printerStatus != 0) {
            checkPrinterStatusBeforePrinting();
        } else {
            startActivity(new Intent(ConstraintActivity.this, FindDeviceActivity.class));
        }
    }

    @Override
    public void startPrint() {
        // The photo is rendered again at print time, so overlays added since then are included.
        Bitmap edited = getEditedBitmap();
        // An untouched photo is printed without saving another copy.
        if (isEdited) {
            MediaManager.saveImageToFile(this, edited, true, "/DaltaRia");
            MainActivity.resumeStatus = true;
        }
        PrintPreview printPreview = new PrintPreview();
        printPreview.setImagebitmap(edited);
        printPreview.setImageId(AppUtil.getUniqueId());
        // The source path goes along too; for a multi-print it is whatever IMAGE_PATH held,
        // possibly null.
        printPreview.setImageUrl(imagePath);
        printPreview.setPageCount(1);
        ArrayList<PrintPreview> printPreviews = new ArrayList<>();
        printPreviews.add(printPreview);
        BluetoothConnController.wasPrinting = true;
        // The callbacks do nothing, and the editor stays open while printing.
        PrintAlerDialogActivity.startPrintDialog(this, printPreviews, new PrintAlerDialogActivity.ImagePrintListener() {
            @Override
            public void onPrintSuccess() {
            }

            @Override
            public void onPrintFail() {
            }

            @Override
            public void onPrintFailReceive() {
            }
        });
    }

    // Tools

    @Override
    public void onItemClick(StyleModel styleModel, int position) {
        if (selectedTool == TOOL_DOODLE && position != TOOL_DOODLE) {
            // Leaving the doodle keeps its strokes: undo and cancel stop at them.
            drawingView.saveDrawlineCountOnDone();
            drawingView.saveDoodleOnDone();
        }
        selectedTool = position;
        // Strokes are taken only while the doodle tool is the open tool.
        drawingView.setDoodleDone(position == TOOL_DOODLE);
        // Only filter, adjust and doodle use the slider.
        seekBarLinearLayout.setVisibility(position == TOOL_FILTER || position == TOOL_ADJUST || position == TOOL_DOODLE ? View.VISIBLE : View.GONE);
        int doodleVisibility = position == TOOL_DOODLE ? View.VISIBLE : View.GONE;
        eraserTextView.setVisibility(doodleVisibility);
        redoTextView.setVisibility(doodleVisibility);
        cancelTextView.setVisibility(doodleVisibility);
        // Undo is shown only when the drawing view reports something to undo.
        undoTextView.setVisibility(position == TOOL_DOODLE && drawingView.getUndoVisibility() ? View.VISIBLE : View.GONE);
        // The text tool has no row list; it opens the text dialog instead.
        toolRecyclerView.setVisibility(position == TOOL_TEXT ? View.GONE : View.VISIBLE);
        switch (position) {
            case TOOL_FILTER:
                toolRecyclerView.setAdapter(filterListAdapter);
                // Slider 0 to 100 at the current filter strength.
                setSeekBar(100, filterLevel);
                break;
            case TOOL_ADJUST:
                if (editAdapter == null) {
                    editAdapter = new EditAdapter(this, createAdjustList(), this);
                }
                toolRecyclerView.setAdapter(editAdapter);
                // Calls the adjustment handler directly to place the slider for the last chosen
                // adjustment; that handler does not read the model, so null is passed.
                onItemClick((EditModel) null, selectedAdjust);
                break;
            case TOOL_BORDER:
                if (borderAdapter == null) {
                    borderAdapter = new StyleBorderAdapter(createBorderList(), this, this);
                }
                toolRecyclerView.setAdapter(borderAdapter);
                break;
            case TOOL_STICKER:
                if (stickersAdapter == null) {
                    // Stickers come from the "stickers" asset folder and are loaded once.
                    ArrayList<Stickers> stickers = Assetmanager.stickerOrBorderAccordingToFolderList(this, "stickers");
                    stickersAdapter = new StyleStickersAdapter(stickers, this, this);
                }
                toolRecyclerView.setAdapter(stickersAdapter);
                break;
            case TOOL_TEXT:
                // A new sticker: no item, id 0, empty text, and the first font and color.
                openTextDialog(null, 0, "", 0, 0);
                break;
            case TOOL_DOODLE:
                if (doodleColorAdapter == null) {
                    doodleColorAdapter = new DoodleColorAdapter(createDoodleColorList(), this, this);
                    doodleColorAdapter.updateDoodleColorStyleView(0);
                    // createDoodleColorList runs as the constructor argument, so the list is
                    // filled by the time row 0 is read.
                    doodleColor = doodleColorsArrayList.get(0).getColorCode();
                }
                toolRecyclerView.setAdapter(doodleColorAdapter);
                // Slider 0 to 50 maps to brush sizes 5 to 55; a brush of 20 sets progress 15. A
                // larger brush is clamped to the slider's maximum, and the next line sets the
                // brush back from the slider, so it always lies between 5 and 55.
                setSeekBar(50, (int) drawingView.getBrushSize() - 5);
                drawingView.setBrushSize(editSeekBar.getProgress() + 5);
                drawingView.setUndoButton(false);
                drawingView.setErasing(false);
                drawingView.setColor(doodleColor);
                drawingView.setSelectPaint(true);
                break;
        }
    }

    private void setSeekBar(int max, int progress) {
        // Placing the slider for a tool is no edit.
        isSeekBarSetting = true;
        // The maximum is set first, so the progress is not clamped to the previous tool's maximum.
        editSeekBar.setMax(max);
        editSeekBar.setProgress(progress);
        // setProgress calls onProgressChanged before it returns, so clearing the flag here covers
        // only this call.
        isSeekBarSetting = false;
    }

    private ArrayList<EditModel> createAdjustList() {
        int[] names = {R.string.edit_brightness, R.string.edit_contrast, R.string.edit_saturation,
                R.string.edit_warmth, R.string.edit_highlights, R.string.edit_shadows};
        ArrayList<EditModel> list = new ArrayList<>();
        // One row per adjustment, in the order of the ADJUST_ constants, all with the same icon.
        for (int name : names) {
            EditModel editModel = new EditModel();
            editModel.setEditName(getString(name));
            editModel.setEditImage(android.R.drawable.ic_menu_manage);
            list.add(editModel);
        }
        return list;
    }

    /**
     * Row 0 is "none"; the other rows are the frame drawables.
     */
    private ArrayList<Borders> createBorderList() {
        bordersArrayList = new ArrayList<>();
        // BORDER_DRAWABLES and BORDER_NAMES are read with the same index; the name also serves as
        // the analytics name.
        for (int i = 0; i < BORDER_DRAWABLES.length; i++) {
            Borders borders = new Borders();
            borders.setBorderDrawable(BORDER_DRAWABLES[i]);
            String name = getString(BORDER_NAMES[i]);
            borders.setBorderName(name);
            borders.setCopilotName(name);
            bordersArrayList.add(borders);
        }
        return bordersArrayList;
    }

    private ArrayList<ColorsModel> createDoodleColorList() {
        doodleColorsArrayList = new ArrayList<>();
        // One row per color from the assets, all with the same selection background.
        for (int color : Assetmanager.getColors(this)) {
            ColorsModel colorsModel = new ColorsModel();
            colorsModel.setColorCode(color);
            colorsModel.setColorselectedImageId(R.drawable.color_style_image_background);
            doodleColorsArrayList.add(colorsModel);
        }
        return doodleColorsArrayList;
    }

    /**
     * The slider is -100..100 around its middle for brightness, contrast, saturation and warmth;
     * highlights and shadows move the tone curve's knot around its neutral 121 and 100.
     */
    @Override
    public void onItemClick(EditModel editModel, int position) {
        selectedAdjust = position;
        switch (position) {
            case ADJUST_BRIGHTNESS:
                // Value −30 puts the slider at 70; 0 puts it in the middle, at 100.
                setSeekBar(200, (int) EditController.currentBrightness + 100);
                break;
            case ADJUST_CONTRAST:
                setSeekBar(200, (int) EditController.currentContrast + 100);
                break;
            case ADJUST_SATURATION:
                setSeekBar(200, (int) EditController.currentSaturation + 100);
                break;
            case ADJUST_WARMTH:
                setSeekBar(200, (int) EditController.currentWarm + 100);
                break;
            case ADJUST_HIGHLIGHTS:
                // A highlight knot of 121 puts the slider at 100, and the slider's 0 to 200 covers
                // knot values 21 to 221.
                setSeekBar(200, EditController.currentHighlight - 21);
                break;
            case ADJUST_SHADOWS:
                // Shadow value and slider position are the same; the neutral 100 sits in the
                // middle.
                setSeekBar(200, EditController.currentShadow);
                break;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Slider positions set by setSeekBar are not edits.
        if (isSeekBarSetting) {
            return;
        }
        if (selectedTool == TOOL_FILTER) {
            // The filter runs again only when the strength actually changes.
            if (filterLevel != progress) {
                filterLevel = progress;
                applyEditChanges();
            }
        } else if (selectedTool == TOOL_ADJUST) {
            // Progress 130 gives +30; 70 gives −30.
            double value = progress - 100;
            switch (selectedAdjust) {
                case ADJUST_BRIGHTNESS:
                    // The old value is kept in EditController before it is overwritten.
                    EditController.previousBrightness = EditController.currentBrightness;
                    EditController.currentBrightness = value;
                    break;
                case ADJUST_CONTRAST:
                    EditController.previousContrast = EditController.currentContrast;
                    EditController.currentContrast = value;
                    break;
                case ADJUST_SATURATION:
                    EditController.previousSaturation = EditController.currentSaturation;
                    EditController.currentSaturation = value;
                    break;
                case ADJUST_WARMTH:
                    EditController.previousWarm = EditController.currentWarm;
                    EditController.currentWarm = value;
                    break;
                case ADJUST_HIGHLIGHTS:
                    EditController.previousHighlight = EditController.currentHighlight;
                    // The reverse of the slider placement: progress 150 gives a knot at 171.
                    EditController.currentHighlight = progress + 21;
                    break;
                case ADJUST_SHADOWS:
                    EditController.previousShadow = EditController.currentShadow;
                    EditController.currentShadow = progress;
                    break;
            }
            // Every slider step runs the whole chain again from the original photo.
            applyEditChanges();
        } else if (selectedTool == TOOL_DOODLE) {
            // The brush takes the slider value plus 5.
            drawingView.setBrushSize(progress + 5);
            drawingView.setColor(doodleColor);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onFilterSelected(int position, Filter filter) {
        // Thumbnail positions follow FILTER_NAMES, so position 3 is "Mayfair".
        filterName = filterThumbs.get(position).filterName;
        EditController.filterPosition = position;
        EditController.filterFilter = filter;
        filterListAdapter.updateFilterImageFooterView(position);
        // A new filter starts at full strength. filterLevel is set before the slider moves, so
        // onProgressChanged finds no change when the filter tool is open, and the filter runs only
        // once, in the next line.
        filterLevel = 100;
        editSeekBar.setProgress(100);
        applyEditChanges();
    }

    @Override
    public void onItemClick(int position, Borders borders) {
        borderAdapter.updateBordersImageFooterView(position);
        // Row 0 removes the border. Other borders are decoded at resource size and stretched over
        // the photo when it is shown.
        borderBitmap = position == 0 ? null : BitmapFactory.decodeResource(getResources(), borders.getBorderDrawable());
        isEdited = true;
        showEditedImage();
    }

    @Override
    public void onItemClick(int position, boolean currentSelection, Bitmap imageBitMap) {
        // The sticker goes into the overlay view and joins the photo only in getEditedBitmap.
        stickerView.addBitImage(imageBitMap);
        isEdited = true;
    }

    // Doodle

    @Override
    public void onDoodleColorItemClick(int position, ColorsModel colorsModel) {
        doodleColorAdapter.updateDoodleColorStyleView(position);
        doodleColor = colorsModel.getColorCode();
        // Picking a color always returns to paint mode in that color.
        drawingView.setUndoButton(false);
        drawingView.setErasing(false);
        drawingView.setColor(doodleColor);
        drawingView.setSelectPaint(true);
    }

    @Override
    public void onVisibleUndo(boolean isVisible) {
        // Any change to the strokes counts as an edit.
        isEdited = true;
        drawingView.setVisibilityOfUndoButton(isVisible);
        // Undo is shown only while the doodle tool is open.
        undoTextView.setVisibility(isVisible && selectedTool == TOOL_DOODLE ? View.VISIBLE : View.GONE);
    }

    // Text stickers

    private void openTextDialog(TextStickerItem item, int textId, String text, int textPosition, int colorPosition) {
        // Taps on text stickers are switched off while the dialog is open; saveClick and
        // cancelClick restore them from isTextStickerClick, which the dialog sets when it closes.
        isTextStickerClick = false;
        textStickerView.setTextStickerClick(false);
        StyleTextDialogFragment dialogFragment = StyleTextDialogFragment.getInstance(this, text, textPosition, colorPosition);
        List<String> fonts = Assetmanager.fontsList(this);
        // The font is the sticker's own; otherwise the font at textPosition, when that index
        // exists; otherwise the dialog's default.
        if (item != null && item.getFontStringName() != null) {
            dialogFragment.setFontStringName(item.getFontStringName());
        } else if (textPosition < fonts.size()) {
            dialogFragment.setFontStringName(fonts.get(textPosition));
        }
        dialogFragment.setSelectedTextId(textId);
        dialogFragment.setSelectedTextSticker(item);
        dialogFragment.show(getFragmentManager(), "StyleTextDialogFragment");
    }

    @Override
    public void saveClick(TextStickerItem oldTextStickerItem, int oldTextStickerId, TextStickerItem textStickerItem) {
        textStickerView.setTextMapList(oldTextStickerItem, oldTextStickerId, textStickerItem, this);
        textStickerView.setTextStickerClick(isTextStickerClick);
        // Saving a sticker counts as an edit; cancelling does not.
        isEdited = true;
    }

    @Override
    public void cancelClick() {
        // Restores tap handling without changing any sticker.
        textStickerView.setTextStickerClick(isTextStickerClick);
    }

    /**
     * A double tap edits the sticker in the text dialog.
     */
    @Override
    public void onTextStickerClick(TextStickerItem sticker, int position) {
        // The sticker's text, font, position and color fill the dialog.
        openTextDialog(sticker, position, sticker.getStyleText(), sticker.getTextPosition(), sticker.getColorPosition());
    }

    @Override
    public void onTextOutSideClick(boolean state) {
    }

    @Override
    public void onTextStickerRemove(int position) {
    }

    /**
     * Called when a drag ends, while the bin is still shown: a sticker dropped on it is deleted.
     */
    @Override
    public void onTextStickerDrag() {
        // Only while the bin is shown: it checks whether the last touch point recorded by the
        // touch listener falls inside the bin's visible rectangle.
        if (deleteStickerLinearLayout.getVisibility() == View.VISIBLE) {
            Rect binRect = new Rect();
            deleteStickerLinearLayout.getGlobalVisibleRect(binRect);
            if (binRect.contains((int) lastTouchRawX, (int) lastTouchRawY)) {
                textStickerView.deleteSelectedTextStickerFromBank();
            }
        }
    }

    @Override
    public void onTextStickerDownEvent() {
    }

    /**
     * Shows the drop area for deleting a text sticker while one is dragged (TextStickerView).
     */
    public void visibleDeleteStickerLayout() {
        deleteStickerLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the drop area when the drag of a text sticker ends (TextStickerView).
     */
    public void goneDeleteStickerLayout() {
        deleteStickerLinearLayout.setVisibility(View.GONE);
    }

    // Share

    @Override
    public void onErrorOkClick(int alertDialogType) {
    }

    /**
     * Shares the edited photo through the media store, to any app that takes an image.
     */
    @Override
    public void onShareButtonClick() {
        // insertImage returns the new image's URI as text, or null when it fails, which shows the
        // failure toast.
        String url = MediaStore.Images.Media.insertImage(getContentResolver(), getEditedBitmap(), "Mint" + AppUtil.getUniqueId(), null);
        if (url == null) {
            Toast.makeText(this, R.string.edit_failed, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("image/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(url));
        // The chooser lists the apps that accept an image stream.
        startActivity(Intent.createChooser(shareIntent, getString(R.string.edit_share)));
    }

    @Override
    public void onSaveToCameraRoll() {
        // Saved like Done does for a single photo; resumeStatus makes the home screen reload on
        // resume.
        MediaManager.saveImageToFile(this, getEditedBitmap(), true, "/DaltaRia");
        MainActivity.resumeStatus = true;
        Toast.makeText(this, R.string.edit_saved, Toast.LENGTH_SHORT).show();
    }
}
