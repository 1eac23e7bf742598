// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: request error codes.
package com.cyvotia.authentication.model.enums;

public enum ApproveTermsOfUseError {
    RequiresRelogin,
    InvalidParameters,
    ConnectivityError,
    GeneralError
}
