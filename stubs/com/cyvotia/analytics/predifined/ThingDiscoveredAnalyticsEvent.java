// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A thing was found by a scan. Event name "thing_discovered".
 */
@Grouping(groups = ProviderGroup.All)
public class ThingDiscoveredAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("thing_id")
    private final String thingId;

    public ThingDiscoveredAnalyticsEvent(String thingId) {
        super("thing_discovered");
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
