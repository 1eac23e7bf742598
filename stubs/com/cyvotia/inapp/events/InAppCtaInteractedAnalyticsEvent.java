// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: in-app message answer event.
package com.cyvotia.inapp.events;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

import java.util.Map;

/**
 * The user chose a call-to-action of an in-app message (an NPS score "0".."10", or "ask me
 * another time"). Event name "inapp_cta_interacted"; the message's report data go along as
 * parameters.
 */
@Grouping(groups = ProviderGroup.All)
public class InAppCtaInteractedAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("cta")
    private final String cta;
    private final Map<String, String> reportData;

    public InAppCtaInteractedAnalyticsEvent(String cta, Map<String, String> reportData) {
        super("inapp_cta_interacted");
        this.cta = cta;
        this.reportData = reportData;
    }

    @Override
    public Map<String, Object> getEventParameters() {
        Map<String, Object> parameters = super.getEventParameters();
        if (reportData != null) {
            parameters.putAll(reportData);
        }
        return parameters;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
