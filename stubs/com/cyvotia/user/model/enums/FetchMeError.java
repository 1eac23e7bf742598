// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request error codes.
package com.cyvotia.user.model.enums;

public enum FetchMeError {
    RequiresRelogin,
    ConnectivityError,
    GeneralError
}
