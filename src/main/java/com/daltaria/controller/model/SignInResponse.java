package com.daltaria.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the login call, read by ParseManager.prepareWebServiceResponseObject. Only "status"
 * and "message" are read; any other field of the reply is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SignInResponse extends MasterResponse {

    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
