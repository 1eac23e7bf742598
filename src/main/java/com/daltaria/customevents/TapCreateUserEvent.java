/*
 * Builds a parameterless user-origin event named "tap_create_account", passing "sign_up" as its
 * second superclass argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCreateUserEvent extends AnalyticsEvent {

    public TapCreateUserEvent() {
        super("tap_create_account", "sign_up");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
