/*
 * Defines the "High_Temperature" analytics event, grouped under ProviderGroup.All, with a User
 * origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class HighTempAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "high_temperature"
     * regardless of the field's name.
     */
    @CustomEventParameter("high_temperature")
    private String mError;

    public HighTempAnalyticsEvent(String mError) {
        super("High_Temperature");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
