// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request error codes.
package com.cyvotia.system.model.enums;

public enum CheckAppVersionStatusError {
    ConnectivityError,
    GeneralError
}
