package ly.kite.socialmedia.common;

import java.io.Serializable;

/**
 * A social-media photo album: its id (a number in text form), name, number of photos and the
 * file path of its cover image.
 */
public class Album implements Serializable {

    private final String albumId;
    private final String albumName;
    private final int count;
    private final String coverUri;

    public Album(String albumId, String albumName, int count, String coverUri) {
        this.albumId = albumId;
        this.albumName = albumName;
        this.count = count;
        this.coverUri = coverUri;
    }

    public String getAlbumId() {
        return albumId;
    }

    public String getAlbumName() {
        return albumName;
    }

    public int getCount() {
        return count;
    }

    public String getCoverUri() {
        return coverUri;
    }
}
