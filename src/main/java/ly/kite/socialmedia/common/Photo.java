package ly.kite.socialmedia.common;

import java.io.Serializable;

/**
 * One photo of a social-media album or of the phone. A remote photo has URLs, a phone photo a
 * photo uri, id and album name. The selection flag is kept on the photo, so it outlasts the grid
 * rows showing it. A Photo made with the no-argument constructor has none of these set.
 */
public class Photo implements Serializable {

    private long id;
    private String thumbnailURL;
    private String fullURL;
    private String createdTime;
    private String fileName;
    private String photoUri;
    private String albumName;
    private boolean selected;

    public Photo() {
    }

    public Photo(String thumbnailURL, String fullURL, String createdTime, String fileName) {
        this.thumbnailURL = thumbnailURL;
        this.fullURL = fullURL;
        this.createdTime = createdTime;
        this.fileName = fileName;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFullURL() {
        return fullURL;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getFileName() {
        return fileName;
    }

    public String getPhotoUri() {
        return photoUri;
    }

    public void setPhotoUri(String photoUri) {
        this.photoUri = photoUri;
    }

    public String getAlbumName() {
        return albumName;
    }

    public void setAlbumName(String albumName) {
        this.albumName = albumName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
