/*
 * Holds one movable text sticker and draws it onto a Canvas with an optional outlined box and a
 * rotate/resize handle. parseTextSticker splits the text into lines, and each drawContent call
 * re-measures them, rebuilds mTextRect and mHelpBoxRect around the anchor layout_x/layout_y, then
 * places the handle at the box's bottom-right corner. Touch code moves the anchor with updatePos
 * and drags the handle through updateRotateAndScale, which changes mScale and mRotateAngle using
 * the handle position left by the last draw. init must run before any drawing, since it loads the
 * handle bitmap and sets up the paints.
 */
package com.daltaria.Model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.daltaria.R;
import com.daltaria.controller.helper.sticker.ListUtil;
import com.daltaria.controller.helper.sticker.RectUtil;

import java.util.ArrayList;
import java.util.List;

public class TextStickerItem implements Cloneable {
    /**
     * Layout sizes in pixels: minimum line height, help-box margin around the text, and gap
     * between lines.
     */
    public static final int CHAR_MIN_HEIGHT = 60;
    public static final int PADDING = 32;
    public static final int TEXT_TOP_PADDING = 20;
    private static final float GESTURE_THRESHOLD_DIP = 16.0f;
    public static final float TEXT_SIZE_DEFAULT = 26f;
    private static final int IDLE_MODE = 2;
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;
    private static final int DELETE_MODE = 5;

    private boolean isItemSaved;
    private boolean isItemDeleted;
    boolean isSelected;
    int colorPosition;
    int textPosition;
    int colorCode;
    String styleText;
    Typeface typeface;
    String fontStringName;
    public static int textWidthValue;

    private TextPaint mPaint = new TextPaint();
    private Paint debugPaint = new Paint();
    private Paint mHelpPaint = new Paint();
    private Bitmap mRotateBitmap;
    private int mCurrentMode = IDLE_MODE;
    /**
     * One entry per line of sticker text, filled by parseTextSticker and read on every draw.
     */
    private List<String> mTextContents = new ArrayList<String>(2);
    public Rect mTextRect = new Rect();
    public RectF mHelpBoxRect = new RectF();

    private Rect mDeleteRect = new Rect();
    private Rect mRotateRect = new Rect();
    private RectF mDeleteDstRect = new RectF();
    public RectF mRotateDstRect = new RectF();
    /**
     * Anchor of the sticker: layout_x is the horizontal centre of the text and layout_y the
     * baseline of its first line.
     */
    public int layout_x = 0;
    public int layout_y = 0;
    private float last_x = 0;
    private float last_y = 0;
    public float mRotateAngle = 0f;
    public float mScale = 1.0f;
    private boolean isInitLayout = true;
    private boolean isShowHelpBox = false;
    private boolean hasAlpha;

    public boolean isItemSaved() {
        return isItemSaved;
    }

    public void setItemSaved(boolean isItemSaved) {
        this.isItemSaved = isItemSaved;
    }

    private GestureImageView imageViewTouchBase;

    public String getStyleText() {
        return styleText;
    }

    public void setStyleText(String styleText) {
        this.styleText = styleText;
    }

    public int getColorCode() {
        return colorCode;
    }

