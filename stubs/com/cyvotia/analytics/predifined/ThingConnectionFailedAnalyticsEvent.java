// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Connecting to a thing failed or the connection was lost. Event name "thing_connection_failed".
 */
@Grouping(groups = ProviderGroup.All)
public class ThingConnectionFailedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("failure_reason")
    private final String failureReason;

    public ThingConnectionFailedAnalyticsEvent(String failureReason) {
        super("thing_connection_failed");
        this.failureReason = failureReason;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
