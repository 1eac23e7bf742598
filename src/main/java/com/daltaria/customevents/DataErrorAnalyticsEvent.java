/*
 * Defines the analytics event named "Data_Error_Please_Resend_again", grouped under
 * ProviderGroup.All, with a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class DataErrorAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the shorter parameter name "data_error".
     */
    @CustomEventParameter("data_error")
    private String mError;

    public DataErrorAnalyticsEvent(String mError) {
        super("Data_Error_Please_Resend_again");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
