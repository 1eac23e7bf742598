package com.daltaria.view.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;

/**
 * Photo editor. It opens one photo, either from the path in the "IMAGE_PATH" extra (single
 * print, from the camera or the gallery) or, for "KEY_PRINT" = "MULTI_PRINT", the preview
 * selected in MultiPrintActivity. The edited image of a multi-print is handed back through
 * multiPrintUpdatedImageBitmap and isPhotoEdited, which MultiPrintActivity reads on resume.
 */
public class ConstraintActivity extends BaseActivity implements View.OnClickListener {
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

    private ImageView editImageView;
    private ImageView closeImageView;
    private LinearLayout deleteStickerLinearLayout;

    private String imagePath;
    private String keyPrint;
    /**
     * Source of the photo: 1 to 3 are social albums (remote URLs), anything else is local.
     */
    private long socialId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.constraint_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("edit_photo"));
        getDataFromBundle();
        initializeView();
        showImage();
    }

    /**
     * "Social_id" arrives as a long from MultiPrintActivity and as an int from
     * SnapTouchCameraActivity, so it is read as any number.
     */
    private void getDataFromBundle() {
        imagePath = getIntent().getStringExtra("IMAGE_PATH");
        keyPrint = getIntent().getStringExtra("KEY_PRINT");
        if (keyPrint == null) {
            keyPrint = SINGLE_PRINT;
        }
        Bundle extras = getIntent().getExtras();
        Object id = extras != null ? extras.get("Social_id") : null;
        socialId = id instanceof Number ? ((Number) id).longValue() : 0;
    }

    private void initializeView() {
        editImageView = findViewById(R.id.editImageView);
        closeImageView = findViewById(R.id.editCloseImageView);
        deleteStickerLinearLayout = findViewById(R.id.deleteStickerLinearLayout);
        closeImageView.setOnClickListener(this);
    }

    /**
     * A multi-print shows the preview selected in MultiPrintActivity; a single print loads the
     * image at IMAGE_PATH (a file:// path or a content:// URI).
     */
    private void showImage() {
        if (MULTI_PRINT.equals(keyPrint)) {
            Bitmap selectedBitmap = MultiPrintActivity.getSelectedBitmap();
            if (selectedBitmap != null) {
                editImageView.setImageBitmap(selectedBitmap);
            }
        } else if (imagePath != null && !imagePath.isEmpty()) {
            Glide.with(this).load(Uri.parse(imagePath)).fitCenter().into(editImageView);
        }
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

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.editCloseImageView) {
            onBackPressed();
        }
    }
}
