// Stand-in for ly.kite.socialmedia.facebookphotopicker.FacebookAgent (Kite social-media photo
// pickers over the Facebook SDK, not served). The signed-in stand-in account's albums are the
// sub-folders of a folder on this machine (see FacebookPhotoPickerActivity), its photos the image
// files in each, newest first by date. Album ids are the folders' 1-based positions in name order.
// Results are delivered on the main thread, a page at a time. Photo URLs are https ones, as
// Facebook's are, under the photo server that the host names in the system property
// "facebook.photos.url" (the social photos stand-in, com.daltaria.socialphotos.SocialPhotosServer,
// serving this folder): that URL + <album folder>/<file name>.
package ly.kite.socialmedia.facebookphotopicker;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileFilter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import ly.kite.socialmedia.common.Album;
import ly.kite.socialmedia.common.Photo;

public class FacebookAgent {

    /** Photos handed over per getPhotos call. */
    private static final int PAGE_SIZE = 100;
    private static final String[] IMAGE_EXTENSIONS = {".jpg", ".jpeg", ".png", ".gif", ".webp", ".bmp"};

    public interface IPhotosCallback {
        /**
         * A page of photos; hasNext tells whether getPhotos(.., false) gives more, lastKey is the
         * number of photos of the album handed over so far.
         */
        void facOnPhotosSuccess(ArrayList<Photo> photoList, boolean hasNext, long lastKey);

        /** The account was signed out. */
        void facOnCancel();

        void facOnError(Exception e);
    }

    private final File accountFolder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean signedIn = true;
    private long pagedAlbumId = -1;
    private int nextIndex;

    FacebookAgent(File accountFolder) {
        this.accountFolder = accountFolder;
    }

    void signOut() {
        signedIn = false;
    }

    private File[] albumFolders() {
        File[] folders = accountFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory();
            }
        });
        if (folders == null) {
            return new File[0];
        }
        Arrays.sort(folders);
        return folders;
    }

    private static File[] photoFiles(File albumFolder) {
        File[] files = albumFolder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                if (!file.isFile()) {
                    return false;
                }
                String name = file.getName().toLowerCase(Locale.ROOT);
                for (String extension : IMAGE_EXTENSIONS) {
                    if (name.endsWith(extension)) {
                        return true;
                    }
                }
                return false;
            }
        });
        if (files == null) {
            return new File[0];
        }
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed().thenComparing(File::getName));
        return files;
    }

    /**
     * The account's albums; the cover of each is its first photo's file path (null when empty).
     */
    ArrayList<Album> getAlbums() {
        ArrayList<Album> albums = new ArrayList<>();
        File[] folders = albumFolders();
        for (int i = 0; i < folders.length; i++) {
            File[] photos = photoFiles(folders[i]);
            String cover = photos.length > 0 ? photos[0].getAbsolutePath() : null;
            albums.add(new Album(String.valueOf(i + 1), folders[i].getName(), photos.length, cover));
        }
        return albums;
    }

    /**
     * Hands the album's photos to the callback: from the first one when firstPage is true,
     * otherwise from where the previous call for the same album stopped.
     */
    public void getPhotos(final IPhotosCallback callback, long albumId, boolean firstPage) {
        if (!signedIn) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.facOnCancel();
                }
            });
            return;
        }
        File[] folders = albumFolders();
        if (albumId < 1 || albumId > folders.length) {
            final Exception error = new IllegalArgumentException("No album with id " + albumId);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.facOnError(error);
                }
            });
            return;
        }
        File albumFolder = folders[(int) albumId - 1];
        if (firstPage || albumId != pagedAlbumId) {
            pagedAlbumId = albumId;
            nextIndex = 0;
        }
        File[] files = photoFiles(albumFolder);
        int end = Math.min(files.length, nextIndex + PAGE_SIZE);
        final ArrayList<Photo> page = new ArrayList<>();
        SimpleDateFormat created = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US);
        created.setTimeZone(TimeZone.getTimeZone("UTC"));
        for (int i = nextIndex; i < end; i++) {
            String uri = System.getProperty("facebook.photos.url") + Uri.encode(albumFolder.getName()) + "/" + Uri.encode(files[i].getName());
            Photo photo = new Photo(uri, uri, created.format(new Date(files[i].lastModified())), files[i].getName());
            photo.setId(i + 1);
            photo.setPhotoUri(uri);
            photo.setAlbumName(albumFolder.getName());
            page.add(photo);
        }
        nextIndex = end;
        final boolean hasNext = end < files.length;
        final long lastKey = end;
        post(new Runnable() {
            @Override
            public void run() {
                callback.facOnPhotosSuccess(page, hasNext, lastKey);
            }
        });
    }

    private void post(Runnable runnable) {
        mainHandler.post(runnable);
    }
}
