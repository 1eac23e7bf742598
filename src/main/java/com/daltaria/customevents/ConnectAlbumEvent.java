/*
 * Defines the "connect_album" analytics event, built with "gallery" as a second constructor
 * argument and a User origin, pairing with the App-origin "album_connected" event.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ConnectAlbumEvent extends AnalyticsEvent {

    /**
     * Holds the album type, sent under the parameter name "album_type".
     */
    @CustomEventParameter("album_type")
    private String album_type;

    public ConnectAlbumEvent(String album_type) {
        super("connect_album", "gallery");
        this.album_type = album_type;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
