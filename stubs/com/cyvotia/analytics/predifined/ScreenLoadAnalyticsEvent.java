// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * A screen was shown. Event name "screen_load".
 */
@Grouping(groups = ProviderGroup.All)
public class ScreenLoadAnalyticsEvent extends AnalyticsEvent {
    public ScreenLoadAnalyticsEvent(String screenName) {
        super("screen_load", screenName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }
}
