/*
 * Builds a user-origin "tutorial_skip" event, with "onboarding_skipped" as its second superclass
 * argument. It records the caller's screen number as a string under "screen_number", for example
 * "2" rather than the int 2.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TutorialSkipEvent extends AnalyticsEvent {

    @CustomEventParameter("screen_number")
    private String screenNumber;

    public TutorialSkipEvent(String screenNumber) {
        super("tutorial_skip", "onboarding_skipped");
        this.screenNumber = screenNumber;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
