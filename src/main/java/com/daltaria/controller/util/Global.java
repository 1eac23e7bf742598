package com.daltaria.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.daltaria.R;

/**
 * State shared by the screens, the printer service and the firmware update flow, plus two
 * simple message dialogs.
 */
public class Global {

    /**
     * Printer state, 0 while no printer is connected (the other values are set by the printer
     * code, e.g. 1 connected, 2 printing, 3 error, 6 print finished).
     */
    public static int printerStatus = 0;

    /**
     * Last error code the printer reported; -1 for none.
     */
    public static int errorCode = -1;
    /**
     * Error code of the print error popup on screen; -1 for none.
     */
    public static int alertShowingErrorCode = -1;

    public static boolean isDevicePrinting = false;
    public static int timeSinceLastPrintSuccess = 0;
    public static boolean connectedPreviously = false;

    /**
     * Context of the screen in front (set by the activities), used by the auto-connect service.
     */
    public static Context mGlobalContext;
    /**
     * Simple name of the activity in front; "" until one has set it.
     */
    public static String forgroundActivity = "";
    public static String macAddressToMap = "";
    public static String deviceAddress = "";

    /**
     * Preference key of the battery level last read from the printer.
     */
    public static final String printerPreviousBatteryStatus = "PRINTER_PREVIOUS_BATTERY_STATUS";

    // Firmware and TMD update state.
    public static boolean isFWAvailableChecked = false;
    public static boolean isFWCheckAfterDeviceConection = false;
    public static boolean isFWAvailable = false;
    public static boolean isForceFWAvailable = false;
    public static boolean isTmdAvailable = false;
    /**
     * 0 while no update result is known, 403 once the printer reports the update installed, 404
     * when it reports the update failed.
     */
    public static int FWUpdateStatus = 0;
    public static String downloadurl = "";
    public static String fwFileName = "";
    public static String fwDownloadUrl = "";
    public static String FWUpdateVersion = "";
    public static String tmdFileName = "";
    public static String tmdDownloadUrl = "";
    public static String TmdUpdateVersion = "";

    // Camera and storage permission dialog state (CameraStorageDialogFragment).
    public static boolean campermission = false;
    public static boolean campermission1 = false;
    public static boolean campperdismiss = false;
    public static boolean campperdismiss1 = false;
    public static boolean opensetting = false;

    /**
     * Shows the message with an OK button.
     */
    public static void showDialog(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }

    /**
     * Tells the user that a text sticker needs some text.
     */
    public static void showCustomDialog(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(R.string.alert)
                .setMessage(R.string.str_enter_text)
                .setPositiveButton(R.string.ok, (dialog, which) -> dialog.dismiss())
                .show();
    }
}
