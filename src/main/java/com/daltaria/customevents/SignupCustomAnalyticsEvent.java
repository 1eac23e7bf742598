/*
 * Creates a sign-up event that takes its event name from the library's predefined
 * SignupAnalyticsEvent and passes "sign_up" as a second superclass argument. It adds a
 * "date_of_birth" string parameter.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SignupCustomAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("date_of_birth")
    private String date_of_birth;

    public SignupCustomAnalyticsEvent(String date_of_birth) {
        super(new SignupAnalyticsEvent().getEventName(),"sign_up");
        this.date_of_birth = date_of_birth;
    }

    @Override
    public EventOrigin getEventOrigin() {
        // A fresh SignupAnalyticsEvent is made on every call only to read its origin, so this
        // event always reports the same origin as that predefined class.
        return new SignupAnalyticsEvent().getEventOrigin();
    }
}
