/*
 * Holds one sticker bitmap placed over a view, with the geometry to draw, move, scale and rotate
 * it under a frame with a resize handle. init, or initAgain which reuses another item's geometry,
 * must run before updatePos, updateRotateAndScale or draw, because those use the matrix and
 * rectangles it creates. The matrix maps the bitmap to the screen and accumulates every move,
 * scale and rotation. dstRect, helpBox and rotateRect stay axis-aligned and unrotated, and draw
 * tilts them by roatetAngle around their shared centre. detectRotateRect is the handle's rotated
 * on-screen position, whose centre updateRotateAndScale treats as the dragged point.
 */
package com.daltaria.controller.helper.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.daltaria.R;

import java.io.Serializable;

/**
 * StickerItem 可以缩放，旋转
 */

public class StickerItem implements Serializable, Cloneable {
    private Bitmap bitmap;
    // 按钮长宽
    private static final int BUTTON_WIDTH = 40;
    // 原图
    private Rect srcRect;

    // 用户看到的
    private RectF dstRect;
    // 辅助工具分母
    private Rect helpToolsRect;
    private RectF deleteRect;// 删除按钮
    private RectF detectDeleteRect;

    // matrix 用来显示
    private Matrix matrix;
    // 旋转角度
    private float roatetAngle = 0;
    // 辅助工具的边距
    private static final int HELP_BOX_PAD = 25;
    // input
    private GestureImageView imageViewTouchBase;
    // scale界限
    private static final float MIN_SCALE = 0.15f;

    private boolean isDrawHelpTool = false;// 是否画辅助工具

    private Paint dstPaint = new Paint();// dstpaint
    private Paint paint = new Paint();// paint
    private Paint helpBoxPaint = new Paint();// 边框
    private Paint greenPaint = new Paint();// 调试

    // 旋转、移动相关
    private RectF rotateRect;// 旋转、伸缩大小按钮
    private RectF detectRotateRect;// 真正可以检测旋转点击的区域

    private RectF helpBox;// 边框

    private static Bitmap deleteBit;
    /**
     * Static, so every StickerItem shares one handle bitmap; the constructor decodes it only while
     * this field is still null.
     */
    private static Bitmap rotateBit;
    /**
     * Filled in by init or initAgain only when imageViewTouchBase was set beforehand.
     */
    private RectF movalbleRect;

    /**
     * Baseline for MIN_SCALE: updateRotateAndScale refuses any scale that would make dstRect
     * narrower than 0.15 of this width.
     */
    private float initWidth;// 初始的宽度

    /**
     * Also read and written through the private setSelection/getSelection pair.
     */
    private boolean isSavedPreviously = false;
    private int id;
    private boolean hasAlpha;
    private boolean isItemDeleted = false;


    public boolean isItemDeleted() {
        return isItemDeleted;
    }

    public void setItemDeleted(boolean itemDeleted) {
        isItemDeleted = itemDeleted;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public boolean isHasAlpha() {
        return hasAlpha;
    }

    public void setHasAlpha(boolean hasAlpha) {
        this.hasAlpha = hasAlpha;
    }

    private void setSelection(boolean selection) {
        this.isSavedPreviously = selection;
    }

    private boolean getSelection(){
        return isSavedPreviously;
    }
    /**
     * Sets up the frame paint as a black, 4 px, antialiased outline and loads the shared handle
     * bitmap; all geometry stays null until init or initAgain runs.
     */
    public StickerItem(Context context) {
        helpBoxPaint.setColor(Color.BLACK);
        helpBoxPaint.setStyle(Paint.Style.STROKE);
        helpBoxPaint.setAntiAlias(true);
        helpBoxPaint.setStrokeWidth(4);
        // Replaces the paint made by the field initializer; the red and green paints are both
        // drawn at alpha 120.
        dstPaint = new Paint();
        dstPaint.setColor(Color.RED);
        dstPaint.setAlpha(120);

        greenPaint = new Paint();
        greenPaint.setColor(Color.GREEN);
        greenPaint.setAlpha(120);

        if (rotateBit == null) {
            rotateBit = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_adjust_resize);
        }
    }

