// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A thing (printer) connected. Event name "thing_connected".
 */
@Grouping(groups = ProviderGroup.All)
public class ThingConnectedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("thing_id")
    private final String thingId;

    public ThingConnectedAnalyticsEvent(String thingId, String screenName) {
        super("thing_connected", screenName);
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
