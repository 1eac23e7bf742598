/*
 * Defines the analytics event named "Paper_Feeding_failure", grouped under ProviderGroup.All, with
 * a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class MisfeedAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "misfeed", which differs
     * from the event name.
     */
    @CustomEventParameter("misfeed")
    private String mError;

    public MisfeedAnalyticsEvent(String mError) {
        super("Paper_Feeding_failure");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
