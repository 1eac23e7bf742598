/*
 * Defines the "Paper_Empty" analytics event, grouped under ProviderGroup.All, with a User origin.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class NoPaperAnalyticsEvent extends AnalyticsEvent {

    /**
     * Stores the constructor's string, attached under the parameter name "paper_empty" regardless
     * of the field's name.
     */
    @CustomEventParameter("paper_empty")
    private String mError;

    public NoPaperAnalyticsEvent(String mError) {
        super("Paper_Empty");
        this.mError = mError;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
