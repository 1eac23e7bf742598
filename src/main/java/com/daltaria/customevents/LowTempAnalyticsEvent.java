/*
 * Defines the "Low_Temperature" analytics event, grouped under ProviderGroup.All, with a User
 * origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class LowTempAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "low_temperature"
     * regardless of the field's name.
     */
    @CustomEventParameter("low_temperature")
    private String mError;

    public LowTempAnalyticsEvent(String mError) {
        super("Low_Temperature");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
