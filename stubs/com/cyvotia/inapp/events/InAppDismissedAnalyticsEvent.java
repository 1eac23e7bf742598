// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: in-app message dismissal event.
package com.cyvotia.inapp.events;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/** An in-app message was dismissed without a call-to-action. Event name "inapp_dismissed". */
@Grouping(groups = ProviderGroup.All)
public class InAppDismissedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("dismissed_type")
    private final String dismissedType;

    public InAppDismissedAnalyticsEvent(DismissedType dismissedType) {
        super("inapp_dismissed");
        this.dismissedType = dismissedType == null ? null : dismissedType.name();
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    /** How the message was dismissed. */
    public enum DismissedType {
        BackButton,
        TouchOutside,
        XButtonClicked
    }
}
