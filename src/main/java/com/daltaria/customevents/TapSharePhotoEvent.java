/*
 * Builds a parameterless user-origin "tap_share_photo" event, passing "photo" as its second
 * superclass argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapSharePhotoEvent extends AnalyticsEvent {

    public TapSharePhotoEvent() {
        super("tap_share_photo", "photo");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
