// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * Information a thing reported about itself. Event name "thing_info".
 */
@Grouping(groups = ProviderGroup.All)
public class ThingInfoAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("thing_firmware")
    private final String thingFirmware;
    @CustomEventParameter("thing_model")
    private final String thingModel;
    @CustomEventParameter("thing_id")
    private final String thingId;

    public ThingInfoAnalyticsEvent(String thingFirmware, String thingModel, String thingId) {
        super("thing_info");
        this.thingFirmware = thingFirmware;
        this.thingModel = thingModel;
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
