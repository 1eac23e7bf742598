package com.daltaria.controller.model;

/**
 * Body of the login call (POST AppUrl.NEW_LOGIN_URL), turned into JSON by
 * ParseManager.prepareJsonRequest: {"email": ..., "password": ...}.
 */
public class SignInRequest extends MasterRequest {

    private String email;
    private String password;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
