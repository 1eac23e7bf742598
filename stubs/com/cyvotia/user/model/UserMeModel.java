// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: the answer of User.fetchMe.
package com.cyvotia.user.model;

public class UserMeModel {
    private final User user;

    public UserMeModel(User user) {
        this.user = user;
    }

    public User getUser() {
        return user;
    }
}
