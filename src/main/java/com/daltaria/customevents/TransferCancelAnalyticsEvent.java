/*
 * Builds a user-origin analytics event named "Transfer_Cancel" that carries one string, the
 * caller's error text, under the custom parameter key "transfer_cancel". The text is stored as
 * given, null included.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TransferCancelAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("transfer_cancel")
    private String mError;

    public TransferCancelAnalyticsEvent(final String error) {
        super("Transfer_Cancel");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
