/*
 * Stores images in the shared DCIM area and fetches one remote image for saving through AppUtil.
 * From Android Q, saveImageToFile inserts a pending MediaStore row, writes PNG bytes into it
 * through saveImageToStream, then clears the pending flag. On older versions it writes a PNG file
 * under DCIM and can ask the media scanner to index it. downloadSingleURL fetches on an AsyncTask
 * worker thread and reports only through the DownloadingListener passed to it, while
 * getRealPathFromURI maps a content URI back to a file path.
 */
package com.daltaria.controller.dropbox;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import com.daltaria.controller.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MediaManager {

    public static void saveImageToFile(Context context, Bitmap finalBitmap, boolean isGalleryAdd, String album) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, "Mint" + AppUtil.getUniqueId());
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
            // album is appended with no separator, so a value such as "/Trips" gives "DCIM/Trips".
            values.put(MediaStore.Images.ImageColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + album);
            // IS_PENDING hides the new row from other apps until the bytes are written and the
            // update below clears it.
            values.put(MediaStore.MediaColumns.IS_PENDING, true);

            Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY),
                    values);
            if (uri != null) {
                try {
                    saveImageToStream(finalBitmap, context.getContentResolver().openOutputStream(uri));
                    values.put(MediaStore.Images.Media.IS_PENDING, false);
                    context.getContentResolver().update(uri, values, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IllegalStateException e) {
                    // saveImageToStream turns any write failure into IllegalStateException;
                    // deleting the row then avoids leaving a half-written pending entry behind.
                    context.getContentResolver().delete(uri, null, null);
                }
            }
            getRealPathFromURI(context, uri);
        } else {
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).toString() + album;

            File myDir = new File(root);

            // The result of mkdirs is not checked, so a folder that cannot be created shows up as
            // an IOException when the stream below is opened, which is printed.
            if (!myDir.exists()) {
                myDir.mkdirs();
            }
            String name = AppUtil.getUniqueId();
            File file = new File(myDir, "Mint" + name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the encoder ignores the quality argument of 85.
                finalBitmap.compress(Bitmap.CompressFormat.PNG, 85, out);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Only this branch reads isGalleryAdd; a MediaStore insert on Q already creates the
            // media row.
            if (isGalleryAdd) {
                galleryAddPic(file, context);
            }
            file.getAbsolutePath();
        }
    }

    /**
     * Writes a lossless PNG at full quality and closes the stream. A null stream is skipped, and
     * any failure is printed and rethrown as an IllegalStateException.
     */
    private static void saveImageToStream(Bitmap bitmap, OutputStream outputStream) {
        if (outputStream != null) {
            try {
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)) {
                    throw new IOException("Bitmap compression failed");
                }
                outputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalStateException(e);
            }
        }
    }

    private static void galleryAddPic(File f, Context context) {
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(f);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static DownloadingListener listener;

    /**
     * Callbacks for downloadSingleURL; onDownloadComplete receives the saved path, or the URL
     * passed through unchanged.
     */
    public interface DownloadingListener {
        void onDownloadComplete(ArrayList<String> result);

        void onDownloadFail(Exception e);
    }

    /**
     * Starts the work asynchronously and returns null at once; the outcome arrives only through
     * listener, which must be non-null because both callbacks call it unguarded.
     */
    public static String downloadSingleURL(final String fileName, final String imageUrl, final String album, final Context activity, DownloadingListener listener) throws IOException {
        new AsyncTask<Void, Void, ArrayList<String>>() {

            final ArrayList<String> listOfUrls = new ArrayList<>();
            Dialog dia;

            // can use UI thread here
            @Override
            protected void onPreExecute() {
            }

            // automatically done on worker thread (separate from UI thread)
            @Override
            protected ArrayList<String> doInBackground(final Void... params) {
                try {
                    // Only URLs containing "https" are fetched; any other string is added to the
                    // result as it is.
                    if (imageUrl.contains("https")) {
                        Bitmap bmp;
                        try (InputStream in = new URL(imageUrl).openConnection().getInputStream()) {
                            // decodeStream returns null when the bytes are not a decodable image,
                            // and that null is passed on to saveImageIntoSD.
                            bmp = BitmapFactory.decodeStream(in);
                        }
                        String imageName = "";
                        if (!AppUtil.isStringEmpty(fileName)) {
                            imageName = fileName;
                        } else {
                            // a URL without a query string keeps its full tail
                            int queryStart = imageUrl.indexOf("?");
                            int nameEnd = queryStart >= 0 ? queryStart : imageUrl.length();
                            // lastIndexOf searches back from nameEnd, so the slash is kept: a URL
                            // ending in /a/pic.jpg?s=1 yields "/pic.jpg".
                            imageName = imageUrl.substring(imageUrl.lastIndexOf("/", nameEnd), nameEnd);
                        }
                        DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS");
                        Date date = new Date();
                        String fileNameSave = df.format(date);
                        // Splitting "/pic.jpg" on dots gives "/pic" and "jpg", so the saved name
                        // is "/pic_" plus the timestamp plus ".jpg". Only the first two parts are
                        // used. A name with no dot makes separated[1] throw, which the catch below
                        // logs, and nothing is added.
                        String[] separated = imageName.split("[.]");
                        try {
                            String newPath = AppUtil.saveImageIntoSD(bmp, album, separated[0] + "_" + fileNameSave + "." + separated[1], activity);
                            Log.d("FileName:", ">>" + newPath);
                            listOfUrls.add(newPath);
                        } catch (Exception e) {
                            Log.d("MediaManger:", ">>" + e);
                        }
                    } else {
                        listOfUrls.add(imageUrl);
                    }
                } catch (MalformedURLException e) {
                    // Failures call onDownloadFail on the worker thread, and onPostExecute still
                    // calls onDownloadComplete afterwards with whatever the list holds.
                    listener.onDownloadFail(e);
                    e.printStackTrace();
                } catch (IOException e) {
                    listener.onDownloadFail(e);
                    e.printStackTrace();
                }
                return listOfUrls;
            }

            // can use UI thread here
            @Override
            protected void onPostExecute(final ArrayList<String> result) {
                listener.onDownloadComplete(listOfUrls);
            }
        }.execute();

        return null;
    }

    /**
     * True for null or for a string of only whitespace, such as "  ".
     */
    public static boolean isStringEmpty(String value) {
        return (value == null) || (value.trim().isEmpty());
    }

    /**
     * Reads the MediaStore DATA column of the first row. A null URI, an empty result or any query
     * failure yields an empty string rather than an exception, and the cursor is closed in every
     * case.
     */
    public static String getRealPathFromURI(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (Exception e) {
            return "";
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
