// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A thing used up a consumable (e.g. paper). Event name "consumable_usage".
 */
@Grouping(groups = ProviderGroup.All)
public class ConsumableUsageAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("consumable_type")
    private final String consumableType;
    @CustomEventParameter("thing_id")
    private final String thingId;

    public ConsumableUsageAnalyticsEvent(String screenName, String consumableType, String thingId) {
        super("consumable_usage", screenName);
        this.consumableType = consumableType;
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
