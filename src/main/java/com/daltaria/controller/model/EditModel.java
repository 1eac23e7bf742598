package com.daltaria.controller.model;

/**
 * One tool in the editor's tool list: a title and an icon (a drawable id).
 */
public class EditModel {

    private String editName;
    private int editImage;

    public String getEditName() {
        return editName;
    }

    public void setEditName(String editName) {
        this.editName = editName;
    }

    public int getEditImage() {
        return editImage;
    }

    public void setEditImage(int editImage) {
        this.editImage = editImage;
    }
}
