/*
 * Builds a user-origin analytics event named "Printer_is_Busy" that carries one string, the
 * caller's error text, under the custom parameter key "printer_is_busy". The text is stored as
 * given, null included.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrinterIsBusyAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("printer_is_busy")
    private String mError;

    public PrinterIsBusyAnalyticsEvent(final String error) {
        super("Printer_is_Busy");
        this.mError = error;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
