// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: predefined event.
package com.cyvotia.analytics.predifined;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

/**
 * The user tapped a menu item. Event name "tap_menu_item".
 */
@Grouping(groups = ProviderGroup.All)
public class TapMenuItemAnalyticsEvent extends AnalyticsEvent {
    @CustomEventParameter("menu_item")
    private final String menuItem;

    public TapMenuItemAnalyticsEvent(String menuItem, String screenName) {
        super("tap_menu_item", screenName);
        this.menuItem = menuItem;
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }
}
