// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A thing firmware upgrade finished. Event name "firmware_upgrade_completed", the status is sent
 * by its constant name.
 */
@Grouping(groups = ProviderGroup.All)
public class FirmwareUpgradeCompletedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("status")
    private final String status;

    public FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedStatus status) {
        super("firmware_upgrade_completed");
        this.status = status == null ? null : status.name();
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }

    /** How the upgrade ended; the app reports only successful upgrades. */
    public enum FirmwareUpgradeCompletedStatus {
        Success
    }
}
