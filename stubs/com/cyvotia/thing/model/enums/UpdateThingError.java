// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request error codes.
package com.cyvotia.thing.model.enums;

public enum UpdateThingError {
    InvalidParameters,
    ThingNotFound,
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
