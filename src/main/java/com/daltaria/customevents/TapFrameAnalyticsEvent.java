/*
 * Builds a user-origin "tap_frame" event, with "frames_screen" as its second superclass argument,
 * that carries the tapped frame's category and name as "category" and "frame". The constructor
 * writes both values to the Android debug log before storing them.
 */
package com.daltaria.customevents;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapFrameAnalyticsEvent extends AnalyticsEvent {
    private static final String TAG = "TapFrameAnalyticsEvent";

    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("frame")
    private String mFrame;

    public TapFrameAnalyticsEvent(final String category, final String frameName) {
        super("tap_frame", "frames_screen");
        // String concatenation turns a null argument into the text "null", so this log call does
        // not fail on null input.
        Log.d(TAG, "TapFrameAnalyticsEvent : CategoryName :-> " + category + " Frame Name :->" + frameName);
        this.mCategory = category;
        this.mFrame = frameName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