    /**
     * 初始化
     */
    public void init(Bitmap srcBitmap, View view) {

        // Fits the bitmap to at most half the view width, keeps its aspect ratio and centres it,
        // so the view must already be laid out. Example: an 800x400 bitmap in a 1000x1600 view
        // gives a display size of 500x250 and dstRect (250, 675, 750, 925).
        bitmap = srcBitmap;
        srcRect = new Rect(0, 0, srcBitmap.getWidth(), srcBitmap.getHeight());

        int displayWidth = Math.min(srcBitmap.getWidth(), (view.getWidth() >> 1));
        // Integer division truncates the height, and a bitmap of width zero makes this throw
        // ArithmeticException.
        int displayHeight = displayWidth * srcBitmap.getHeight() / srcBitmap.getWidth();

        // 居中显示
        float displayX = (view.getWidth() >> 1) - (displayWidth >> 1);
        float displayY = (view.getHeight() >> 1) - (displayHeight >> 1);
        dstRect = new RectF(displayX, displayY, displayX + displayWidth,
                displayY + displayHeight);
        Log.d("))))) init", "" + dstRect.toString());

        matrix = new Matrix();
        // Translating first and then scaling about dstRect's top-left keeps that corner fixed. In
        // the example, bitmap pixel (0, 0) lands on (250, 675) and the bitmap shrinks by 500/800 =
        // 0.625.
        matrix.postTranslate(dstRect.left, dstRect.top);
        matrix.postScale(displayWidth * 1f / srcBitmap.getWidth(), displayHeight * 1f / srcBitmap.getHeight(), dstRect.left, dstRect.top);

        initWidth = dstRect.width();

        // helptool init
        isDrawHelpTool = true;

        // 辅助工具
        helpBox = new RectF(dstRect);
        // Pads the copy by HELP_BOX_PAD (25) on every side, so helpBox keeps dstRect's centre.
        updateHelpBoxRect();


        // 可移动区域
        if (imageViewTouchBase != null) {
            // Skipped when setImageViewTouchBase was not called before init, and movalbleRect then
            // keeps its earlier value.
            movalbleRect = new RectF(0, 0, imageViewTouchBase.getWidth(),
                    imageViewTouchBase.getHeight());
        }

        // 旋转、移动区域位置
        rotateRect = new RectF(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH,
                helpBox.right + BUTTON_WIDTH, helpBox.bottom + BUTTON_WIDTH);
        // The rotateRect built just above is an 80 px square centred on helpBox's bottom-right
        // corner, BUTTON_WIDTH (40) to each side. Its detection copy starts identical because the
        // angle is still zero.
        detectRotateRect = new RectF(rotateRect);
    }

