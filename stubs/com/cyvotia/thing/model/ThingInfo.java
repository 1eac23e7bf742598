// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a thing's identity.
package com.cyvotia.thing.model;

public class ThingInfo {
    private final String physicalId;
    private final String name;
    private final String firmware;
    private final String model;

    public ThingInfo(String physicalId, String name, String firmware, String model) {
        this.physicalId = physicalId;
        this.name = name;
        this.firmware = firmware;
        this.model = model;
    }

    public String getPhysicalId() {
        return physicalId;
    }

    public String getName() {
        return name;
    }

    public String getFirmware() {
        return firmware;
    }

    public String getModel() {
        return model;
    }
}
