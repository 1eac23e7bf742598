/*
 * Builds a user-origin analytics event named "System_Error_Please_reboot" that carries one string,
 * the caller's error text, under the custom parameter key "system_error". The text is stored as
 * given, null included.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SystemErrorAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("system_error")
    private String mError;

    public SystemErrorAnalyticsEvent(final String error) {
        super("System_Error_Please_reboot");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
