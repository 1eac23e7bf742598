/*
 * Builds a user-origin "user_enrichment" event carrying three strings about a social account: its
 * type, user id and user name, under social_type, social_user_id and social_user_name. All three
 * are Strings, so the compiler cannot catch arguments passed in the wrong order, and each is
 * stored as given.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = ProviderGroup.All)
public class UserEnrichmentEvent extends AnalyticsEvent {
    @CustomEventParameter("social_type")
    private String socialType;

    @CustomEventParameter("social_user_id")
    private String socialUserId;

    @CustomEventParameter("social_user_name")
    private String socialUserName;

    public UserEnrichmentEvent(String socialType, String socialUserId, String socialUserName) {
        super("user_enrichment");
        this.socialType = socialType;
        this.socialUserId = socialUserId;
        this.socialUserName = socialUserName;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
