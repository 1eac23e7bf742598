/*
 * Builds a user-origin "save_collage" event that passes "create_collage" as a second string to the
 * superclass and is grouped under All, Engagement and Main. The photo count arrives as a string,
 * for example "4", not as a number.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main })
public class SaveCollageEvent extends AnalyticsEvent {

    @CustomEventParameter("num_of_photos")
    private String num_of_photos;

    public SaveCollageEvent(String numfOfPhotos) {
        super("save_collage","create_collage");
        this.num_of_photos = numfOfPhotos;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
