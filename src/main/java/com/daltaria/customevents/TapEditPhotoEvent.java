/*
 * Builds a parameterless user-origin event named "tap_print_preview", passing "photo" as its
 * second superclass argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TapEditPhotoEvent extends AnalyticsEvent {

    public TapEditPhotoEvent() {
        super("tap_print_preview", "photo");

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
