package com.daltaria.controller.manager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.daltaria.controller.util.NetworkUtils;

/**
 * Device level checks and actions: network state and the app's system settings page.
 */
public class DeviceManager {

    /**
     * True when the device has a connected network. It uses the application context cached by
     * CachingManager, and returns false while no context has been cached.
     */
    public static boolean isNetworkAvailable() {
        return NetworkUtils.isInternetAvailable(CachingManager.getAppContext());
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
