/*
 * Static helpers that change Android rectangles in place. One scales a rectangle about its centre.
 * One moves a rectangle so its centre turns around a pivot. Two overloads grow one rectangle
 * downward to make room for another stacked below it.
 */
package com.daltaria.controller.helper.sticker;

import android.graphics.Rect;
import android.graphics.RectF;

public class RectUtil {

    /**
     * 按中心scale
     */
    public static void scaleRect(RectF rf, float scale) {

        // Half the size change goes to each side, so the centre stays put. Example: scale 1.5 on a
        // 100-wide rect gives dx 25 and a width of 150. A scale below 1 shrinks the rect, and a
        // negative scale swaps left and right.
        float rfWidth = rf.width();
        float rfHeight = rf.height();
        float targetWidth = scale * rfWidth;
        float targetHeight = scale * rfHeight;
        float dx = (targetWidth - rfWidth) / 2.0f;
        float dy = (targetHeight - rfHeight) / 2.0f;
        rf.left -= dx;
        rf.top -= dy;
        rf.right += dx;
        rf.bottom += dy;
    }

    /**
     *  按照给定的rotate center rotate
     */
    public static void rotateRect(RectF rf, float pivotX, float pivotY, float rotateAngle) {

        // Only the centre is rotated about the pivot, and the rect is then shifted to that point,
        // so its width, height and axis alignment never change. Example: centre (10, 0), pivot (0,
        // 0) and 90° give a new centre (0, 10), an offset of (-10, 10).
        float rectCenterX = rf.centerX();
        float rectCenterY = rf.centerY();

        double angelHude = Math.toRadians(rotateAngle);
        float cos = (float) Math.cos(angelHude);
        float sin = (float) Math.sin(angelHude);
        float x, y, x1, y1;
        x = rectCenterX - pivotX;
        y = rectCenterY - pivotY;

        x1 = cos * x - sin * y + pivotX;
        y1 = sin * x + cos * y + pivotY;

        rf.offset(x1 - rectCenterX, y1 - rectCenterY);
    }


    public static void rectAddV(RectF my, RectF other, int padding) {
        if (my == null || other == null) {
            return;
        }
        // Keeps left and top fixed and pushes the bottom down by padding plus other's height. The
        // width becomes other's width when that is not smaller. A null argument leaves my
        // unchanged.
        float left = my.left;
        float top = my.top;
        float right = my.right;
        float bottom = my.bottom;
        float myWidth = my.width();
        float addWidth = other.width();
        float addheight = other.height();
        if (myWidth > addWidth) {
            my.set(left, top, right, bottom + padding + addheight);
        } else {
            my.set(left, top, left + addWidth, bottom + padding + addheight);
        }

    }

    public static void rectAddV(Rect my, Rect other, int padding) {
        if (my == null || other == null) {
            return;
        }

        int left = my.left;
        int top = my.top;
        int right = my.right;
        int bottom = my.bottom;
        int myWidth = my.width();
        int addWidth = other.width();
        // In this Rect overload the added height is at least 60 pixels, even for a shorter other.
        int addheight = Math.max(other.height(), 60);
        if (myWidth > addWidth) {
            my.set(left, top, right, bottom + padding + addheight);
        } else {
            my.set(left, top, left + addWidth, bottom + padding + addheight);
        }
    }
}
