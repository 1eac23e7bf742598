// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a thing (printer) associated with the user.
package com.cyvotia.thing.model;

public class ThingModel {
    private final ThingInfo thingInfo;
    private final ThingStatusModel status;

    public ThingModel(ThingInfo thingInfo, ThingStatusModel status) {
        this.thingInfo = thingInfo;
        this.status = status;
    }

    public ThingInfo getThingInfo() {
        return thingInfo;
    }

    /** The last reported status, or null if the thing never reported one. */
    public ThingStatusModel getStatus() {
        return status;
    }
}
