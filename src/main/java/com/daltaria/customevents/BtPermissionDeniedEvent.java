/*
 * Defines the "bt_permission_denied" analytics event, grouped under ProviderGroup.All, with a User
 * origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class BtPermissionDeniedEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string under a parameter name identical to the event name,
     * "bt_permission_denied".
     */
    @CustomEventParameter("bt_permission_denied")
    private String mEvent;

    public BtPermissionDeniedEvent(String mEvent) {
        super("bt_permission_denied");
        this.mEvent = mEvent;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
