/*
 * Holds a snapshot of a sticker's drawing state: its bitmap, source and display rectangles,
 * display matrix, handle rectangles, frame and two flags. StickerItem.clone(StickerItem) fills it
 * through these setters, which store the given objects as they are. The rectangles and matrix
 * therefore stay shared with the sticker they came from. clone() is Object.clone, so a copy shares
 * those same objects too.
 */
package com.daltaria.controller.helper.sticker;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

public class SavedStickerItem implements Cloneable {
    // 原图
    private Bitmap bitmap;
    /**
     * Region of the bitmap to draw; StickerItem.init sets it to the whole bitmap.
     */
    private Rect srcRect;
    // 用户看到的
    private RectF dstRect;
    private Paint dstPaint;

    // matrix 用来显示
    private Matrix matrix;
    /**
     * Taken from StickerItem.movalbleRect, which init sets to the size of its GestureImageView.
     */
    private RectF movalbleRect;

    // 旋转、移动相关
    private RectF rotateRect;// 旋转、伸缩大小按钮
    private RectF detectRotateRect;// 真正可以检测旋转点击的区域

    // 边框
    private RectF helpBox;

    // 参数
    private boolean isDrawHelpTool;
    /**
     * Set to true by StickerItem.clone(StickerItem), which also sets isDrawHelpTool to false.
     */
    private boolean isStickerSaved;


    public boolean isStickerSaved() {
        return isStickerSaved;
    }

    public void setStickerSaved(boolean stickerSaved) {
        isStickerSaved = stickerSaved;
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

    public Paint getDstPaint() {
        return dstPaint;
    }

    public void setDstPaint(Paint dstPaint) {
        this.dstPaint = dstPaint;
    }

    public Matrix getMatrix() {
        return matrix;
    }

    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    public RectF getMovalbleRect() {
        return movalbleRect;
    }

    public void setMovalbleRect(RectF movalbleRect) {
        this.movalbleRect = movalbleRect;
    }

    public RectF getRotateRect() {
        return rotateRect;
    }

    public void setRotateRect(RectF rotateRect) {
        this.rotateRect = rotateRect;
    }

    public RectF getDetectRotateRect() {
        return detectRotateRect;
    }

    public void setDetectRotateRect(RectF detectRotateRect) {
        this.detectRotateRect = detectRotateRect;
    }

    public RectF getHelpBox() {
        return helpBox;
    }

    public void setHelpBox(RectF helpBox) {
        this.helpBox = helpBox;
    }

    public boolean isDrawHelpTool() {
        return isDrawHelpTool;
    }

    public void setDrawHelpTool(boolean drawHelpTool) {
        isDrawHelpTool = drawHelpTool;
    }

    @Override
    public SavedStickerItem clone() throws CloneNotSupportedException {
       return (SavedStickerItem)super.clone();
    }
}
