/*
 * Defines the "forgot_password" analytics event with no custom parameters, grouped under
 * ProviderGroup.All and reporting a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ForgotPasswordAnalyticsEvent extends AnalyticsEvent {

    public ForgotPasswordAnalyticsEvent() {
        super("forgot_password");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
