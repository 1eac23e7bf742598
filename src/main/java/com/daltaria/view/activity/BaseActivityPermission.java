/*
 * Holds the permission sets that subclass activities request and check for each Android version
 * tier, and turns their state into status codes and user-facing messages. Each method picks a set
 * from Build.VERSION.SDK_INT with three tiers: below S, from S up to but not including TIRAMISU,
 * and TIRAMISU or later. The camera methods split only at TIRAMISU. The check methods return 2
 * when their scan stops at a permission for which a rationale should be shown, 1 when the scan
 * finishes with every permission granted, and 0 otherwise. The two alert methods show a message
 * whose OK button hands off to DeviceManager.openSettings.
 */
package com.daltaria.view.activity;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;

import com.daltaria.R;
import com.daltaria.controller.manager.DeviceManager;

import java.util.Locale;

public class BaseActivityPermission extends BaseActivity
{
    /**
     * Request code passed with both the base and the full permission requests, so the result
     * callback receives this code for either of them.
     */
    public final int PERMISSION_ALL = 1;
    /**
     * Base set for devices below S, holding storage read and write only. requestPermission,
     * checkPermission and getAlertMessage all use the base set for the current tier.
     */
    private String[] PERMISSIONS_STORE =
            {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Base set from S up to TIRAMISU: storage plus the Bluetooth and location permissions, seven
     * entries. The element order decides which missing permission getAlertMessage reports.
     */
    private String[] PERMISSIONS_S =
            {android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };

    /**
     * Base set for TIRAMISU and later, where READ_MEDIA_IMAGES takes the place of the two storage
     * permissions; six entries.
     */
    private String[] PERMISSIONS_TIRAMISU =
            {android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };

    /**
     * Full sets add camera and audio to the base ones and are used by requestPermissionAll,
     * checkPermissionAll and getMessage. Below S the full set has four entries.
     */
    private String[] ALL_PERMISSIONS_STORE = {android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private String[] ALL_PERMISSIONS_S =
            {android.Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE,
                    android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            };

    /**
     * Nine entries, with both media-read permissions in place of storage.
     */
    private String[] ALL_PERMISSIONS_TIRAMISU =
            {android.Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    android.Manifest.permission.READ_MEDIA_IMAGES,
                    android.Manifest.permission.BLUETOOTH_SCAN,
                    android.Manifest.permission.BLUETOOTH_CONNECT,
                    android.Manifest.permission.BLUETOOTH_ADMIN,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,};

    /**
     * Camera set for every version below TIRAMISU, S included, so on S devices the storage
     * permissions are still part of it.
     */
    private String[] CAMERA_PERMISSIONS_STORE = {android.Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    private String[] CAMERA_PERMISSIONS_TIRAMISU = {android.Manifest.permission.CAMERA,
            Manifest.permission.READ_MEDIA_IMAGES,
            Manifest.permission.READ_MEDIA_VIDEO,
            android.Manifest.permission.RECORD_AUDIO
    };
    /**
     * Request code passed to DeviceManager.openSettings by both alert dialogs.
     */
    int PERMISSIONS_CODE = 999;
    /**
     * Request code used by requestPermissionCamera.
     */
    int REQUEST_CAMERA_PERMISSION = 1;

    public BaseActivityPermission()
    {

    }

    public void requestPermission(Activity activity)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORE, PERMISSION_ALL);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_S, PERMISSION_ALL);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, PERMISSIONS_TIRAMISU, PERMISSION_ALL);
        }
    }

    public void requestPermissionAll(Activity activity)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS_STORE, PERMISSION_ALL);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS_S, PERMISSION_ALL);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, ALL_PERMISSIONS_TIRAMISU, PERMISSION_ALL);
        }
    }

    public int checkPermissionAll(Activity activity)
    {

        // Set only when a denied permission has a rationale to show. The loop then stops, so later
        // permissions are neither counted nor examined.
        boolean shouldShowAlertAll = false;
        int allPermissionsGranted = 0;

        String[] permissions;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            permissions = ALL_PERMISSIONS_STORE;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            permissions = ALL_PERMISSIONS_S;
        }
        else
        {
            permissions = ALL_PERMISSIONS_TIRAMISU;
        }

        Log.e("BaseActivityPermission", "checkPermissionAll: " + permissions.length);

        // Example on S with the nine-entry set: camera granted, audio denied without rationale,
        // read-storage denied with rationale. The count reaches 1, the loop breaks at storage, and
        // 2 is returned. If no denied entry had a rationale, the loop would finish with a count
        // below nine and 0 would be returned.
        for (String curPermission : permissions)
        {
            Log.e("BaseActivityPermission", "checkPermissionAll_loop: " + curPermission);
            if (ActivityCompat.checkSelfPermission(activity, curPermission) == PackageManager.PERMISSION_GRANTED)
            {
                allPermissionsGranted += 1;
            }
            else
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    shouldShowAlertAll = true;
                    break;
                }
            }
        }

        // The granted count is compared with the set length, so 1 means no entry was denied. The
        // rationale flag is only consulted when this test fails.
        if (allPermissionsGranted == permissions.length)
        {
            return 1;
        }
        else if (shouldShowAlertAll)
        {
            return 2;
        }
        else
        {
            return 0;
        }
    }

    /**
     * Unlike checkPermissionAll, each entry is tested for a rationale first and for a grant only
     * afterwards. A rationale returns 2 at once, without looking at any later entries.
     */
    public int checkPermission(Activity activity)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            int allPermissionsGranted = 0;
            for (String curPermission : PERMISSIONS_STORE)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    return 2;
                }
                else
                {
                    int permission = ActivityCompat.checkSelfPermission(activity, curPermission);
                    if ((permission == PackageManager.PERMISSION_GRANTED))
                    {
                        allPermissionsGranted += 1;
                    }
                }
            }

            // Example below S: with both storage permissions granted, 2 == 2 and 1 is returned.
            // With one granted and the other denied without rationale, the count is 1 and 0 is
            // returned.
            if (allPermissionsGranted == PERMISSIONS_STORE.length)
            {
                return 1;
            }
            return 0;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            int allPermissionsGranted = 0;
            for (String curPermission : PERMISSIONS_S)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    return 2;
                }
                else
                {
                    int permission = ActivityCompat.checkSelfPermission(activity, curPermission);
                    if ((permission == PackageManager.PERMISSION_GRANTED))
                    {
                        allPermissionsGranted += 1;
                    }
                }
            }

            if (allPermissionsGranted == PERMISSIONS_S.length)
            {
                return 1;
            }
            return 0;
        }
        else
        {
            int allPermissionsGranted = 0;
            for (String curPermission : PERMISSIONS_TIRAMISU)
            {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    return 2;
                }
                else
                {
                    int permission = ActivityCompat.checkSelfPermission(activity, curPermission);
                    if ((permission == PackageManager.PERMISSION_GRANTED))
                    {
                        allPermissionsGranted += 1;
                    }
                }
            }

            if (allPermissionsGranted == PERMISSIONS_TIRAMISU.length)
            {
                return 1;
            }
            return 0;
        }
    }

    /**
     * The grant is tested before the rationale, so a rationale is consulted only for a denied
     * entry.
     */
    public int checkPermissionCamera(Activity activity)
    {
        Log.e("BaseActivityPermission", "checkPermissionCamera: BaseActivityPermission");
        // A set that finishes without being fully granted skips the return 1 and falls through to
        // the final return 0, in either branch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            int allPermissionsGranted = 0;
            for (String curPermission : CAMERA_PERMISSIONS_STORE)
            {
                int permission = ActivityCompat.checkSelfPermission(activity, curPermission);
                if ((permission == PackageManager.PERMISSION_GRANTED))
                {
                    allPermissionsGranted += 1;
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    return 2;
                }

            }

            if (allPermissionsGranted == CAMERA_PERMISSIONS_STORE.length)
            {
                return 1;
            }
        }
        else
        {
            int allPermissionsGranted = 0;
            for (String curPermission : CAMERA_PERMISSIONS_TIRAMISU)
            {
                int permission = ActivityCompat.checkSelfPermission(activity, curPermission);
                if ((permission == PackageManager.PERMISSION_GRANTED))
                {
                    allPermissionsGranted += 1;
                }
                else if (ActivityCompat.shouldShowRequestPermissionRationale(activity, curPermission))
                {
                    return 2;
                }

            }

            if (allPermissionsGranted == CAMERA_PERMISSIONS_TIRAMISU.length)
            {
                return 1;
            }
        }
        return 0;
    }

    /**
     * Requests the same set that checkPermissionCamera checks on this version, under
     * REQUEST_CAMERA_PERMISSION.
     */
    public void requestPermissionCamera(Activity activity)
    {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS_STORE, REQUEST_CAMERA_PERMISSION);
        }
        else
        {
            ActivityCompat.requestPermissions(activity, CAMERA_PERMISSIONS_TIRAMISU, REQUEST_CAMERA_PERMISSION);
        }
    }

    /**
     * Returns the message for the first full-set permission that is not granted. It matches
     * substrings of that permission's lowercased name in this order: location, bluetooth, storage
     * or media, camera. Any other name, such as RECORD_AUDIO, gets the generic
     * multiple-permissions message, which is also returned when all are granted. Example on
     * TIRAMISU with camera granted and audio denied: audio is the first missing entry, so the
     * generic message is returned even if Bluetooth is also missing. Grants are checked against
     * the activity argument, while the strings come from this activity.
     */
    public String getMessage(Activity activity)
    {
        String[] permissions;

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            permissions = ALL_PERMISSIONS_STORE;
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            permissions = ALL_PERMISSIONS_S;
        }
        else
        {
            permissions = ALL_PERMISSIONS_TIRAMISU;
        }

        for (String curPermission : permissions)
        {
            if (ActivityCompat.checkSelfPermission(activity, curPermission) != PackageManager.PERMISSION_GRANTED)
            {
                // Locale.ENGLISH keeps the lowercasing independent of the device locale, so the
                // ASCII substring matches behave the same on every device.
                if (curPermission.toLowerCase(Locale.ENGLISH).contains("location"))
                {
                    return getString(R.string.location_permission);
                }
                else if (curPermission.toLowerCase(Locale.ENGLISH).contains("bluetooth"))
                {
                    return getString(R.string.str_turn_on_blutooth_connect);
                }
                else if (curPermission.toLowerCase(Locale.ENGLISH).contains("storage")
                        || curPermission.toLowerCase(Locale.ENGLISH).contains("media"))
                {
                    return getString(R.string.camera_and_storage_permission);
                }
                else if (curPermission.toLowerCase(Locale.ENGLISH).contains("camera"))
                {
                    return getString(R.string.camera_and_storage_permission);
                }
                else
                {
                    return getString(R.string.need_multiple_permissions);
                }
            }
        }

        return getString(R.string.need_multiple_permissions);
    }

    /**
     * The dialog cannot be cancelled with back or an outside touch. OK opens settings through
     * DeviceManager with PERMISSIONS_CODE, always against this activity rather than the activity
     * argument, and then dismisses the dialog.
     */
    public void showAlert(Activity activity, String message) {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> {
                    DeviceManager.openSettings(BaseActivityPermission.this, PERMISSIONS_CODE);
                    dialog.dismiss();
                })
                .create();
        alertDialog.show();
    }

    /**
     * Builds a dialog like showAlert's, but takes its message from getAlertMessage, which scans
     * the base set rather than the full one.
     */
    public void showPermissionAlert(Activity activity)
    {
        AlertDialog alertDialog = new AlertDialog.Builder(activity)
                .setMessage(getAlertMessage(activity))
                .setCancelable(false)
                .setPositiveButton(R.string.ok, (dialog, id) -> DeviceManager.openSettings(BaseActivityPermission.this, PERMISSIONS_CODE))
                .create();
        alertDialog.show();
    }

    /**
     * Below S, any missing storage permission gives the camera-and-storage message. From S on, a
     * missing Bluetooth permission gives the Bluetooth message, a missing location permission
     * gives the location message, and any other missing one gives camera-and-storage. With all
     * granted the generic message is returned.
     */
    private String getAlertMessage(Activity activity)
    {

        Log.e("BaseActivityPermission", "getAlertMessage");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S)
        {
            for (int i = 0; i < PERMISSIONS_STORE.length; i++)
            {
                if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS_STORE[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    return getString(R.string.camera_and_storage_permission);
                }
            }
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU)
        {
            for (int i = 0; i < PERMISSIONS_S.length; i++)
            {
                if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS_S[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    // Only the first missing entry in array order decides the message. With
                    // storage and Bluetooth both missing on S, the storage entries come first, so
                    // the camera-and-storage message is returned.
                    if (PERMISSIONS_S[i].toLowerCase(Locale.ENGLISH).contains("bluetooth"))
                    {
                        return getString(R.string.str_turn_on_blutooth_connect);
                    }
                    else if (PERMISSIONS_S[i].toLowerCase(Locale.ENGLISH).contains("location"))
                    {
                        return getString(R.string.location_permission);
                    }
                    else
                    {
                        return getString(R.string.camera_and_storage_permission);
                    }
                }
            }
        }
        else
        {
            for (int i = 0; i < PERMISSIONS_TIRAMISU.length; i++)
            {
                if (ActivityCompat.checkSelfPermission(activity, PERMISSIONS_TIRAMISU[i]) != PackageManager.PERMISSION_GRANTED)
                {
                    // READ_MEDIA_IMAGES is the first entry here, so while it is missing, any
                    // missing Bluetooth or location permission is not reported.
                    if (PERMISSIONS_TIRAMISU[i].toLowerCase(Locale.ENGLISH).contains("bluetooth"))
                    {
                        return getString(R.string.str_turn_on_blutooth_connect);
                    }
                    else if (PERMISSIONS_TIRAMISU[i].toLowerCase(Locale.ENGLISH).contains("location"))
                    {
                        return getString(R.string.location_permission);
                    }
                    else
                    {
                        return getString(R.string.camera_and_storage_permission);
                    }
                }
            }
        }

        return getString(R.string.need_multiple_permissions);
    }
}
