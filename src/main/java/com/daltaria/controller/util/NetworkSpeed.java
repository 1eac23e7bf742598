package com.daltaria.controller.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

/**
 * Checks, before a firmware download, whether the network is there and fast enough. The result
 * goes to the listener (the screen that asked) on the main thread, after the caller's current
 * message (for example its onCreate) has finished.
 */
public class NetworkSpeed {

    /**
     * Below this estimated downstream bandwidth the connection counts as too slow for the
     * firmware download.
     */
    private static final int MIN_DOWNSTREAM_KBPS = 500;

    private final Context context;
    private final NetworkSpeedListener listener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private NetworkSpeed(Context context, NetworkSpeedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Creates a checker for the given screen and starts the check at once.
     */
    public static <T extends Context & NetworkSpeedListener> NetworkSpeed getInstance(T screen) {
        NetworkSpeed networkSpeed = new NetworkSpeed(screen, screen);
        networkSpeed.startSpeedTest();
        return networkSpeed;
    }

    private void startSpeedTest() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!NetworkUtils.isInternetAvailable(context)) {
                    listener.onNetworkFailed();
                    return;
                }
                int downstreamKbps = getDownstreamBandwidthKbps();
                // 0 means the system has no estimate; the connection is then taken as good.
                boolean quality = downstreamKbps <= 0 || downstreamKbps >= MIN_DOWNSTREAM_KBPS;
                listener.onOkNetworkSpeedClick(quality);
            }
        });
    }

    /**
     * The system's estimate of the active network's downstream bandwidth in kbps, or 0 when there
     * is none.
     */
    private int getDownstreamBandwidthKbps() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return 0;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return 0;
        }
        Network network = connectivityManager.getActiveNetwork();
        if (network == null) {
            return 0;
        }
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        return capabilities != null ? capabilities.getLinkDownstreamBandwidthKbps() : 0;
    }

    public interface NetworkSpeedListener {
        /**
         * @param quality true when the connection is fast enough for the download.
         */
        void onOkNetworkSpeedClick(boolean quality);

        void onNetworkFailed();
    }
}
