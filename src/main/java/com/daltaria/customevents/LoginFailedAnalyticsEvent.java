/*
 * Defines the "login_failed" analytics event, built with "login" as a second constructor argument,
 * grouped under ProviderGroup.All and reporting a Server origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class LoginFailedAnalyticsEvent extends AnalyticsEvent {

    /**
     * No constructor assigns this field, so it stays null on every instance.
     */
    @CustomEventParameter("date_of_birth")
    private String date_of_birth;

    public LoginFailedAnalyticsEvent() {
        super("login_failed", "login");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }

}
