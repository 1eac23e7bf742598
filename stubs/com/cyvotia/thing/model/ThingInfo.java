// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a thing's identity.
package com.cyvotia.thing.model;

public class ThingInfo {
    private final String physicalId;

    public ThingInfo(String physicalId) {
        this.physicalId = physicalId;
    }

    public String getPhysicalId() {
        return physicalId;
    }
}
