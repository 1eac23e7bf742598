package com.daltaria.controller.asynctask;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one bitmap to the file path given to execute(path), off the main thread. A path ending
 * in ".png" is written as PNG; any other path as JPEG at full quality. The result is true when
 * the file was written.
 */
public class ImageSaveAsyncTask extends AsyncTask<String, Void, Boolean> {

    private static final String TAG = "ImageSaveAsyncTask";
    private final Bitmap bitmap;

    public ImageSaveAsyncTask(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    protected Boolean doInBackground(String... paths) {
        if (bitmap == null || paths == null || paths.length == 0 || paths[0] == null) {
            return false;
        }
        String path = paths[0];
        Bitmap.CompressFormat format = path.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        try (FileOutputStream out = new FileOutputStream(path)) {
            boolean written = bitmap.compress(format, 100, out);
            out.flush();
            return written;
        } catch (IOException e) {
            Log.e(TAG, "Saving the image failed: " + e.getMessage());
            return false;
        }
    }
}
