/*
 * Defines the "camera_permission_access" analytics event, grouped under ProviderGroup.All, with a
 * User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class CameraPermissionAccessEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string under a parameter name identical to the event name,
     * "camera_permission_access".
     */
    @CustomEventParameter("camera_permission_access")
    private String mEvent;

    public CameraPermissionAccessEvent(String mEvent) {
        super("camera_permission_access");
        this.mEvent = mEvent;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
