// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user asked to contact support. Event name "contact_support".
 */
@Grouping(groups = ProviderGroup.All)
public class ContactSupportAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("support_case")
    private final String supportCase;
    @CustomEventParameter("thing_id")
    private final String thingId;

    public ContactSupportAnalyticsEvent(String supportCase, String thingId, String screenName) {
        super("contact_support", screenName);
        this.supportCase = supportCase;
        this.thingId = thingId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
