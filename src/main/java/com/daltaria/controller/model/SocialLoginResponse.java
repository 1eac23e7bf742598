package com.daltaria.controller.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Reply of the social sign-up call, read by ParseManager.prepareWebServiceResponseObject.
 * "response_code" is 200 on success; "message" is shown otherwise. Any other field of the
 * reply is skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SocialLoginResponse extends MasterResponse {

    private int response_code;
    private String message;

    public int getResponse_code() {
        return response_code;
    }

    public void setResponse_code(int response_code) {
        this.response_code = response_code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
