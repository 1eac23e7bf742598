// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: a user's names.
package com.cyvotia.user.model;

public class UserInfo {
    private final String firstName;
    private final String lastName;

    public UserInfo(String firstName, String lastName) {
        this.firstName = firstName;
        this.lastName = lastName;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }
}
