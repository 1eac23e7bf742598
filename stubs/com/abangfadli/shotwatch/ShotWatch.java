// Stand-in for com.abangfadli.shotwatch.ShotWatch (ShotWatch library, not served). While
// registered it observes MediaStore.Images; when an image row appears that was added in the last
// few seconds and whose file name or path contains "screenshot", the listener gets it once, on
// the main thread.
package com.abangfadli.shotwatch;

import android.content.ContentResolver;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.Locale;

public class ShotWatch {

    /** Rows added longer ago than this are old images being updated, not a new screenshot. */
    private static final long MAX_AGE_SECONDS = 10;
    private static final String KEYWORD = "screenshot";

    public interface Listener {
        void onScreenShotTaken(ScreenshotData screenshotData);
    }

    private final ContentResolver contentResolver;
    private final Listener listener;
    private final ContentObserver observer;
    private boolean registered;
    private long lastReportedId = -1;

    public ShotWatch(ContentResolver contentResolver, Listener listener) {
        this.contentResolver = contentResolver;
        this.listener = listener;
        this.observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
            @Override
            public void onChange(boolean selfChange) {
                onChange(selfChange, null);
            }

            @Override
            public void onChange(boolean selfChange, Uri uri) {
                checkForScreenshot(uri);
            }
        };
    }

    public void register() {
        if (!registered) {
            contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, observer);
            registered = true;
        }
    }

    public void unregister() {
        if (registered) {
            contentResolver.unregisterContentObserver(observer);
            registered = false;
        }
    }

    private void checkForScreenshot(Uri uri) {
        ScreenshotData data = queryNewestImage(uri);
        if (data == null || data.getId() == lastReportedId) {
            return;
        }
        if (isScreenshot(data.getFileName()) || isScreenshot(data.getPath())) {
            lastReportedId = data.getId();
            listener.onScreenShotTaken(data);
        }
    }

    private static boolean isScreenshot(String text) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(KEYWORD);
    }

    /**
     * Reads the changed row (or, for a change without a row uri, the newest image) and returns it
     * when it was added within MAX_AGE_SECONDS; otherwise null.
     */
    @SuppressWarnings("deprecation")
    private ScreenshotData queryNewestImage(Uri uri) {
        Uri target = uri != null && uri.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())
                ? uri : MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        boolean withRelativePath = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
        String[] projection = withRelativePath
                ? new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED,
                MediaStore.Images.Media.RELATIVE_PATH}
                : new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED};
        Cursor cursor = null;
        try {
            cursor = contentResolver.query(target, projection, null, null,
                    MediaStore.Images.Media.DATE_ADDED + " DESC");
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            long dateAdded = cursor.getLong(3);
            if (System.currentTimeMillis() / 1000 - dateAdded > MAX_AGE_SECONDS) {
                return null;
            }
            long id = cursor.getLong(0);
            String fileName = cursor.getString(1);
            String path = cursor.getString(2);
            if (path == null && withRelativePath) {
                String relativePath = cursor.getString(4);
                path = relativePath != null ? relativePath + fileName : null;
            }
            return new ScreenshotData(id, fileName, path);
        } catch (RuntimeException e) {
            // No read permission for the media store, or a provider error: nothing to report.
            return null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
