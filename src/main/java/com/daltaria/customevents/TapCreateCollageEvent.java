/*
 * Builds a parameterless user-origin "tap_create_collage" event, passing "photo" as its second
 * superclass argument. Every instance is identical, because it carries no parameters.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapCreateCollageEvent extends AnalyticsEvent {

    public TapCreateCollageEvent() {
        super("tap_create_collage", "photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
