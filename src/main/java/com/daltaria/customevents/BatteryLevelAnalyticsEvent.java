/*
 * Defines the "battery_level" analytics event, grouped under ProviderGroup.All; unlike the other
 * device events it reports its origin as Thing.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class BatteryLevelAnalyticsEvent extends AnalyticsEvent {

    /**
     * Holds the level exactly as the caller formats it, sent under the parameter name "value".
     */
    @CustomEventParameter("value")
    private String value;

    public BatteryLevelAnalyticsEvent(String value) {
        super("battery_level");
        this.value = value;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }

}
