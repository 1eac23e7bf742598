/*
 * Builds a user-origin analytics event named "Wrong_Customer" that carries one string, the
 * caller's error text, under the custom parameter key "wrong_customer". The text is stored as
 * given, null included.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class WrongCustomerAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("wrong_customer")
    private String mError;

    public WrongCustomerAnalyticsEvent(final String error) {
        super("Wrong_Customer");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
