/*
 * Builds a parameterless user-origin "tap_login" event, passing "login" as its second superclass
 * argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapLoginEvent extends AnalyticsEvent {

    public TapLoginEvent() {
        super("tap_login", "login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
