// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: how the app's version compares with the required ones.
package com.cyvotia.system.model;

public enum AppVersionStatus {
    /** At least the recommended version. */
    Ok,
    /** At least the minimum version but below the recommended one. */
    NewVersionRecommended,
    /** Below the minimum version. */
    NotSupported
}
