// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user logged out. Event name "logged_out".
 */
@Grouping(groups = ProviderGroup.All)
public class LoggedOutAnalyticsEvent extends AnalyticsEvent {
    public LoggedOutAnalyticsEvent() {
        super("logged_out");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
