/*
 * Holds a photo list and an album-entry list behind plain getters and setters, which store and
 * return the caller's list references without copying them.
 */
package ly.kite.socialmedia.googlephotopicker.model;

import java.util.ArrayList;
import java.util.List;

import ly.kite.socialmedia.common.Photo;

public class GoogleUserFeed
{
    /**
     * NewGoogleLoginActivity passes its static photos list here, so this field and that list are
     * the same object.
     */
    ArrayList<Photo> googlePhotoEntries;
    List<GoogleAlbumEntry> googleAlbumEntries;


    public ArrayList<Photo> getGooglePhotoEntries() {
        return googlePhotoEntries;
    }

    public void setGooglePhotoEntries(ArrayList<Photo> googlePhotoEntries) {
        this.googlePhotoEntries = googlePhotoEntries;
    }

    public List<GoogleAlbumEntry> getGoogleAlbumEntries() {
        return googleAlbumEntries;
    }

    public void setGoogleAlbumEntries(List<GoogleAlbumEntry> googleAlbumEntries) {
        this.googleAlbumEntries = googleAlbumEntries;
    }


}
