package ly.kite.socialmedia.googlephotopicker.model;

/**
 * An album of the Google photo picker, as listed in GoogleUserFeed.
 */
public class GoogleAlbumEntry {
}
