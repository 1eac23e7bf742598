package com.daltaria.controller.model;

/**
 * Body of the social sign-up call (POST AppUrl.NEW_SIGN_UP_URL), turned into JSON by
 * ParseManager.prepareJsonRequest. The property names follow the accessor names, so the JSON
 * keys are email, name, password, login_with, platform and app_version_number.
 */
public class SocialLoginRequest extends MasterRequest {

    private String email;
    private String name;
    private String password;
    private String login_with;
    private String platform;
    private String app_version_number;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getLogin_with() {
        return login_with;
    }

    public void setLogin_with(String login_with) {
        this.login_with = login_with;
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getApp_version_number() {
        return app_version_number;
    }

    public void setApp_version_number(String app_version_number) {
        this.app_version_number = app_version_number;
    }
}