    public void setColorCode(int colorCode) {
        this.colorCode = colorCode;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    public String getFontStringName() {
        return fontStringName;
    }

    public void setFontStringName(String fontStringName) {
        this.fontStringName = fontStringName;
    }

    public int getTextPosition() {
        return textPosition;
    }

    public void setTextPosition(int textPosition) {
        this.textPosition = textPosition;
    }

    public int getColorPosition() {
        return colorPosition;
    }

    public void setColorPosition(int colorPosition) {
        this.colorPosition = colorPosition;
    }

    public Rect getmTextRect() {
        return mTextRect;
    }

    public void setmTextRect(Rect mTextRect) {
        this.mTextRect = mTextRect;
    }

    public RectF getmHelpBoxRect() {
        return mHelpBoxRect;
    }

    public void setmHelpBoxRect(RectF mHelpBoxRect) {
        this.mHelpBoxRect = mHelpBoxRect;
    }

    public Rect getmDeleteRect() {
        return mDeleteRect;
    }

    public void setmDeleteRect(Rect mDeleteRect) {
        this.mDeleteRect = mDeleteRect;
    }

    public Rect getmRotateRect() {
        return mRotateRect;
    }

    public void setmRotateRect(Rect mRotateRect) {
        this.mRotateRect = mRotateRect;
    }

    public RectF getmDeleteDstRect() {
        return mDeleteDstRect;
    }

    public void setmDeleteDstRect(RectF mDeleteDstRect) {
        this.mDeleteDstRect = mDeleteDstRect;
    }

    public RectF getmRotateDstRect() {
        return mRotateDstRect;
    }

    public void setmRotateDstRect(RectF mRotateDstRect) {
        this.mRotateDstRect = mRotateDstRect;
    }

    private EditText mEditText;

    public EditText getmEditText() {
        return mEditText;
    }

    public void setmEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    public int getLayout_x() {
        return layout_x;
    }

    /**
     * Centres the anchor horizontally in v; the measured width is 0 until v has been measured,
     * which puts the anchor at the left edge.
     */
    public void setLayout_x(View v) {
        this.layout_x = v.getMeasuredWidth() / 2;
    }

    public int getLayout_y() {
        return layout_y;
    }

    public void setLayout_y(View v) {
        this.layout_y = v.getMeasuredHeight() / 2;
    }

    public float getLast_x() {
        return last_x;
    }

    public void setLast_x(float last_x) {
        this.last_x = last_x;
    }

    public float getLast_y() {
        return last_y;
    }

    public void setLast_y(float last_y) {
        this.last_y = last_y;
    }

    public float getmRotateAngle() {
        return mRotateAngle;
    }

    public void setmRotateAngle(float mRotateAngle) {
        this.mRotateAngle = mRotateAngle;
    }

    public float getmScale() {
        return mScale;
    }

    public void setmScale(float mScale) {
        this.mScale = mScale;
    }

    public boolean isInitLayout() {
        return isInitLayout;
    }

    public void setInitLayout(boolean initLayout) {
        isInitLayout = initLayout;
    }

    public boolean isShowHelpBox() {
        return isShowHelpBox;
    }

    public void setShowHelpBox(boolean showHelpBox) {
        isShowHelpBox = showHelpBox;
    }


    public void setStickerEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }


