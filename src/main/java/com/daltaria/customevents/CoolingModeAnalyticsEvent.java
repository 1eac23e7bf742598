/*
 * Defines the "Cooling_Mode" analytics event, grouped under ProviderGroup.All, with a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class CoolingModeAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "cooling_mode" regardless
     * of the field's own name.
     */
    @CustomEventParameter("cooling_mode")
    private String mError;

    public CoolingModeAnalyticsEvent(String mError) {
        super("Cooling_Mode");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
