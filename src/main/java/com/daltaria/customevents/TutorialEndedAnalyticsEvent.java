/*
 * Builds a parameterless user-origin "tutorial_ended" event with "onboarding" as its second
 * superclass argument. It carries no Grouping annotation.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;

public class TutorialEndedAnalyticsEvent extends AnalyticsEvent {
    public TutorialEndedAnalyticsEvent() {
        super("tutorial_ended", "onboarding");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
