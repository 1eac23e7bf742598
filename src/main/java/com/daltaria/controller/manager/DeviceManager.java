package com.daltaria.controller.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;

/**
 * Device level checks and actions: network state and the app's system settings page.
 */
public class DeviceManager {

    /**
     * True when the device has a connected network. It uses the application context cached by
     * CachingManager, and returns false while no context has been cached.
     */
    public static boolean isNetworkAvailable() {
        Context context = CachingManager.getAppContext();
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Opens this app's details page in the system settings (where the user grants permissions),
     * for a result with the given request code.
     */
    public static void openSettings(Activity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, requestCode);
    }
}
