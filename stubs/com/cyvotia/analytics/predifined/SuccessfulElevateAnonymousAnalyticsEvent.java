// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * An anonymous user became an email/password user. Event name "successful_elevate_anonymous".
 */
@Grouping(groups = ProviderGroup.All)
public class SuccessfulElevateAnonymousAnalyticsEvent extends AnalyticsEvent {
    public SuccessfulElevateAnonymousAnalyticsEvent() {
        super("successful_elevate_anonymous");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
