/*
 * Defines the "Battery_Low" analytics event, grouped under ProviderGroup.All, with a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class BatteryLowAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "battery_low" regardless
     * of the field's own name.
     */
    @CustomEventParameter("battery_low")
    private String mError;

    public BatteryLowAnalyticsEvent(String mError) {
        super("Battery_Low");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
