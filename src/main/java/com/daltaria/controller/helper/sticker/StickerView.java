package com.daltaria.controller.helper.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.LinkedHashMap;

/**
 * Holds the picture stickers (StickerItem) of the editor, as TextStickerView holds the text ones.
 * A touch on a sticker's rotate button scales and rotates it, a touch inside its help box moves
 * it, and a touch that hits no sticker is left to the views below.
 */
public class StickerView extends View {
    private static final int IDLE_MODE = 2;
    private static final int MOVE_MODE = 3;
    private static final int ROTATE_MODE = 4;

    private int mCurrentMode = IDLE_MODE;
    private StickerItem currentItem;
    private float last_x = 0.0f;
    private float last_y = 0.0f;
    private int stickerCount = 0;
    private LinkedHashMap<Integer, StickerItem> mapStickerBank = new LinkedHashMap<Integer, StickerItem>();

    public StickerView(Context context) {
        super(context);
    }

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds a sticker in the middle of the view; it becomes the current one with its help tool.
     */
    public void addBitImage(Bitmap bitmap) {
        StickerItem item = new StickerItem(getContext());
        item.init(bitmap, this);
        if (currentItem != null) {
            currentItem.setDrawHelpTool(false);
        }
        stickerCount++;
        item.setId(stickerCount);
        mapStickerBank.put(stickerCount, item);
        currentItem = item;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Integer key : mapStickerBank.keySet()) {
            mapStickerBank.get(key).draw(canvas, false);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                // The last sticker added lies on top, so it is hit first.
                StickerItem hit = null;
                int mode = IDLE_MODE;
                for (Integer key : mapStickerBank.keySet()) {
                    StickerItem item = mapStickerBank.get(key);
                    if (item.getDetectRotateRect().contains(x, y)) {
                        hit = item;
                        mode = ROTATE_MODE;
                    } else if (item.getHelpBox().contains(x, y)) {
                        hit = item;
                        mode = MOVE_MODE;
                    }
                }
                if (currentItem != null) {
                    currentItem.setDrawHelpTool(false);
                }
                currentItem = hit;
                mCurrentMode = mode;
                if (hit != null) {
                    hit.setDrawHelpTool(true);
                    last_x = x;
                    last_y = y;
                }
                invalidate();
                return hit != null;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mCurrentMode == MOVE_MODE) {
                    currentItem.updatePos(x - last_x, y - last_y);
                } else if (mCurrentMode == ROTATE_MODE) {
                    currentItem.updateRotateAndScale(x - last_x, y - last_y, x, y);
                }
                last_x = x;
                last_y = y;
                invalidate();
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mCurrentMode = IDLE_MODE;
                return true;
        }
        return false;
    }

    /**
     * Hides every help tool, so that only the stickers themselves are drawn (as into the result).
     */
    public void hideAllItemsHelpTool() {
        for (Integer key : mapStickerBank.keySet()) {
            mapStickerBank.get(key).setDrawHelpTool(false);
        }
        currentItem = null;
        invalidate();
    }

    public LinkedHashMap<Integer, StickerItem> getBank() {
        return mapStickerBank;
    }
}
