// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user logged in. Event name "logged_in".
 */
@Grouping(groups = ProviderGroup.All)
public class LoggedInAnalyticsEvent extends AnalyticsEvent {
    public LoggedInAnalyticsEvent() {
        super("logged_in");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
