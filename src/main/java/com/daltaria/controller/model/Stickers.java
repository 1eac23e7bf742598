package com.daltaria.controller.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * One sticker read from an asset folder: the drawable and its file name without the extension.
 * The sticker list shows and hands out a Bitmap, so getStickerImage converts the drawable once
 * and keeps the result.
 */
public class Stickers {

    private Drawable sticker;
    private Bitmap stickerImage;
    private String stickerName;

    public void setSticker(Drawable sticker) {
        this.sticker = sticker;
        this.stickerImage = null;
    }

    /**
     * A BitmapDrawable gives its own bitmap. Any other drawable is drawn at its intrinsic size
     * (1 x 1 when it has none). Null while no drawable is set.
     */
    public Bitmap getStickerImage() {
        if (stickerImage == null && sticker != null) {
            if (sticker instanceof BitmapDrawable && ((BitmapDrawable) sticker).getBitmap() != null) {
                stickerImage = ((BitmapDrawable) sticker).getBitmap();
            } else {
                int width = Math.max(1, sticker.getIntrinsicWidth());
                int height = Math.max(1, sticker.getIntrinsicHeight());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                sticker.setBounds(0, 0, width, height);
                sticker.draw(canvas);
                stickerImage = bitmap;
            }
        }
        return stickerImage;
    }

    public String getStickerName() {
        return stickerName;
    }

    public void setStickerName(String stickerName) {
        this.stickerName = stickerName;
    }
}
