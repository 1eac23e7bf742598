package com.daltaria.controller.model;

import java.io.Serializable;

/**
 * A photo of a local (phone) album. photoUri is the path or URI the photo is loaded from.
 * Serializable because GalleryPhoto, which holds a list of these, is.
 */
public class PhonePhoto implements Serializable {

    private String photoUri;

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }
}
