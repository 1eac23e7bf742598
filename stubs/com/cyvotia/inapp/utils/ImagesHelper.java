// Stand-in for the Cyvotia cloud SDK (com.cyvotia), which no registry serves: image loader of the in-app renderers.
package com.cyvotia.inapp.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads an in-app message's image from its URL on a background thread and shows it; the callback
 * is called on the main thread.
 */
public class ImagesHelper {
    private static final int TIMEOUT_MS = 15000;
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public void loadImage(final String url, final ImageView imageView, final Callback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        if (url == null || url.trim().isEmpty() || imageView == null) {
            main.post(new Runnable() {
                @Override
                public void run() {
                    callback.onError(url == null || url.trim().isEmpty() ? "no image url" : "no image view");
                }
            });
            return;
        }
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                String failure = null;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    try (InputStream in = connection.getInputStream()) {
                        bitmap = BitmapFactory.decodeStream(in);
                    }
                    if (bitmap == null) {
                        failure = "not an image: " + url;
                    }
                } catch (Exception e) {
                    failure = e.toString();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                final Bitmap loaded = bitmap;
                final String error = failure;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (loaded != null) {
                            imageView.setImageBitmap(loaded);
                            callback.onSuccess();
                        } else {
                            callback.onError(error);
                        }
                    }
                });
            }
        });
    }
}
