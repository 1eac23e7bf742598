/*
 * Defines the "error_report" analytics event, grouped under ProviderGroup.All, and reports its
 * origin as Server rather than User.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class ErrorReportAnalyticsEvent extends AnalyticsEvent {

    /**
     * Holds the caller's error type, sent under the parameter name "error_type".
     */
    @CustomEventParameter("error_type")
    private String error_type;

    public ErrorReportAnalyticsEvent(String error_type) {
        super("error_report");
        this.error_type = error_type;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Server;
    }

}
