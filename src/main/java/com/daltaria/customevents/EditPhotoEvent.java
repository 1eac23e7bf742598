/*
 * Defines the "edit_photo" analytics event, passing "edit_photo" as both constructor arguments,
 * grouped under ProviderGroup.All, with a User origin and two custom parameters.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class EditPhotoEvent extends AnalyticsEvent {

    @CustomEventParameter("feature")
    private String feature;

    /**
     * Set only by the two-argument constructor; the one-argument constructor leaves it null, so
     * such events carry a feature but no value.
     */
    @CustomEventParameter("value")
    private String value;

    public EditPhotoEvent(String feature, String value) {
        super("edit_photo", "edit_photo");
        this.feature = feature;
        this.value = value;
    }

    public EditPhotoEvent(String feature) {
        super("edit_photo", "edit_photo");
        this.feature = feature;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

}
