/*
 * Builds a Thing-origin analytics event named "print_failed" with two string parameters,
 * "failure_reason" and "thing_id". Both are plain strings, so the compiler cannot check argument
 * order: the reason must come first and the id second.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PrintFailedEvent extends AnalyticsEvent {
    @CustomEventParameter("failure_reason")
    private String failure_reason;
    @CustomEventParameter("thing_id")
    private String mThing_id;

    public PrintFailedEvent(final String failureReason, String mThing_id) {
        super("print_failed");
        this.failure_reason = failureReason;
        this.mThing_id = mThing_id;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
