// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a thing's reported status.
package com.cyvotia.thing.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The status values a thing reported, and when it was last seen. */
public class ThingStatusModel {
    private final Date lastSeen;
    private final List<ThingReportedStatusModel> statuses;

    public ThingStatusModel(Date lastSeen, List<ThingReportedStatusModel> statuses) {
        this.lastSeen = lastSeen;
        this.statuses = statuses == null
                ? Collections.<ThingReportedStatusModel>emptyList()
                : Collections.unmodifiableList(new ArrayList<>(statuses));
    }

    public Date getLastSeen() {
        return lastSeen;
    }

    public List<ThingReportedStatusModel> getStatuses() {
        return statuses;
    }
}
