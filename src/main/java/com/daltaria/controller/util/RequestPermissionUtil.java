package com.daltaria.controller.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.daltaria.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions a printer search needs (fine location, and on Android 12 and up
 * Bluetooth scan and connect) and, when a search is asked for, checks them and the GPS setting
 * and tells the listener what to do next.
 */
public class RequestPermissionUtil {

    /**
     * Request code of the permission request; the screens handle its result as
     * REQUEST_ID_MULTIPLE_PERMISSIONS (0x79 = 121).
     */
    private static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x79;

    private Activity activity;
    private OnPermissionListener listener;
    private AlertDialog rationaleDialog;

    /**
     * Reports true to onPermissionEnable when everything is granted. Otherwise it asks for what
     * is missing; when the system says an explanation is due for location, an explanation dialog
     * comes first (OK asks, Cancel reports false).
     */
    public void requestPermission(Activity activity, OnPermissionListener listener) {
        this.activity = activity;
        this.listener = listener;
        if (activity == null) {
            return;
        }
        final String[] missing = getMissingPermissions(activity);
        if (missing.length == 0) {
            if (listener != null) {
                listener.onPermissionEnable(true);
            }
            return;
        }
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.ACCESS_FINE_LOCATION)) {
            showRationaleDialog(missing);
        } else {
            ActivityCompat.requestPermissions(activity, missing, REQUEST_ID_MULTIPLE_PERMISSIONS);
        }
    }

    /**
     * Without the permissions it asks for them again (see requestPermission). With them, it
     * calls onGpsSettingCalled(true) while GPS is off, so the screen asks the user to turn it on,
     * and onSyncDevices() when the search can start.
     */
    public void findDevice(Activity activity) {
        this.activity = activity;
        if (activity == null) {
            return;
        }
        if (getMissingPermissions(activity).length > 0) {
            requestPermission(activity, listener);
            return;
        }
        if (listener == null) {
            return;
        }
        if (!GpsUtils.checkGpsState(activity)) {
            listener.onGpsSettingCalled(true);
        } else {
            listener.onSyncDevices();
        }
    }

    /**
     * True when fine location is granted to the app.
     */
    public boolean checkLocationPermissionEnable() {
        return activity != null
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean isDialogShowing() {
        return rationaleDialog != null && rationaleDialog.isShowing();
    }

    public void dismissDialog() {
        if (isDialogShowing()) {
            rationaleDialog.dismiss();
        }
    }

    private void showRationaleDialog(final String[] missing) {
        if (activity.isFinishing()) {
            return;
        }
        dismissDialog();
        rationaleDialog = new AlertDialog.Builder(activity)
                .setMessage(R.string.location_permission)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ActivityCompat.requestPermissions(activity, missing, REQUEST_ID_MULTIPLE_PERMISSIONS);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onPermissionEnable(false);
                        }
                    }
                })
                .create();
        rationaleDialog.show();
    }

    /**
     * The needed permissions not yet granted, fine location first.
     */
    private static String[] getMissingPermissions(Activity activity) {
        List<String> needed = new ArrayList<>();
        needed.add(Manifest.permission.ACCESS_FINE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            needed.add(Manifest.permission.BLUETOOTH_SCAN);
            needed.add(Manifest.permission.BLUETOOTH_CONNECT);
        }
        List<String> missing = new ArrayList<>();
        for (String permission : needed) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        return missing.toArray(new String[0]);
    }

    public interface OnPermissionListener {
        void onPermissionEnable(boolean isPermissionEnable);

        void onSyncDevices();

        void onGpsSettingCalled(boolean askUser);
    }
}
