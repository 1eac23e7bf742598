package com.daltaria.controller.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a bitmap scaled to fill the view (centre crop) and cuts out the part of the bitmap that
 * the view shows. The crop window is the view itself, so the layout decides what is kept: a view
 * laid over the camera finder keeps the finder's area. The crop is taken from the original bitmap,
 * at its own resolution, not from the scaled picture on screen.
 */
public class CropImageView extends ImageView {

    private Bitmap bitmap;

    public CropImageView(Context context) {
        super(context);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.CENTER_CROP);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        this.bitmap = bm;
        super.setImageBitmap(bm);
    }

    /**
     * The part of the bitmap inside the view's bounds (less its padding). Null when no bitmap is
     * set. Before the view has a size the whole bitmap is returned.
     */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        if (viewWidth <= 0 || viewHeight <= 0) {
            return bitmap;
        }

        // Same centre-crop scale as the display: the bitmap covers the view on both axes.
        float scale = Math.max((float) viewWidth / bitmap.getWidth(), (float) viewHeight / bitmap.getHeight());
        float dx = (viewWidth - bitmap.getWidth() * scale) / 2f;
        float dy = (viewHeight - bitmap.getHeight() * scale) / 2f;
        Matrix toView = new Matrix();
        toView.setScale(scale, scale);
        toView.postTranslate(dx, dy);

        Matrix toBitmap = new Matrix();
        toView.invert(toBitmap);
        RectF window = new RectF(0, 0, viewWidth, viewHeight);
        toBitmap.mapRect(window);

        int left = clamp(Math.round(window.left), 0, bitmap.getWidth() - 1);
        int top = clamp(Math.round(window.top), 0, bitmap.getHeight() - 1);
        int right = clamp(Math.round(window.right), left + 1, bitmap.getWidth());
        int bottom = clamp(Math.round(window.bottom), top + 1, bitmap.getHeight());
        return Bitmap.createBitmap(bitmap, left, top, right - left, bottom - top);
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
