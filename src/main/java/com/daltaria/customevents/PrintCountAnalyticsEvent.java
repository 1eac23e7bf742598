/*
 * Builds an analytics event named "print_count" whose origin is reported as Thing rather than
 * User. The single value the caller passes is kept as a string under the parameter key "value".
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintCountAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("value")
    private String value;

    public PrintCountAnalyticsEvent(String mValue) {
        super("print_count");
        this.value = mValue;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
