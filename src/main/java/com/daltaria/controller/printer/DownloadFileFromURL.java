/*
 * Downloads the URL passed as the first execute argument into a fixed file in the app's external
 * Documents directory, under a "DaltaRia" folder, with the file name chosen by type through
 * getOutputMediaFile. doInBackground streams the body into that file in 1 KB chunks, publishes
 * percentages, and records any exception's message in error. onPostExecute then reports to the
 * listener on the main thread: code 0 with that message when error is set, otherwise code 1 with
 * "Download Completed".
 */
package com.daltaria.controller.printer;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.daltaria.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import timber.log.Timber;

public class DownloadFileFromURL extends AsyncTask<String, String, String> {
    private final String TAG = "DownloadFileFromURL";
    InterfaceDownloadStatus listener;
    View currentView;
    Context context;
    /**
     * Selects the target file: values 0 to 3 map to four named files, and any other value yields
     * no file.
     */
    int type;
    /**
     * Stays null on success; any caught exception sets it and turns the result into a failure.
     */
    String error;

    public DownloadFileFromURL(Context currentContext, View currentView, InterfaceDownloadStatus listener, int type) {
        this.currentView = currentView;
        this.context = currentContext;
        this.listener = listener;
        this.type = type;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... f_url) {
        int count;
        try {
            // Only the first argument is used.
            URL url = new URL(f_url[0]);
            URLConnection conection = url.openConnection();
            conection.connect();
            // getting file length
            int lenghtOfFile = conection.getContentLength();

            // input stream to read file - with 8k buffer
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            try {
                File mediaFile = getOutputMediaFile(type);
                String savePath = mediaFile != null ? mediaFile.getAbsolutePath() : null;
                if (savePath != null) {
                    // Output stream to write file
                    OutputStream output = new FileOutputStream(savePath);
                    try {
                        // Reads 1 KB at a time from the 8 KB buffered stream.
                        byte data[] = new byte[1024];
                        long total = 0;
                        while ((count = input.read(data)) != -1) {
                            // total is a long, so total * 100 cannot overflow for large files;
                            // after 512 of 2048 bytes the published value is "25".
                            total += count;
                            // publishing the progress....
                            // After this onProgressUpdate will be called
                            publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                            // writing data to file
                            output.write(data, 0, count);
                        }
                        // flushing output
                        output.flush();
                    } finally {
                        // Closed in finally so the file handle is released even if a read or write
                        // throws; the exception then reaches the outer catch.
                        output.close();
                    }
                } else {
                    // This path only shows a toast; error stays null, so the listener still
                    // receives code 1.
                    Timber.e("doInBackground: Error in File creation");
                    // Toasts must be shown on the main thread, so this background thread posts to
                    // the context's main looper.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.err_in_file_creation, Toast.LENGTH_LONG).show();
                        }
                    });
                }
            } finally {
                input.close();
            }
        } catch (Exception e) {
            Timber.tag("Error: ").e(e);
            // String.valueOf turns a null message into "null", so error is always non-null after a
            // failure.
            error = String.valueOf(e.getMessage());
            new Handler(context.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        // The return value goes unused; onPostExecute decides from error instead.
        return null;
    }

    /**
     * Progress values published during the download are discarded here.
     */
    @Override
    protected void onProgressUpdate(String... progress) {
    }

    @Override
    protected void onPostExecute(String file_url) {
        if (error != null) {
            listener.onDownloadFinish(0, error);
        } else {
            listener.onDownloadFinish(1, "Download Completed");
        }
    }

    /**
     * Returns null when the folder cannot be created or fileType is not 0 to 3. The same type
     * always maps to the same path, so FileOutputStream overwrites the previous download.
     */
    public File getOutputMediaFile(int fileType) {
        // This is app-specific external storage, so writing here needs no storage permission.
        File fLoc = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        File mediaStorageDir = new File(fLoc, "DaltaRia");
        if (!mediaStorageDir.exists()) {
            if (!mediaStorageDir.mkdirs()) {
                Timber.d("failed to create directory");
                return null;
            }
        }

        File mediaFile = null;
        switch (fileType) {
            case 0:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getResources().getString(R.string.firmware_file_name));
                break;
            case 1:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getResources().getString(R.string.cnx_file_name));
                break;
            case 2:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getResources().getString(R.string.tmd_file_name));
                break;
            case 3:
                mediaFile = new File(mediaStorageDir.getPath() + File.separator + context.getResources().getString(R.string.version_file_name));
                break;
        }
        return mediaFile;
    }
}
