// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user accepted the terms of use of the given version. Event name "accept_terms".
 */
@Grouping(groups = ProviderGroup.All)
public class AcceptTermsAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("version")
    private final String version;

    public AcceptTermsAnalyticsEvent(String version) {
        super("accept_terms");
        this.version = version;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
