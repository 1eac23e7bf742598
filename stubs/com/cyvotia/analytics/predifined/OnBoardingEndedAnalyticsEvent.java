// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The onboarding flow ended. Event name "onboarding_ended".
 */
@Grouping(groups = ProviderGroup.All)
public class OnBoardingEndedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("flow_id")
    private final String flowId;

    public OnBoardingEndedAnalyticsEvent(String flowId, String screenName) {
        super("onboarding_ended", screenName);
        this.flowId = flowId;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
