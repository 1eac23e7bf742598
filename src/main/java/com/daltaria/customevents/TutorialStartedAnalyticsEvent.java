/*
 * Builds a parameterless user-origin "tutorial_started" event, passing "onboarding" as its second
 * superclass argument. All instances are identical, because there are no fields.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class TutorialStartedAnalyticsEvent extends AnalyticsEvent {
    public TutorialStartedAnalyticsEvent() {
        super("tutorial_started", "onboarding");
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