    public void initAgain(Bitmap srcBitmap, View view, StickerItem previousItem) {

        // dstRect, matrix and rotateRect become the very objects of previousItem, so a later move
        // on either item changes both. srcRect is left as it was.
        bitmap = srcBitmap;
        dstRect = previousItem.dstRect;

        matrix =previousItem.matrix;
        roatetAngle = previousItem.roatetAngle;

        // The baseline becomes the current width, so MIN_SCALE is measured from this size rather
        // than the size at first init.
        initWidth = previousItem.dstRect.width();

        // 辅助工具
        helpBox = new RectF(previousItem.dstRect);
        // helpBox is rebuilt from the unrotated dstRect, matching how draw tilts it by
        // roatetAngle.
        updateHelpBoxRect();

        // 辅助工具show
        isDrawHelpTool = previousItem.isDrawHelpTool;

        // 可移动区域
        if (imageViewTouchBase != null) {
            movalbleRect = previousItem.movalbleRect;
        }

        // 旋转、移动区域位置
        rotateRect = previousItem.rotateRect;
        // rotateRect is stored unrotated. The detection copy is turned by the accumulated angle
        // about the sticker centre to match where the handle appears on screen.
        detectRotateRect = new RectF(rotateRect);
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), roatetAngle);
    }

    /**
     * Grows helpBox in place by HELP_BOX_PAD on each side. Callers first reset it to dstRect, or
     * the padding would pile up on each call.
     */
    private void updateHelpBoxRect() {
        helpBox.left -= HELP_BOX_PAD;
        helpBox.right += HELP_BOX_PAD;
        helpBox.top -= HELP_BOX_PAD;
        helpBox.bottom += HELP_BOX_PAD;
    }

    /**
     * 移动
     */
    public void updatePos(float deltaX, float deltaY) {

        // maxtrix move
        matrix.postTranslate(deltaX, deltaY);

        // 目标position
        dstRect.offset(deltaX, deltaY);
        // The matrix, dstRect, helpBox and both handle rectangles all get the same delta, so the
        // drawn frame and the detection square stay aligned with the bitmap.
        helpBox.offset(deltaX, deltaY);

        // 移动detect
        rotateRect.offset(deltaX, deltaY);
        detectRotateRect.offset(deltaX, deltaY);
    }

    /**
     * 旋转、缩放
     */
    public void updateRotateAndScale(float deltaTouchX, float deltaTouchY,
                                     float eventX, float eventY) {

        // Treats the drag as moving the handle centre from (x1, y1) to (x2, y2), both relative to
        // the sticker centre. The ratio of their lengths gives the scale, and the angle between
        // them gives the rotation.
        float currentCenterX = dstRect.centerX();
        float currentCenterY = dstRect.centerY();

        float rotateCenterX = detectRotateRect.centerX();
        float rotateCenterY = detectRotateRect.centerY();

        float x1 = (rotateCenterX - currentCenterX);
        float y1 = (rotateCenterY - currentCenterY);

        float x2 = deltaTouchX + rotateCenterX - currentCenterX;
        float y2 = deltaTouchY + rotateCenterY - currentCenterY;

        float len1 = (float) Math.sqrt(x1 * x1 + y1 * y1);
        float len2 = (float) Math.sqrt(x2 * x2 + y2 * y2);
        // Example: a handle 100 px right of centre (x1 = 100, y1 = 0) dragged by (0, 100) gives x2
        // = 100 and y2 = 100. That makes len2 ≈ 141.4 and the scale ≈ 1.414.
        float scale = len2 / len1;
        float scaleWidth = dstRect.width() * scale;

        // This check runs before any change, so a drag that would take the width below 15% of
        // initWidth neither scales nor rotates the sticker.
        if (scaleWidth / initWidth < MIN_SCALE) {
            return;
        }

        // 缩放
        matrix.postScale(scale, scale, dstRect.centerX(), dstRect.centerY());

        // display位置重新计算
        RectUtil.scaleRect(dstRect, scale);

        // helpbox调整
        helpBox.set(dstRect);
        updateHelpBoxRect();

        // rotateRect调整
        rotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);
        // offsetTo sets left and top, so both 80 px squares centre again on helpBox's new
        // bottom-right corner. This also drops the old tilt from detectRotateRect, which is why it
        // is later rotated by the full roatetAngle.
        detectRotateRect.offsetTo(helpBox.right - BUTTON_WIDTH, helpBox.bottom - BUTTON_WIDTH);

        // 旋转计算
        double cosAngle = (x1 * x2 + y1 * y2) / (len1 * len2);// cos角度满足余弦定理
        // Rounding can push the ratio just outside [-1, 1], where acos would give NaN. The method
        // then returns with the scale already applied and no rotation.
        if (cosAngle > 1 || cosAngle < -1) {
            return;
        }
        // The sign of this 2D cross product picks the turning direction, since acos alone only
        // gives 0 to 180 degrees.
        double direct = x1 * y2 - x2 * y1;
        // In the example, cosAngle ≈ 0.707 gives 45°, and direct = 100*100 - 100*0 > 0 keeps it
        // positive. With y growing downward, a positive angle turns the sticker clockwise on
        // screen.
        float deltaAngle = (direct > 0.0f ? 1 : -1) * (float) Math.toDegrees(Math.acos(cosAngle));
        // roatetAngle holds the running total, while the matrix gets only deltaAngle because it
        // already contains the earlier rotations.
        roatetAngle += deltaAngle;

        // matrix 旋转
        matrix.postRotate(deltaAngle, dstRect.centerX(), dstRect.centerY());

        // movebtnRect更改
        RectUtil.rotateRect(detectRotateRect, dstRect.centerX(), dstRect.centerY(), roatetAngle);
    }

    /**
     * 画
     *
     * @param drawShadow 是否画个阴影
     */
    public void draw(Canvas canvas, boolean drawShadow) {
        // With drawShadow the sticker and handle are drawn at alpha 60 out of 255; otherwise a
        // null paint draws them opaque.
        Paint shadowPaint = null;
        if (drawShadow) {
            shadowPaint = new Paint();
            shadowPaint.setAlpha(60);
        }
        // sticker
        canvas.drawBitmap(bitmap, matrix, shadowPaint);

        // helpBoxPaint
        if (isDrawHelpTool) {
            // save/restore confines the canvas rotation to the frame and handle. helpBox is
            // centred on dstRect's centre, the same point the matrix rotates around.
            canvas.save();
            // 边框
            canvas.rotate(roatetAngle, helpBox.centerX(), helpBox.centerY());
            canvas.drawRoundRect(helpBox, 10, 10, helpBoxPaint);

            // 旋转调整button
            canvas.drawBitmap(rotateBit, helpToolsRect, rotateRect, shadowPaint);

            // 还原
            canvas.restore();
        }
    }

    public GestureImageView getImageViewTouchBase() {
        return imageViewTouchBase;
    }

    public void setImageViewTouchBase(GestureImageView imageViewTouchBase) {
        this.imageViewTouchBase = imageViewTouchBase;
    }

    public SavedStickerItem clone(StickerItem item) {
        // Reads the fields of the argument, not of this object, and passes them by reference, so
        // the snapshot shares item's live rectangles and matrix. The snapshot is marked saved,
        // with its frame hidden.
        SavedStickerItem savedStickerItem = new SavedStickerItem();
        savedStickerItem.setBitmap(item.bitmap);
        savedStickerItem.setDstRect(item.dstRect);
        savedStickerItem.setDstPaint(item.dstPaint);
        savedStickerItem.setSrcRect(item.srcRect);
        savedStickerItem.setMatrix(item.matrix);
        savedStickerItem.setMovalbleRect(item.movalbleRect);
        savedStickerItem.setRotateRect(item.rotateRect);
        savedStickerItem.setDetectRotateRect(item.detectRotateRect);
        savedStickerItem.setHelpBox(item.helpBox);
        savedStickerItem.setDrawHelpTool(false);
        savedStickerItem.setStickerSaved(true);
        return savedStickerItem;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Rect getSrcRect() {
        return srcRect;
    }

    public void setSrcRect(Rect srcRect) {
        this.srcRect = srcRect;
    }

    public RectF getDstRect() {
        return dstRect;
    }

    public void setDstRect(RectF dstRect) {
        this.dstRect = dstRect;
    }

    public Rect getHelpToolsRect() {
        return helpToolsRect;
    }

    public void setHelpToolsRect(Rect helpToolsRect) {
        this.helpToolsRect = helpToolsRect;
    }

    public RectF getDeleteRect() {
        return deleteRect;
    }

    public void setDeleteRect(RectF deleteRect) {
        this.deleteRect = deleteRect;
    }

    public RectF getRotateRect() {
        return rotateRect;
    }

    public void setRotateRect(RectF rotateRect) {
        this.rotateRect = rotateRect;
    }

    public RectF getHelpBox() {
        return helpBox;
    }

    public void setHelpBox(RectF helpBox) {
        this.helpBox = helpBox;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public float getRoatetAngle() {
        return roatetAngle;
    }

    public void setRoatetAngle(float roatetAngle) {
        this.roatetAngle = roatetAngle;
    }

    public boolean isDrawHelpTool() {
        return isDrawHelpTool;
    }

    public void setDrawHelpTool(boolean isDrawHelpTool) {
        this.isDrawHelpTool = isDrawHelpTool;
    }

    public Paint getDstPaint() {
        return dstPaint;
    }

    public void setDstPaint(Paint dstPaint) {
        this.dstPaint = dstPaint;
    }

    public Paint getPaint() {
        return paint;
    }

    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public Paint getHelpBoxPaint() {
        return helpBoxPaint;
    }

    public void setHelpBoxPaint(Paint helpBoxPaint) {
        this.helpBoxPaint = helpBoxPaint;
    }

    public float getInitWidth() {
        return initWidth;
    }

    public void setInitWidth(float initWidth) {
        this.initWidth = initWidth;
    }

    public static Bitmap getDeleteBit() {
        return deleteBit;
    }

    public static void setDeleteBit(Bitmap deleteBit) {
        StickerItem.deleteBit = deleteBit;
    }

    public static Bitmap getRotateBit() {
        return rotateBit;
    }

    public static void setRotateBit(Bitmap rotateBit) {
        StickerItem.rotateBit = rotateBit;
    }

    public Paint getGreenPaint() {
        return greenPaint;
    }

    public void setGreenPaint(Paint greenPaint) {
        this.greenPaint = greenPaint;
    }

    public RectF getDetectRotateRect() {
        return detectRotateRect;
    }

    public void setDetectRotateRect(RectF detectRotateRect) {
        this.detectRotateRect = detectRotateRect;
    }

    public RectF getDetectDeleteRect() {
        return detectDeleteRect;
    }

    public void setDetectDeleteRect(RectF detectDeleteRect) {
        this.detectDeleteRect = detectDeleteRect;
    }

    public RectF getMovalbleRect() {
        return movalbleRect;
    }

    public void setMovalbleRect(RectF movalbleRect) {
        this.movalbleRect = movalbleRect;
    }

    public boolean isSavedPreviously() {
        return isSavedPreviously;
    }

    public void setSavedPreviously(boolean savedPreviously) {
        isSavedPreviously = savedPreviously;
    }

    @Override
    public StickerItem clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy: the new item shares the bitmap, matrix, rectangles
        // and paints with this one.
        return (StickerItem)super.clone();
    }
}
