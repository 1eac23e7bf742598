// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: one reported status value of a thing.
package com.cyvotia.thing.model;

import java.util.Date;

/** One named status value a thing reported (e.g. "battery_status") and when. */
public class ThingReportedStatusModel {
    private final Date date;
    private final String name;
    private final String value;

    public ThingReportedStatusModel(Date date, String name, String value) {
        this.date = date;
        this.name = name;
        this.value = value;
    }

    public Date getDate() {
        return date;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
