// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A user signed up (anonymously or with email and password). Event name "sign_up".
 */
@Grouping(groups = ProviderGroup.All)
public class SignupAnalyticsEvent extends AnalyticsEvent {
    public SignupAnalyticsEvent() {
        super("sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
