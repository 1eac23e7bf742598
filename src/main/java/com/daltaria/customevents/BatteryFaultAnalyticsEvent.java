/*
 * Defines the "Battery_Fault" analytics event, grouped under ProviderGroup.All, with a User
 * origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class BatteryFaultAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "battery_fault"
     * regardless of the field's own name.
     */
    @CustomEventParameter("battery_fault")
    private String mError;

    public BatteryFaultAnalyticsEvent(String mError) {
        super("Battery_Fault");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
