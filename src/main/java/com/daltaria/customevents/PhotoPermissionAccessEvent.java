/*
 * Builds a user-origin analytics event named "photo_permission_access" that holds one caller
 * string under a parameter key of the same name. The string is stored unchecked, so null or empty
 * values pass straight through.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class PhotoPermissionAccessEvent extends AnalyticsEvent {
    @CustomEventParameter("photo_permission_access")
    private String mEvent;

    public PhotoPermissionAccessEvent(final String event) {
        super("photo_permission_access");
        this.mEvent = event;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
