/*
 * Defines the "Cover_open" analytics event, grouped under ProviderGroup.All, with a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class CoverOpenAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "cover_open" regardless
     * of the field's name.
     */
    @CustomEventParameter("cover_open")
    private String mError;

    public CoverOpenAnalyticsEvent(String mError) {
        super("Cover_open");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
