package com.daltaria.controller.helper;

import android.view.View;

/**
 * Stops a view from taking a second click while the action of the first one starts: the view is
 * made unclickable for a while and then clickable again.
 */
public class MultiClickPreventer {

    private static final long DEFAULT_DELAY_MILLIS = 1000L;

    public static void avoidDoubleClicks(View view) {
        blockClicks(view, DEFAULT_DELAY_MILLIS);
    }

    /**
     * @param seconds how long the view stays unclickable, in seconds.
     */
    public static void preventMultiClick(View view, long seconds) {
        blockClicks(view, seconds * 1000L);
    }

    private static void blockClicks(final View view, long delayMillis) {
        if (view == null || !view.isClickable()) {
            return;
        }
        view.setClickable(false);
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                view.setClickable(true);
            }
        }, delayMillis);
    }
}
