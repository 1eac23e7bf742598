/*
 * Holds a single insert_id string, which is null until setInsert_id is called.
 */
package com.daltaria.controller.model;

public class SocialData {
    private String insert_id;

    public String getInsert_id() {
        return insert_id;
    }

    public void setInsert_id(String insert_id) {
        this.insert_id = insert_id;
    }
}
