package com.daltaria.controller.customview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView whose picture fills the view (centre crop) and can be zoomed and moved with two
 * fingers, within the view. One-finger touches go to the normal ImageView handling, so click,
 * long click and drag listeners work as usual. A new picture or a new size resets the zoom.
 */
public class TouchImageView extends ImageView {

    private static final float MAX_ZOOM = 4f;

    private final Matrix imageMatrix = new Matrix();
    private ScaleGestureDetector scaleDetector;
    private float baseScale = 1f;
    private float zoom = 1f;
    private float lastFocusX;
    private float lastFocusY;
    private boolean multiTouch;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        super.setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float newZoom = Math.max(1f, Math.min(MAX_ZOOM, zoom * detector.getScaleFactor()));
                float factor = newZoom / zoom;
                zoom = newZoom;
                imageMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                keepInside();
                return true;
            }
        });
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        resetMatrix();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        resetMatrix();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scaleDetector != null) {
            scaleDetector.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() == 2) {
            // A second finger turns the gesture into zoom and move; the click and long-click
            // handling of the first finger is cancelled.
            multiTouch = true;
            lastFocusX = (event.getX(0) + event.getX(1)) / 2f;
            lastFocusY = (event.getY(0) + event.getY(1)) / 2f;
            MotionEvent cancel = MotionEvent.obtain(event);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
            getParent().requestDisallowInterceptTouchEvent(true);
            return true;
        }
        if (multiTouch) {
            if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
                float focusX = (event.getX(0) + event.getX(1)) / 2f;
                float focusY = (event.getY(0) + event.getY(1)) / 2f;
                imageMatrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                keepInside();
                lastFocusX = focusX;
                lastFocusY = focusY;
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                multiTouch = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Centre crop: the smallest scale at which the picture covers the view, centred.
     */
    private void resetMatrix() {
        if (imageMatrix == null) {
            // Called from the ImageView constructor (a src in XML), before the fields are set;
            // onSizeChanged resets the matrix later.
            return;
        }
        Drawable drawable = getDrawable();
        int viewWidth = getWidth();
        int viewHeight = getHeight();
        zoom = 1f;
        imageMatrix.reset();
        if (drawable == null || viewWidth == 0 || viewHeight == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            setImageMatrix(imageMatrix);
            return;
        }
        int imageWidth = drawable.getIntrinsicWidth();
        int imageHeight = drawable.getIntrinsicHeight();
        baseScale = Math.max((float) viewWidth / imageWidth, (float) viewHeight / imageHeight);
        imageMatrix.setScale(baseScale, baseScale);
        imageMatrix.postTranslate((viewWidth - imageWidth * baseScale) / 2f,
                (viewHeight - imageHeight * baseScale) / 2f);
        setImageMatrix(imageMatrix);
    }

    /**
     * Moves the picture back so that it still covers the whole view, then applies the matrix.
     */
    private void keepInside() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        float scale = baseScale * zoom;
        float[] values = new float[9];
        imageMatrix.getValues(values);
        float minX = getWidth() - drawable.getIntrinsicWidth() * scale;
        float minY = getHeight() - drawable.getIntrinsicHeight() * scale;
        float x = Math.max(Math.min(values[Matrix.MTRANS_X], 0f), Math.min(minX, 0f));
        float y = Math.max(Math.min(values[Matrix.MTRANS_Y], 0f), Math.min(minY, 0f));
        imageMatrix.postTranslate(x - values[Matrix.MTRANS_X], y - values[Matrix.MTRANS_Y]);
        setImageMatrix(imageMatrix);
    }
}
