/*
 * Builds a Thing-origin "thing_id_mapping" event, grouped under All, Engagement and Main, that
 * records an old and a new physical thing id as two string parameters.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main })
public class ThingIdMappingAnalyticsEvent extends AnalyticsEvent {

    @CustomEventParameter("old_unique_physical_thing_id")
    private String old_unique_physical_thing_id;
    @CustomEventParameter("new_unique_physical_thing_id")
    private String new_unique_physical_thing_id;

    // The first argument is stored as the old id and the second as the new one. Both are Strings,
    // so swapping them at a call site would reverse the mapping without any compile or runtime
    // error.
    public ThingIdMappingAnalyticsEvent(final String oldMacAddress, final String newMacAddress) {
        super("thing_id_mapping");
        this.old_unique_physical_thing_id = oldMacAddress;
        this.new_unique_physical_thing_id = newMacAddress;

    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.Thing;
    }
}
