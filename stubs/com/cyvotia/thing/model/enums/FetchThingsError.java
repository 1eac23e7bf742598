// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request error codes.
package com.cyvotia.thing.model.enums;

public enum FetchThingsError {
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
