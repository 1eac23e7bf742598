/*
 * Defines the "gallery_layout" analytics event with no custom parameters, built with "gallery" as
 * a second argument and a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class GalleryLayoutAnalyticsEvent extends AnalyticsEvent {

    public GalleryLayoutAnalyticsEvent() {
        super("gallery_layout", "gallery");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
