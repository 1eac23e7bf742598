// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a thing (printer) associated with the user.
package com.cyvotia.thing.model;

public class ThingModel {
    private final ThingInfo thingInfo;

    public ThingModel(ThingInfo thingInfo) {
        this.thingInfo = thingInfo;
    }

    public ThingInfo getThingInfo() {
        return thingInfo;
    }
}
