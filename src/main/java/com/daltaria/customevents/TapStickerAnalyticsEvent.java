/*
 * Builds a user-origin "tap_sticker" event, with "stickers_screen" as its second superclass
 * argument, that carries the tapped sticker's category and name as "category" and "sticker". The
 * constructor writes both values to the Android debug log before storing them.
 */
package com.daltaria.customevents;

import android.util.Log;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapStickerAnalyticsEvent extends AnalyticsEvent {
    private static final String TAG = "TapStickerAnalyticsEven";

    @CustomEventParameter("category")
    private String mCategory;

    @CustomEventParameter("sticker")
    private String mSticker;

    public TapStickerAnalyticsEvent(final String category, final String stickerName) {
        super("tap_sticker", "stickers_screen");
        // String concatenation turns a null argument into the text "null", so this debug line does
        // not fail on null input.
        Log.d(TAG, ":  CategoryName :->" + category + "  Sticker Name :-> " + stickerName);
        this.mCategory = category;
        this.mSticker = stickerName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
