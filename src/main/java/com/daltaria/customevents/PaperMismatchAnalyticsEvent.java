/*
 * Builds a user-origin analytics event named "Paper_Mismatch" that carries one string, the
 * caller's error text, under the custom parameter key "paper_mismatch". The text is stored as
 * given, null included.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PaperMismatchAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("paper_mismatch")
    private String mError;

    public PaperMismatchAnalyticsEvent(final String error) {
        super("Paper_Mismatch");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
