/*
 * Receives Android GestureDetector callbacks and mostly consumes them without acting: down, scroll
 * and fling report the event as handled. A single tap is only logged and reported unhandled, and
 * show-press and long-press do nothing. It also declares a one-method callback type that is handed
 * a TouchImageView.
 */
package com.daltaria.controller.interfaces;

import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.daltaria.controller.customview.TouchImageView;

public class MyOnGestureListener implements GestureDetector.OnGestureListener {
    private static final String TAG = "MyOnGestureListener";

    @Override
    public boolean onDown(MotionEvent e) {

        // Returning true from onDown makes GestureDetector keep delivering the rest of the gesture
        // to this listener.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        Log.d(TAG, "onSingleTapUp() called with: e = [" + e + "]");
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return true;
    }

    public interface onSigleTapListner {

       void onSigleTap(TouchImageView v);
    }
}
