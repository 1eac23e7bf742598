// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the logged-in user's details.
package com.cyvotia.user.model;

/** A user as {@code User.fetchMe} returns it; an anonymous user has no email. */
public class User {
    private final String id;
    private final String email;
    private final UserInfo userInfo;

    public User(String id, String email, UserInfo userInfo) {
        this.id = id;
        this.email = email;
        this.userInfo = userInfo;
    }

    public String getId() {
        return id;
    }

    public String getEmail() {
        return email;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }
}
