/*
 * Defines the "album_connected" analytics event, built with "gallery" as a second constructor
 * argument, grouped under ProviderGroup.All and reporting its origin as App rather than User.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class AlbumConnectedAnalyticsEvent extends AnalyticsEvent {

    /**
     * Holds the caller's album type, sent under the parameter name "album_type".
     */
    @CustomEventParameter("album_type")
    private String album_type;

    public AlbumConnectedAnalyticsEvent(String album_type) {
        super("album_connected", "gallery");
        this.album_type = album_type;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.App;
    }

}
