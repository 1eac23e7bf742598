// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A thing firmware upgrade started. Event name "firmware_upgrade_started".
 */
@Grouping(groups = ProviderGroup.All)
public class FirmwareUpgradeStartedAnalyticsEvent extends AnalyticsEvent {
    public FirmwareUpgradeStartedAnalyticsEvent() {
        super("firmware_upgrade_started");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
