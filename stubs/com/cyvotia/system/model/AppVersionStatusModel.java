// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the answer of App.checkAppVersionStatus.
package com.cyvotia.system.model;

public class AppVersionStatusModel {
    private final AppVersionStatus versionStatus;

    public AppVersionStatusModel(AppVersionStatus versionStatus) {
        this.versionStatus = versionStatus;
    }

    public AppVersionStatus getVersionStatus() {
        return versionStatus;
    }
}
