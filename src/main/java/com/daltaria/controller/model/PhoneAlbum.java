package com.daltaria.controller.model;

import java.util.ArrayList;

/**
 * An album tile of the album picker: a local folder, or a social album whose cover and count
 * come from the social service. albumPhotos is empty until the caller fills it; the count is
 * stored on its own, since social albums report it without their photos.
 */
public class PhoneAlbum {

    private long id;
    private String name;
    private String coverUri;
    private int count;
    private ArrayList<PhonePhoto> albumPhotos = new ArrayList<>();

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoverUri() {
        return coverUri;
    }

    public void setCoverUri(String coverUri) {
        this.coverUri = coverUri;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public ArrayList<PhonePhoto> getAlbumPhotos() {
        return albumPhotos;
    }
}
