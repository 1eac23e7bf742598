/*
 * Builds a parameterless user-origin "take_photo" event, passing "camera" as its second superclass
 * argument. Every instance is identical, because nothing varies from one call to the next.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TakePhotoAnalyticsEvent extends AnalyticsEvent {

    public TakePhotoAnalyticsEvent() {
        super("take_photo", "camera");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