    /**
     * Null or empty text returns early and keeps the previous lines. Otherwise split drops
     * trailing empty strings, so "a\n\nb" gives three lines but "a\n\n" gives one.
     */
    public void parseTextSticker(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        mTextContents.clear();
        String strPara[] = text.split("\n");
        for (String para : strPara) {
            mTextContents.add(para);
        }
    }

    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    /**
     * Must be called before drawContent, which draws mRotateBitmap and uses its bounds. The
     * paint's alignment ends as LEFT because the later call wins, which matches drawText passing
     * the left edge as the x position. The handle destination is sized 80 by 80 pixels regardless
     * of the bitmap size.
     */
    public void init(Context context) {
        debugPaint.setColor(Color.parseColor("#66ff0000"));
        mRotateBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_adjust_resize);
        mRotateRect.set(0, 0, mRotateBitmap.getWidth(), mRotateBitmap.getHeight());
        mRotateDstRect = new RectF(0, 0, 80, 80);
        mPaint.setColor(Color.WHITE);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(pxToSp(TEXT_SIZE_DEFAULT, context));
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setLinearText(false);
        mHelpPaint.setColor(Color.BLACK);
        mHelpPaint.setStyle(Paint.Style.STROKE);
        mHelpPaint.setAntiAlias(true);
        mHelpPaint.setStrokeWidth(4.0f);
    }

    /**
     * Multiplies by the display density and rounds half up by adding 0.5 before truncating; e.g.
     * 26 at density 2.75 gives 71.5 + 0.5 = 72.
     */
    public static float pxToSp(float pixel, Context context) {
        int result = (int) (pixel * context.getResources().getDisplayMetrics().density + 0.5f);
        return result;
    }

    public void setTextColor(int textColor) {
        mPaint.setColor(textColor);
    }

    /**
     * A null typeface is stored in the field but leaves the paint's current typeface unchanged.
     */
    public void setTextTypeface(Typeface typeface) {
        this.typeface = typeface;
        if (typeface != null) {
            mPaint.setTypeface(typeface);
        }
    }

    /**
     * When set, the text and the help box are drawn at alpha 60 (0x3c) instead of fully opaque.
     */
    public void setAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    /**
     * drawText must run first because it rebuilds mHelpBoxRect, which the handle placement below
     * reads. The handle is repositioned even when the box is hidden, so updateRotateAndScale sees
     * where it was last placed.
     */
    public void drawContent(Canvas canvas, TextStickerItem item) {
        drawText(canvas);
        // Half the handle width, so the handle's centre lands on the box's bottom-right corner;
        // with the 80-pixel handle this is 40.
        int offset = (int) mRotateDstRect.width() >> 1;
        mRotateDstRect.offsetTo(mHelpBoxRect.right - offset, mHelpBoxRect.bottom - offset);
        // Moves the handle around the box centre by the sticker angle so it follows the rotated
        // corner.
        RectUtil.rotateRect(mRotateDstRect, mHelpBoxRect.centerX(), mHelpBoxRect.centerY(), mRotateAngle);
        if (!isShowHelpBox) {
            return;
        }
        // Only the box outline is rotated inside save/restore; the handle's position was already
        // rotated above, so the handle is drawn unrotated.
        canvas.save();
        canvas.rotate(mRotateAngle, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        if (hasAlpha) {
            mHelpPaint.setAlpha(0x3c);
        } else {
            mHelpPaint.setAlpha(255);
        }
        canvas.drawRoundRect(mHelpBoxRect, 5f, 5f, mHelpPaint);
        canvas.restore();
        canvas.drawBitmap(mRotateBitmap, mRotateRect, mRotateDstRect, null);
    }

    private void drawText(Canvas canvas) {
        drawText(canvas, layout_x, layout_y, mScale, mRotateAngle);
    }

    public boolean isItemDeleted() {
        return isItemDeleted;
    }

    public void setItemDeleted(boolean itemDeleted) {
        isItemDeleted = itemDeleted;
    }

    /**
     * Puts the anchor back at the centre of view and clears rotation and scale.
     */
    public void resetView(View view) {
        layout_x = view.getMeasuredWidth() / 2;
        layout_y = view.getMeasuredHeight() / 2;
        mRotateAngle = 0f;
        mScale = 1.0f;
    }

    /**
     * Object.clone is shallow: the copy shares the paints, rects, line list and bitmap with this
     * item, so changing one of those through either object affects both.
     */
    @Override
    public TextStickerItem clone() throws CloneNotSupportedException {
        return (TextStickerItem) super.clone();
    }

    public GestureImageView getImageViewTouchBase() {
        return imageViewTouchBase;
    }

    public void setImageViewTouchBase(GestureImageView imageViewTouchBase) {
        this.imageViewTouchBase = imageViewTouchBase;
    }

    /**
     * Draws the lines at anchor (x, y) under the given scale and rotation, and recomputes
     * mTextRect and mHelpBoxRect on the way, which drawContent and updateRotateAndScale read
     * afterwards.
     */
    public void drawText(Canvas canvas, int x, int y, float scale, float rotate) {

        if (ListUtil.isEmpty(mTextContents)) {
            return;
        }
        mTextRect.set(0, 0, 0, 0);
        Rect bounds = new Rect();
        String text;
        int maxWidth = 0;
        int maxHeight = 0;
        // maxHeight is reassigned on each pass rather than accumulated, so the spacing height
        // comes from the last line, never below CHAR_MIN_HEIGHT.
        for (int i = 0; i < mTextContents.size(); i++) {
            text = mTextContents.get(i);
            mPaint.getTextBounds(text, 0, text.length(), bounds);

            maxHeight = (Math.max(CHAR_MIN_HEIGHT, bounds.height()));
            maxWidth = (Math.max(maxWidth, bounds.width()));
            // empty lines still take up a minimum line height
            if (bounds.height() <= 0) {
                bounds.set(0, 0, 0, maxHeight);
            }
            // Appends each line's bounds to mTextRect through RectUtil.rectAddV, with
            // TEXT_TOP_PADDING as the gap argument.
            RectUtil.rectAddV(mTextRect, bounds, TEXT_TOP_PADDING);
        }
        // Shifts the stacked rect so it is centred on x and its top sits one line height above the
        // baseline y.
        mTextRect.offset(x - (maxWidth / 2), y - maxHeight);

        // The help box is the text rect grown by PADDING on every side, then passed to
        // RectUtil.scaleRect with the current scale; its centre is the pivot for both the scaling
        // and the rotation.
        mHelpBoxRect.set(mTextRect.left - PADDING, mTextRect.top - PADDING, mTextRect.right + PADDING,
                mTextRect.bottom + PADDING);
        RectUtil.scaleRect(mHelpBoxRect, scale);
        // save/restore confine the scale and rotation to this text, so later drawing on the same
        // canvas is unaffected.
        canvas.save();
        canvas.scale(scale, scale, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        canvas.rotate(rotate, mHelpBoxRect.centerX(), mHelpBoxRect.centerY());
        if (hasAlpha) {
            mPaint.setAlpha(60);
        } else {
            mPaint.setAlpha(255);
        }

        // Baselines step by line height plus TEXT_TOP_PADDING; with maxHeight 60 they fall at y, y
        // + 80 and y + 160.
        int startX = (x - (maxWidth / 2));
        for (int i = 0; i < mTextContents.size(); i++) {
            canvas.drawText(mTextContents.get(i), startX, y, mPaint);
            y += maxHeight + TEXT_TOP_PADDING;
        }

        canvas.restore();
    }

    /**
     * Breaks str into 20-character pieces, each followed by a newline; 45 characters give pieces
     * of 20, 20 and 5, and an empty string gives an empty result.
     */
    public String nextLineString(String str) {

        int startindex = 0;
        int endIndex = 20;
        StringBuffer sb = new StringBuffer();

        while (startindex < str.length()) {
            Log.i("Final string:", "test = " + str.substring(startindex, Math.min(endIndex, str.length())));
            sb.append(str.substring(startindex, Math.min(endIndex, str.length())) + "\n");

            startindex = endIndex;
            endIndex = endIndex + 20;

        }
        return sb.toString();
    }

    /**
     * The raw coordinates become the new anchor directly, truncated toward zero to whole pixels.
     */
    public void updatePos(float rawX, float rawY) {

        layout_y = (int) (rawY);
        layout_x = (int) (rawX);
    }

    /**
     * x and y are the handle's drag offset. Scale is the ratio of the handle's distance from the
     * box centre after and before the drag, and the angle is the one between the two
     * centre-to-handle vectors. Example: a handle at (100, 0) from the centre dragged by (0, 100)
     * ends at (100, 100), giving scale 141.4 / 100 = 1.414, cosine 0.707 and 45 degrees.
     */
    public void updateRotateAndScale(float x, float y) {
        float cX = mHelpBoxRect.centerX();
        float cY = mHelpBoxRect.centerY();
        float rX = mRotateDstRect.centerX();
        float rY = mRotateDstRect.centerY();
        float oldLen, newLen, bdWidth1;
        oldLen = (float) Math.sqrt((rX - cX) * (rX - cX) + (rY - cY) * (rY - cY));
        newLen = (float) Math.sqrt((rX + x - cX) * (rX + x - cX) + (rY + y - cY) * (rY + y - cY));
        float scale = newLen / oldLen;

        mScale *= scale;
        bdWidth1 = mHelpBoxRect.width() * mScale;

        // keep the sticker from shrinking below a minimum width
        if (bdWidth1 < 70.0f) {
            mScale /= scale;
            return;
        }

        // Rounding can push the cosine just outside [-1, 1], where acos has no real result, so
        // rotation is skipped for that event while the scale change is kept.
        double cosb = ((rX - cX) * (rX + x - cX) + (rY - cY) * (rY + y - cY)) / (oldLen * newLen);

        if (cosb > 1.0 || cosb < -1.0) {
            return;
        }
        float angle = (float) Math.toDegrees(Math.acos(cosb));
        // The sign of the 2D cross product picks the direction; in the example above it is 100 *
        // 100 - 100 * 0 = 10000, which is positive, so 45 degrees is added.
        float calMatrix = (rX - cX) * (rY + y - cY) - (rX + x - cX) * (rY - cY);
        int flag = calMatrix > 0 ? 1 : -1;
        angle = flag * angle;
        mRotateAngle += angle;
    }

    /**
     * Same effect as setShowHelpBox.
     */
    public void setDrawHelpTool(boolean showHelpBox) {
        isShowHelpBox = showHelpBox;
    }
}
