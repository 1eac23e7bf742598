/*
 * Builds a user-origin "sort_gallery" event, with "gallery" as its second superclass argument,
 * that carries the chosen sort direction as the string parameter "by_date".
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class SortGalleryEvent extends AnalyticsEvent {

    /**
     * These are the intended values for by_date. The constructor does not check against them, so
     * any string, null included, is stored.
     */
    public static final String OLDEST = "oldest";
    public static final String NEWEST = "newest";

    @CustomEventParameter("by_date")
    private String by_date;

    public SortGalleryEvent(String byDate) {
        super("sort_gallery", "gallery");
        this.by_date = byDate;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
