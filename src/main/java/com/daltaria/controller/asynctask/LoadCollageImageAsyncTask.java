package com.daltaria.controller.asynctask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Decodes the given image files off the main thread and hands the bitmaps, in file order, to
 * the listener on the main thread. Each image is scaled down by a power of two until both sides
 * are at most MAX_SIDE pixels, and turned upright by its EXIF orientation. The first failure
 * stops the load and is reported through onLoadFailed instead. The context is not needed for
 * decoding files and is not kept.
 */
public class LoadCollageImageAsyncTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {

    private static final int MAX_SIDE = 2048;

    private final LoadCollageImageAsyncTaskListener listener;
    private final ArrayList<File> imageFiles;
    private Exception failure;

    public LoadCollageImageAsyncTask(Context context, LoadCollageImageAsyncTaskListener listener, ArrayList<File> imageFiles) {
        this.listener = listener;
        // A copy, since the callers keep adding to their list while this task runs.
        this.imageFiles = imageFiles == null ? new ArrayList<File>() : new ArrayList<>(imageFiles);
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> bitmaps = new ArrayList<>();
        try {
            for (File file : imageFiles) {
                bitmaps.add(decodeFile(file));
            }
        } catch (Exception e) {
            failure = e;
            return null;
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> bitmaps) {
        if (listener == null) {
            return;
        }
        if (failure != null || bitmaps == null) {
            listener.onLoadFailed(failure);
        } else {
            listener.onSuccess(bitmaps);
        }
    }

    private static Bitmap decodeFile(File file) throws IOException {
        String path = file.getAbsolutePath();
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            throw new IOException("Cannot decode image " + path);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / options.inSampleSize > MAX_SIDE
                || bounds.outHeight / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            throw new IOException("Cannot decode image " + path);
        }

        int degrees;
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                degrees = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                degrees = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                degrees = 270;
                break;
            default:
                degrees = 0;
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            if (rotated != bitmap) {
                bitmap.recycle();
            }
            bitmap = rotated;
        }
        return bitmap;
    }

    /**
     * Result of the load, called on the main thread.
     */
    public interface LoadCollageImageAsyncTaskListener {
        void onSuccess(ArrayList<Bitmap> bitmaps);

        void onLoadFailed(Exception e);
    }
}
