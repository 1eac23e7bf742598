/*
 * Builds a user-origin "tap_print" event, grouped under All, Engagement and Main, that turns the
 * caller's print choices into three parameters. The two booleans are mapped to fixed strings from
 * the nested Format and Timestamp holders, while the copy count stays an int.
 */
package com.daltaria.customevents;

import com.cyvotia.analytics.AnalyticsEvent;
import com.cyvotia.analytics.CustomEventParameter;
import com.cyvotia.analytics.EventOrigin;
import com.cyvotia.analytics.Grouping;
import com.cyvotia.analytics.providers.ProviderGroup;

@Grouping(groups = { ProviderGroup.All, ProviderGroup.Engagement, ProviderGroup.Main })
public class TapPrintEvent extends AnalyticsEvent {

    @CustomEventParameter("format")
    private String format;
    @CustomEventParameter("num_of_copies")
    private int num_of_copies;
    @CustomEventParameter("timestamp")
    private String timestamp;

    public TapPrintEvent(boolean isPortrait, int numOfCopies, boolean isTimeStampSelected) {
        super("tap_print", "print_preview");
        // For example, isPortrait true gives "portrait", and isTimeStampSelected false on the next
        // step gives "off".
        this.format = isPortrait ? Format.PORTRAIT : Format.LANDSCAPE;
        this.num_of_copies = numOfCopies;
        this.timestamp = isTimeStampSelected ? Timestamp.ON : Timestamp.OFF;
    }

    // Lets a subclass reuse this origin and these parameter keys under another event name. Any
    // fields the subclass does not set stay null, and the copy count stays 0.
    protected TapPrintEvent(String eventName) {
        super(eventName);
    }

    @Override
    public EventOrigin getEventOrigin() {
        return EventOrigin.User;
    }

    public static class Format {
        public static final String LANDSCAPE = "landscape";
        public static final String PORTRAIT = "portrait";
    }

    public static class Timestamp {
        public static final String ON = "on";
        public static final String OFF = "off";
    }
}
