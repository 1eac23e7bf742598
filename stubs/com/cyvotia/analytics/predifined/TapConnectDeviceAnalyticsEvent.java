// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user tapped to connect a device. Event name "tap_connect_device".
 */
@Grouping(groups = ProviderGroup.All)
public class TapConnectDeviceAnalyticsEvent extends AnalyticsEvent {
    public TapConnectDeviceAnalyticsEvent() {
        super("tap_connect_device");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
