// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * An error happened on a screen. Event name "error".
 */
@Grouping(groups = ProviderGroup.All)
public class ErrorAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("error_message")
    private final String errorMessage;

    public ErrorAnalyticsEvent(String errorMessage, String screenName) {
        super("error", screenName);
        this.errorMessage = errorMessage;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
