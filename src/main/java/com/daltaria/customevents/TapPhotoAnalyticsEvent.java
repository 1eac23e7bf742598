/*
 * Builds a parameterless user-origin "tap_photo" event, passing "gallery" as its second superclass
 * argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapPhotoAnalyticsEvent extends AnalyticsEvent {

    public TapPhotoAnalyticsEvent() {
        super("tap_photo", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
