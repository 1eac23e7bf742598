/*
 * Runs the printer connection logic shared by every screen that extends this activity. On resume
 * it registers receivers for Bluetooth adapter and link events, location provider changes,
 * connectivity changes and app-internal printer actions. On pause it unregisters all of them
 * except the connectivity detection receiver. The receivers update shared static state in Global,
 * BluetoothConn and BluetoothConnController, then forward numeric status codes to the screen
 * registered through setPostman. When an accessory-info response arrives, it reports the printer
 * to Copilot and checks firmware, either against a downloaded JSON manifest or, when offline,
 * against a built-in version. It then shows a firmware dialog or resumes a pending print, or shows
 * an error popup and logs analytics. It also runs app-version checks and handles the callbacks of
 * the rating and version dialogs.
 */
package com.daltaria.view.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.abangfadli.shotwatch.ScreenshotData;
import com.abangfadli.shotwatch.ShotWatch;
import com.cyvotia.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.cyvotia.analytics.predifined.OnBoardingEndedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectionFailedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingDiscoveredAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingInfoAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.system.model.AppVersionStatusModel;
import com.cyvotia.system.model.enums.CheckAppVersionStatusError;
import com.cyvotia.thing.model.CanAssociateModel;
import com.cyvotia.thing.model.ThingModel;
import com.cyvotia.thing.model.ThingReportedStatusModel;
import com.cyvotia.thing.model.ThingStatusModel;
import com.cyvotia.thing.model.enums.AssociateThingError;
import com.cyvotia.thing.model.enums.CanAssociateThingError;
import com.cyvotia.thing.model.enums.FetchThingsError;
import com.cyvotia.thing.model.enums.UpdateThingError;
import com.google.android.material.snackbar.Snackbar;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.Model.ErrorMessage;
import com.daltaria.R;
import com.daltaria.controller.dialog.VersionAlertDialog;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.printer.DownloadFileFromURL;
import com.daltaria.controller.printer.InterfaceDownloadStatus;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.NetworkUtils;
import com.daltaria.controller.util.VersionUtils;
import com.daltaria.customevents.BatteryFaultAnalyticsEvent;
import com.daltaria.customevents.BatteryLowAnalyticsEvent;
import com.daltaria.customevents.CoolingModeAnalyticsEvent;
import com.daltaria.customevents.CoverOpenAnalyticsEvent;
import com.daltaria.customevents.DataErrorAnalyticsEvent;
import com.daltaria.customevents.HighTempAnalyticsEvent;
import com.daltaria.customevents.LowTempAnalyticsEvent;
import com.daltaria.customevents.MisfeedAnalyticsEvent;
import com.daltaria.customevents.NoPaperAnalyticsEvent;
import com.daltaria.customevents.PaperJamAnalyticsEvent;
import com.daltaria.customevents.PaperMismatchAnalyticsEvent;
import com.daltaria.customevents.PrintFailedEvent;
import com.daltaria.customevents.PrinterIsBusyAnalyticsEvent;
import com.daltaria.customevents.SystemErrorAnalyticsEvent;
import com.daltaria.customevents.TransferCancelAnalyticsEvent;
import com.daltaria.customevents.WrongCustomerAnalyticsEvent;
import com.stepstone.apprating.AppRatingDialog;
import com.stepstone.apprating.listener.RatingDialogListener;

import io.shipbook.shipbooksdk.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

import permission.auron.com.marshmallowpermissionhelper.ActivityManagePermission;

/**
 * Subclasses inherit all receiver registration and printer state handling. They take part by
 * calling setPostman with themselves and by overriding hooks such as startPrint. onCreate must run
 * before onResume and onPause, because both use the screenshot watcher that onCreate creates.
 */
public class BaseActivity extends ActivityManagePermission implements RatingDialogListener, VersionAlertDialog.VersionAlertDialogActionListener {
    /**
     * This flag is static, so it is shared by every instance of this class.
     * onFwUpdateAvailableHandleUi sets it before showing the firmware popup, and
     * hideFirmwareAvailableDialog clears it. While it is true, no second firmware popup is stacked
     * on top of the first.
     */
    public static Boolean isFirmwarePopVisible = false;
    /**
     * setThingId sets this from the firmware prefix: "1." gives "1.0" and "2." gives "1.2". For
     * example, "2.0.3" gives "1.2". Any other prefix leaves the earlier value. Because the field
     * is static, that earlier value can come from a previous connection, or it is the initial
     * empty string.
     */
    public static String fwCode = "";
    /**
     * showRatingPopup loads this from the PRINT_COUNT preference. The rating callbacks add one to
     * it and write the result back to the same key.
     */
    public int count;
    protected ProgressDialog progressDialog;
    /**
     * This is the screen that receives status codes. Almost every call site checks it for null
     * first; stopBluetoothService does not.
     */
    public Messanger postman;
    public Dialog firmwareUpgradeDialog;
    public ProgressBar progressBar;
    /**
     * Set to true on a link-level connect or on ALERT_DEVICE_CONNECTED. Set to false on a
     * disconnect request, or on ALERT_DEVICE_DISCONNECTED for the main device.
     */
    public boolean isDeviceConnected = false;
    private final String TAG = "BaseActivity";
    /**
     * Holds the discovered imaging devices of this activity instance. Its contains check means
     * each device is added, and reported to analytics, only once. Nothing in this class clears it.
     */
    private final ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<BluetoothDevice>();
    /**
     * Network Checking
     */
    private NetworkStateReceiver mNetworkReceiver;
    /**
     * A new instance is created on every onResume and unregistered in the matching onPause.
     */
    private NotificationReceiver mNotiReceiver;
    /**
     * Holds the result of getFirmwareUpdateType: 0 when the manifest offers a newer firmware, -1
     * otherwise.
     */
    private int type = -1;
    private String firmware_url;
    private boolean isFWAvailable;
    private String newFwVersion;
    private String fwVersion;
    /**
     * Only one refresh timer is kept. startTimerToRefreshUI cancels the previous timer before it
     * replaces this reference.
     */
    private Timer refreshTimer;
    /**
     * Holds the manifest's force_update value. It defaults to "yes" when the key is absent, and
     * the value "yes" makes the update forced.
     */
    private String firmware_type;
    /**
     * Holds the printer MAC with the colons removed, set by getAccessoryInfoForCopilot. It stays
     * null until the first accessory report after a connection. The analytics events in setThingId
     * and printCompleted use it.
     */
    private String deviceAddress;
    private String printerFW;
    private String printerTMD;
    /**
     * One receiver handles adapter state, link connect and disconnect, discovery results and
     * location provider changes. Its whole body is inside a try block, so an unexpected null extra
     * or name is logged instead of crashing the activity.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                Log.d(TAG, "onReceive: bluetoothReceiver");
                String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // When the extra is missing, the state defaults to ERROR, which matches no
                    // case, so only the branches after the switch apply.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        case BluetoothAdapter.STATE_OFF:
                            // Clearing this flag makes the next accessory-info response start a
                            // fresh firmware check once Bluetooth returns.
                            Global.isFWAvailableChecked = false;
                            Log.d(TAG, "onReceive: bluetoothReceiver : STATE_OFF");
                            // The communication popup appears only if a print was in progress when
                            // the adapter went off.
                            if (BluetoothConnController.wasPrinting) {
                                AppUtil.showCommunicationHiccupPopUp(BaseActivity.this);
                            }
                            hideFirmwareAvailableDialog();
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.d(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_OFF");
                            hideFirmwareAvailableDialog();
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.d(TAG, "onReceive: bluetoothReceiver : STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.d(TAG, "onReceive: bluetoothReceiver : STATE_TURNING_ON");

                            break;
                    }
                }
                // Only discovery and link broadcasts carry a device. For adapter-state and
                // location broadcasts this is null, and it is only dereferenced in the discovery
                // branch.
                BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                // When discovery finds a device
                if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    Log.d("Found", "Found");

                    // A device is kept only if it is in the imaging major class, has a non-empty
                    // name containing the expected model string, and is not already listed.
                    if (btDevice.getBluetoothClass().getMajorDeviceClass() ==
                            BluetoothClass.Device.Major.IMAGING) {

                        Log.d(TAG, "onReceive: Imaging Device: ");
                        if (!btDevice.getName().equals("") && btDevice.getName().contains("Polaroid MINT")
                                && !mAvailableBTDeviceList.contains(btDevice)) {
                            mAvailableBTDeviceList.add(btDevice);

                            //Copilot Analytics
                            Copilot.getInstance().Report.logEvent(new ThingDiscoveredAnalyticsEvent(btDevice.getAddress().replace(":", "")));

                            Log.d(TAG, "BTList: " + mAvailableBTDeviceList + " DeviceAddress : " + btDevice.getAddress());
                        }

                    }
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    isDeviceConnected = true;
                    Log.d(TAG, "onReceive: BluetoothDevice.ACTION_ACL_CONNECTED");
                    // Each new link resets the stored firmware-check-in-progress flag.
                    SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // nothing to do when discovery finishes
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                    isDeviceConnected = false;
                    Log.d(TAG, "onReceive: BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");

                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
                    // handled by the notification receiver
                } else if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    // Restart scanning on location provider change
                    if (postman instanceof MainActivity || postman instanceof SettingsActivity) {
                        BtAutoConnect.cancelDeviceScanning();
                        BtAutoConnect.startDeviceScanning(false, context);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };
    /**
     * On each connectivity change it checks internet reachability again and passes the result to
     * checkNetworkAvailable. It is registered in onResume but only unregistered in onDestroy, so
     * it still receives broadcasts while the activity is paused.
     */
    private BroadcastReceiver connectivityDetectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null)
                return;
            if (intent.getAction().equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
                android.util.Log.d(TAG, "onReceive:NetworkUtil " + NetworkUtils.isInternetAvailable(context));
                checkNetworkAvailable(NetworkUtils.isInternetAvailable(context));
            }
        }
    };
    private int hardwareversion;

    /**
     * Sends a STOP action to BtAutoConnect through startService; the service itself decides how to
     * handle the action.
     */
    public static void stopBTAutoConnectService(Context context) {
        Intent intent = new Intent(context, BtAutoConnect.class);
        intent.setAction("STOP");
        context.startService(intent);
    }

    /**
     * All four conditions must hold: the adapter is enabled, a printer socket is connected, and
     * the status is neither 0 nor 4. Status 0 is the disconnected value, which this class sets on
     * ALERT_DEVICE_DISCONNECTED.
     */
    public static boolean isPrinterConnected() {
        return BluetoothAdapter.getDefaultAdapter().isEnabled() && BluetoothConn.isConnectedToPrinter() && Global.printerStatus != 4 && Global.printerStatus != 0;
    }

    public void cancelPrintResetVariables() {
    }

    /**
     * Acts only when the network is available and the status is still 1, the value set on device
     * connect. It then re-evaluates the forced firmware popup with the current global flags.
     */
    public void checkNetworkAvailable(Boolean isNetworkAvailable) {
        if (isNetworkAvailable) {
            if (Global.printerStatus == 1) {
                onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isFWAvailable);
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The backward slide animation is applied after the default back handling has finished the
        // activity.
        overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
    }

    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        // Every startActivity call made through this class, including the store redirects below,
        // gets the forward slide animation.
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Only the receiver and dialog objects are created here; the receivers are registered
            // in onResume.
            mNetworkReceiver = new NetworkStateReceiver();
            progressDialog = new ProgressDialog(BaseActivity.this);

        } catch (NullPointerException n) {
            n.printStackTrace();
        }

        /**
         * Initialize ShotWatch Class
         */
        takeScreenShot();
    }

    private ShotWatch mShotWatch;

    /**
     * Only builds the watcher. Registration and unregistration follow the resume and pause pair.
     * On each detected screenshot the listener sets MainActivity.resumeStatus.
     */
    private void takeScreenShot() {
        mShotWatch = new ShotWatch(getContentResolver(), new ShotWatch.Listener() {
            @Override public void onScreenShotTaken(ScreenshotData screenshotData) {
                MainActivity.resumeStatus = true;
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Subclasses call this to receive the status codes that the receivers forward.
     */
    public void setPostman(Messanger _postman) {
        postman = _postman;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set only if nothing set it before, so the field keeps the first activity instance that
        // reached onResume.
        if (Global.mGlobalContext == null) {
            Global.mGlobalContext = BaseActivity.this;
        }

        try {
            IntentFilter filter1 = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            // On this branch the flag argument is passed. System Bluetooth and location broadcasts
            // use the exported flag, and the app-internal printer actions further down use the
            // not-exported flag.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.registerReceiver(bluetoothReceiver, filter1, Context.RECEIVER_EXPORTED);
            } else {
                this.registerReceiver(bluetoothReceiver, filter1);
            }

            // Each filter holds one action, and all of them go to the same bluetoothReceiver.
            // unregisterReceiver in onPause removes every filter registered for it at once.
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter filter2 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
            IntentFilter filter3 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            IntentFilter filter4 = new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
            IntentFilter discoveryIntentFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.registerReceiver(bluetoothReceiver, filter, Context.RECEIVER_EXPORTED);
                this.registerReceiver(bluetoothReceiver, filter2, Context.RECEIVER_EXPORTED);
                this.registerReceiver(bluetoothReceiver, filter3, Context.RECEIVER_EXPORTED);
                this.registerReceiver(bluetoothReceiver, filter4, Context.RECEIVER_EXPORTED);
                this.registerReceiver(bluetoothReceiver, discoveryIntentFilter, Context.RECEIVER_EXPORTED);
            } else {
                this.registerReceiver(bluetoothReceiver, filter);
                this.registerReceiver(bluetoothReceiver, filter2);
                this.registerReceiver(bluetoothReceiver, filter3);
                this.registerReceiver(bluetoothReceiver, filter4);
                this.registerReceiver(bluetoothReceiver, discoveryIntentFilter);
            }

            mNotiReceiver = new NotificationReceiver();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.registerReceiver(mNotiReceiver, new IntentFilter("INCOMING_MSG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("OUTGOING_MSG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_MSG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("GET_SERIVICE_STATUS_EVENT"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_CONNECTED"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_ERROR_MSG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("START_PROGRESS_DIALOG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("STOP_PROGRESS_DIALOG"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT_FAILED"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_START"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_FINISH"), Context.RECEIVER_NOT_EXPORTED);
                this.registerReceiver(mNotiReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"), Context.RECEIVER_NOT_EXPORTED);
                // Both receivers listen for the same connectivity action. The network state
                // receiver runs the app-version check, and the detection receiver re-evaluates the
                // firmware popup.
                this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
                this.registerReceiver(connectivityDetectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION), Context.RECEIVER_EXPORTED);
            } else {
                this.registerReceiver(mNotiReceiver, new IntentFilter("INCOMING_MSG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("OUTGOING_MSG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_MSG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("GET_SERIVICE_STATUS_EVENT"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_CONNECTED"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_ERROR_MSG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("START_PROGRESS_DIALOG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("STOP_PROGRESS_DIALOG"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("DEVICE_CONNECT_FAILED"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_START"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("ALERT_PRINT_FINISH"));
                this.registerReceiver(mNotiReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
                this.registerReceiver(mNetworkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
                this.registerReceiver(connectivityDetectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
            }

            // The receivers were unregistered while paused, so any print or disconnect broadcasts
            // during that time were not received. These calls bring the print counters and the
            // firmware dialog back in line with the current global status.
            changePrinterStatus();
            checkFirmwareDialogVisibilityStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        /**
         * Register Screenshot Detection while Activity on Resume
         */
        mShotWatch.register();
    }

    private void checkFirmwareDialogVisibilityStatus() {
        //Global printer status bluetooth device disconnected
        if (Global.printerStatus == 0) {
            hideFirmwareAvailableDialog();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The three unregister calls share one try block. If the first one throws, the later ones
        // are skipped and those receivers stay registered.
        try {
            if (mNotiReceiver != null)
                this.unregisterReceiver(mNotiReceiver);
            if (bluetoothReceiver != null)
                this.unregisterReceiver(bluetoothReceiver);
            if (mNetworkReceiver != null)
                this.unregisterReceiver(mNetworkReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }


        /**
         * Unregister Screenshot Detection when Activity on Pause
         */
        mShotWatch.unregister();
    }

    /**
     * Sends START to BtAutoConnect unless the current screen is FindDeviceActivity, which is left
     * to handle scanning itself.
     */
    public void startBTAutoConnectService() {
        if (!(postman instanceof FindDeviceActivity)) {
            Intent intent = new Intent(this, BtAutoConnect.class);

            intent.setAction("START");
            Log.d("forground", "false");
            startService(intent);
        }
    }

    /**
     * Reconciles the shared print counters with the global status. Nothing happens while the
     * status is 2, the value set on print start. Status 3, set on errors, resets the count, clears
     * queued operations and starts the refresh timer. Otherwise, a total of zero resets and clears
     * without the timer. When finished equals total, it resets the count, keeps the queue and
     * starts the timer. When current equals total, it resets, clears and starts the timer. For
     * example, with a total of 3, finished 2 and current 3, only the last branch runs.
     */
    public void changePrinterStatus() {
        try {
            Log.d("****", " " + BluetoothConnController.finishedPrints + ", " + BluetoothConnController.totalCountOfPrints);
            if (Global.printerStatus != 2) {
                if (Global.printerStatus == 3) {
                    Log.d(TAG, "changePrinterStatus: printing error dismiss bottom printing status text");
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                    startTimerToRefreshUI();

                } else if (BluetoothConnController.totalCountOfPrints == 0) {
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();

                } else if (BluetoothConnController.finishedPrints == BluetoothConnController.totalCountOfPrints) {
                    BluetoothConnController.resetCurrentPrintCount();
                    startTimerToRefreshUI();

                } else if (BluetoothConnController.currentPrintCount == BluetoothConnController.totalCountOfPrints) {
                    Log.d(TAG, "changePrinterStatus: currentPrintCount & totalCountOfPrint are equal... finish printing.");
                    BluetoothConnController.resetCurrentPrintCount();
                    BluetoothConnController.removeAllOperation();
                    startTimerToRefreshUI();


                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When the status is 6, the value set once all prints are sent, it re-evaluates the forced
     * firmware popup before starting the timer. The timer adds one to
     * Global.timeSinceLastPrintSuccess every second, starting at once. When the value equals 8, it
     * resets the value to 0 and cancels itself. Starting from 0, ticks at 0 s through 7 s reach 8,
     * so it stops after about seven seconds.
     */
    private void startTimerToRefreshUI() {
        SharePreference.getBoolean(this, "ISRATINGSUBMITTED");

        if (Global.printerStatus != 3) {
            if (Global.printerStatus == 6) {
                onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isFWAvailable);
            }
        }

        // Cancelling the old timer first means two timers never increment the shared counter at
        // the same time.
        stopRefreshTimer();
        refreshTimer = new Timer();
        refreshTimer.scheduleAtFixedRate(new TimerTask() {

            @Override
            public void run() {
                try {


                    Global.timeSinceLastPrintSuccess = Global.timeSinceLastPrintSuccess + 1;
                    if (Global.timeSinceLastPrintSuccess == 8) {
                        BaseActivity.this.runOnUiThread(() -> {
                        });
                        Global.timeSinceLastPrintSuccess = 0;
                        stopRefreshTimer();


                    }
                } catch (Exception e) {
                    // If a tick throws, the counter is reset and the timer stops, so a broken tick
                    // does not repeat every second.
                    Global.timeSinceLastPrintSuccess = 0;
                    stopRefreshTimer();
                }
            }

        }, 0, 1000);
    }

    public void showRatingPopup() {
        // Loads the stored print count so that the rating callbacks add one to the persisted value
        // rather than to zero.
        count = SharePreference.getInt(getBaseContext(), "PRINT_COUNT");
        SharePreference.getBoolean(getBaseContext(), "IS_RATING_CANCEL");
        if (SharePreference.getInt(getBaseContext(), "PRINT_COUNT") == 0) {
            SharePreference.getBoolean(this, "ISRATINGSUBMITTED");
        }
    }

    /**
     * Builds the five-star rating dialog with a default of 3 stars and one note text per star,
     * from very bad to excellent. This activity implements RatingDialogListener and receives the
     * button callbacks below. Exceptions during creation are only logged, so the dialog may
     * silently not appear.
     */
    private void showAppRatingDialog() {
        try {
            new AppRatingDialog.Builder()
                    .setPositiveButtonText(getString(R.string.str_submit))

                    .setDefaultRating(3)
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setTitle(getString(R.string.str_enjoying_the_app))
                    .setDescription(getString(R.string.str_leave_review))
                    .setNoteDescriptions(Arrays.asList(getString(R.string.str_very_bad), getString(R.string.str_not_good), getString(R.string.str_quick_ok), getString(R.string.str_very_good), getString(R.string.str_excellent)))
                    .setNoteDescriptionTextColor(R.color.color_text_gray)
                    .setStarColor(R.color.color_view_gray)
                    .setTitleTextColor(R.color.color_onboarding_text1)
                    .setCommentTextColor(R.color.color_onboarding_text2)
                    .setCommentBackgroundColor(R.color.color_outer_light_gray)
                    .setWindowAnimation(R.style.MyDialogFadeAnimation)
                    .setHint(getString(R.string.str_write_comments_here))
                    .setHintTextColor(R.color.color_text_gray)
                    .setCanceledOnTouchOutside(false)
                    .create(this)
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onNegativeButtonClicked() {
        // Acts only while the stored count is still 0 and the first-time overlay flag is set. It
        // clears the flag, records the cancel and stores count plus one. For example, a count of 0
        // is stored as 1, so a later cancel no longer matches the zero check and changes nothing.
        if (SharePreference.getInt(getBaseContext(), "PRINT_COUNT") == 0) {
            boolean isOverlay = SharePreference.getBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY");
            if (isOverlay) {
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", false);
                SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
                count = count + 1;
                SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);
            }
        }
    }

    @Override
    public void onNeutralButtonClicked() {
        // The neutral button closes the whole activity, not just the dialog.
        finish();
    }

    @Override
    public void onPositiveButtonClicked(int rate, String comment) {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent appStoreIntent = new Intent(Intent.ACTION_VIEW, uri);
        // The preferences are updated only if opening the store page does not throw, because they
        // come after startActivity inside the try block. The activity finishes in either case.
        try {
            startActivity(appStoreIntent);
            SharePreference.putBoolean(getBaseContext(), "IS_RATING_CANCEL", true);
            SharePreference.putBoolean(this, "ISRATINGSUBMITTED", true);
            count = count + 1;
            SharePreference.putInt(getBaseContext(), "PRINT_COUNT", count);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
        finish();

    }

    /**
     * Broadcast Recieve Class
     */
    public class NotificationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.d(TAG, "** ON RECEIVE **" + action);
            if (action.equals("INCOMING_MSG")) {
                intent.getExtras().getString("STR");
            } else if (action.equals("ALERT_DEVICE_CONNECTED")) {
                try {
                    Log.d(TAG, "onReceive: Device Connected :-" + BluetoothConn.DeviceName);
                    isDeviceConnected = true;
                    // Clearing this flag makes the accessory-info response requested just below
                    // run a new firmware check for this connection.
                    Global.isFWAvailableChecked = false;

                    // Status 1 marks the printer as connected; checkNetworkAvailable relies on
                    // this value.
                    Global.printerStatus = 1;
                    /*
                     * Remember that a device has been connected once
                     * */
                    Global.connectedPreviously = true;
                    if (postman != null) {
                        postman.onMessageReceived(1, null);
                    }
                    // Requests accessory info from the printer; the answer comes back as
                    // GET_ACCESSARY_INFO_RESPONSE.
                    getAccessaryInfo();
                    // Makes the next accessory-info report go to Copilot once;
                    // getAccessoryInfoForCopilot clears it again.
                    Global.isFWCheckAfterDeviceConection = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                try {
                    Log.i("EE", "device disconnected base activity  ");

                    Log.d(TAG, "onReceive: Device Disconnected");

                    // Shared connection state is cleared only when the disconnected address
                    // matches the main device. A missing extra gives null, which never matches. A
                    // disconnect of any other device still notifies the screen, closes the
                    // firmware dialog and restarts scanning.
                    if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(intent.getStringExtra("device_address"))) {
                        isDeviceConnected = false;
                        // The status is set to 0 before changePrinterStatus, so that method goes
                        // through the counter branches instead of the printing no-op.
                        Global.printerStatus = 0;
                        changePrinterStatus();
                        BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
                        BluetoothConn.MainConnectedBluetoothDeviceName = "";
                        BluetoothConn.MainSocket = null;
                        BluetoothConn.DeviceName = "";
                        BluetoothConnController.OperationInProcess = null;
                        // Clearing the in-process operation and the queue keeps any pending print
                        // commands from being sent to the next socket.
                        BluetoothConnController.OperationQueue.clear();
                    }

                    if (postman != null) {
                        Log.i("EE", "device disconnected base activity -sent to postman ");
                        postman.onMessageReceived(0, null);
                    }
                    if (BluetoothConnController.wasPrinting) {
                        AppUtil.showCommunicationHiccupPopUp(BaseActivity.this);
                    }
                    hideFirmwareAvailableDialog();
                    BtAutoConnect.cancelDeviceScanning();
                    // Scanning is cancelled and started again so that auto-connect can find the
                    // printer once it returns.
                    BtAutoConnect.startDeviceScanning(false, context);
                    SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
                    SharePreference.putBoolean(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.update_available), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (action.equals("ALERT_PRINT_START")) {
                try {
                    // Restarts the seconds counter that the refresh timer later counts toward 8.
                    Global.timeSinceLastPrintSuccess = 0;
                    Log.d(TAG, "onReceive: ALERT_PRINT_START");
                    // With status 2, changePrinterStatus makes no changes, so the counters stay as
                    // they are while printing.
                    Global.printerStatus = 2;
                    changePrinterStatus();

                    sendBroadcast(new Intent("PRINTING_STARTED"));
                    if (postman != null) {
                        postman.onMessageReceived(2, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("ALERT_PRINT_FINISH")) {
                try {
                    // Only the final print of the batch moves the status to 6, clears the error
                    // code to -1 and sends 411 to the screen. For example, in a batch of 2, the
                    // first finish sees current 1 of 2 and leaves the status at 2, so
                    // changePrinterStatus does nothing. The second finish sees 2 of 2 and sets 6,
                    // and changePrinterStatus then starts the timer.
                    if (BluetoothConnController.currentPrintCount == BluetoothConnController.totalCountOfPrints) {
                        Global.printerStatus = 6;

                        Log.d(TAG, "onReceive: ALERT_PRINT_FINISH");
                        Global.errorCode = -1;
                        if (postman != null) {
                            Log.d(TAG, "onReceive: BluetoothConnController.isPrinting : false");
                            postman.onMessageReceived(411, null);

                        }
                        Log.d(TAG, "onReceive: BluetoothConnController.currentPrintCount = " + BluetoothConnController.currentPrintCount +
                                " BluetoothConnController.totalCountOfPrints = " + BluetoothConnController.totalCountOfPrints);
                    } else {
                        Global.printerStatus = 2;
                    }

                    changePrinterStatus();
                    // Logs paper usage once finished equals total; see printCompleted.
                    printCompleted();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("GET_ACCESSARY_INFO_RESPONSE")) {

                byte[] recievedByteData = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                // Parses the payload. The static getters of AccessoryInfo then serve the values of
                // this latest response.
                AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(recievedByteData));

                Log.d(TAG, "onReceive: " + AccessoryInfo.getFWVersionString());
                Log.d(TAG, "onReceive: " + AccessoryInfo.getFirmwareVersion()); //FIRMWARE VERSION
                Log.d(TAG, "onReceive: " + AccessoryInfo.getHardwareVersion());//tmd
                Log.d(TAG, "onReceive: " + AccessoryInfo.getHWVersionString()); //TMD VERSION

                getAccessoryInfoForCopilot(accessoryInfo);

                // While the onboarding or quick-tips screen is in front, no firmware check or
                // print handling runs for this response.
                if (!Global.forgroundActivity.equals("OnBoardingActivity") && !Global.forgroundActivity.equals("QuickTipsActivity")) {
                    // The first response after a connection or an adapter-off event downloads the
                    // firmware manifest. Later responses go straight to the pending-print check.
                    if (!Global.isFWAvailableChecked) {
                        String deviceAddress = accessoryInfo.getMacAddress();
                        downloadFirmware(deviceAddress, intent);
                    } else
                        handleIfPrintCommandIssued(intent);
                }

            }

            if (intent.getAction().equals("DEVICE_ERROR_MSG")) {
                System.out.println("DEVICE_ERROR_MSG");
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    // snack adds the printing-error prefix before showing the message.
                    String _szErrorMessage = bundle.getString("ERROR_MSG_TO_SEND");
                    snack(_szErrorMessage);
                }
            } else if (action.equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {
                try {
                    Log.d(TAG, "onReceive: ERROR_MESSAGE_ACKNOWLEDGEMENT");
                    // Error reported by the connected printer
                    if (BluetoothConn.MainConnectedBluetoothDeviceAddress.
                            equals(intent.getStringExtra("device_address"))) {
                        // When the error extra is missing, the code defaults to -1.
                        Global.errorCode = intent.getByteExtra("error", (byte) -1);
                        Global.printerStatus = 3;
                        // Status 3 makes changePrinterStatus reset the count, clear queued
                        // operations and start the timer. stopRefreshTimer below cancels that
                        // timer again.
                        changePrinterStatus();
                        Log.d("ERROR_MESSAGE", "" + Global.errorCode);
                        ErrorMessage printError = BluetoothConn.getPrintError(Global.errorCode, BaseActivity.this);
                        // The popup and the analytics event depend on a message being found for
                        // the code. The screen is notified with 401 in every case.
                        if (printError != null) {
                            String description = printError.getErrorDesc();
                            int errorImage = printError.getImageResId();
                            String title = printError.getErrorTitle();

                            //Copilot Analytics
                            Copilot.getInstance().Report.logEvent(new PrintFailedEvent(Global.printerStatus + "", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", "")));
                            AppUtil.showPrintingErrorMsgPopUP(BaseActivity.this, errorImage, title, description, Global.errorCode, "", null, null);
                        }

                        if (postman != null) {
                            postman.onMessageReceived(401, null);
                        }
                        stopRefreshTimer();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("DEVICE_CONNECT")) {
                try {
                    if (postman != null) {
                        // A connect attempt is forwarded to the screen as code 11.
                        postman.onMessageReceived(11, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (action.equals("DEVICE_CONNECT_FAILED")) {
                Log.d(TAG, "onReceive: Action: DEVICE_CONNECT_FAILED");
                // Analytics is logged only when a screen is registered. All three branches log the
                // same reason text, whatever the toast extra holds.
                if (postman != null) {
                    // Trigger when a connection fails to device
                    if (intent.getStringExtra("toast") == null)
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
                    else if (intent.getStringExtra("toast").contains(getString(R.string.was_disconnected)))
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
                    else
                        Copilot.getInstance().Report.logEvent(new ThingConnectionFailedAnalyticsEvent("printer disconnected"));
                }
            } else {
                Log.d(TAG, "another action: " + action);
            }
        }

    }

    /**
     * Runs the app-version check on every connectivity broadcast that finds the network available.
     * Exceptions from the check are discarded, and only the device name is logged afterwards.
     */
    public class NetworkStateReceiver extends BroadcastReceiver {
        String TAG = "NetworkStateReceiver1";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                if (DeviceManager.isNetworkAvailable()) {
                    checkAppVersion();
                }
            } catch (Exception e) {
            }
            Log.d(TAG, "" + BluetoothConn.MainConnectedBluetoothDeviceName);

        }
    }

    /**
     * Only records the local adapter's name in BluetoothConn.DeviceName, falling back to "Unknown"
     * when the adapter reports no name.
     */
    public void startBluetoothService() {
        try {
            Log.d(TAG, "startBluetoothService: ");
            BluetoothConn.DeviceName = BluetoothAdapter.getDefaultAdapter().getName();
            BluetoothConn.DeviceName = (BluetoothConn.DeviceName != null) ? BluetoothConn.DeviceName : "Unknown";

        } catch (Exception e) {
            Log.d(TAG, "" + e);
        }
    }

    /**
     * Clears the shared connection fields, then calls the screen without a null check, so
     * setPostman must have been called first.
     */
    public void stopBluetoothService() {
        Log.d(TAG, "stopBluetoothService: ");
        BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
        BluetoothConn.MainConnectedBluetoothDeviceName = "";
        BluetoothConn.MainSocket = null;
        BluetoothConn.DeviceName = "";
        postman.onMessageBTDisconnected();
    }

    public void updateUiOnConnected() {
    }

    public void snack(String _szHeadError) {
        // The message is the localized printing-error label, a colon, and the given text.
        String errorMessage = this.getString(R.string.printing_error) + " : " + _szHeadError;
        android.view.View _view = this.findViewById(android.R.id.content);
        // Nothing is shown if the content view cannot be found.
        if (_view != null) {
            Snackbar.make(_view, errorMessage, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }


    /**
     * Empty here. handleIfPrintCommandIssued calls it once the printer reports it is ready, so
     * printing only starts in a subclass that overrides it.
     */
    public void startPrint() {
    }

    void checkPrinterStatusBeforePrinting() {
        // The pending-print flag is set before requesting accessory info. When the response
        // arrives, it passes through the firmware check or straight to handleIfPrintCommandIssued,
        // which consumes the flag. If no printer is connected, the flag stays set, and the next
        // accessory-info response will start a print.
        SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", true);
        if (BluetoothConn.isConnectedToPrinter()) {
            Intent accessoryInfoCmdIntent = new Intent("ACTION_GET_ACCESSORY_INFO");
            sendBroadcast(accessoryInfoCmdIntent);
        } else {
            Toast.makeText(BaseActivity.this, "Cannot print. Device is not connected!", Toast.LENGTH_SHORT).show();
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
        }
    }

    //FW
    private void downloadFirmware(String deviceAddress, Intent intent) {
        if (NetworkUtils.isInternetAvailable(getApplicationContext()))
        {
            Log.i("FIRMWARE", "proceeding to hit url");
            downloadFirmwareJSONOnePointZero(AppUrl.BASE_URL + AppUrl.new_mint_printer_api + "1.0", deviceAddress, intent);
        } else {

            fwVersion = AccessoryInfo.getFWVersionString();
            Log.d(TAG, "executeUpgradeCheck: No internet available");
            Log.d(TAG, "executeUpgradeCheck: printersFwVersion " + fwVersion);
            VersionUtils appVersionUtils = new VersionUtils("1.2.1");
            VersionUtils printerFwVersionUtils = new VersionUtils(fwVersion);
            if (appVersionUtils.compareTo(printerFwVersionUtils) == VersionUtils.IS_GREATER_THAN)//app > printer
            {
                Log.d(TAG, "executeUpgradeCheck: update available");
                // Setting this flag means later accessory-info responses skip the check and go
                // straight to print handling. This update branch does not call
                // handleIfPrintCommandIssued itself.
                Global.isFWAvailableChecked = true;
                Global.isForceFWAvailable = true;
                Global.isFWAvailable = true;
                onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isFWAvailable);
                // Code 101 with an empty array goes to the screen only when the reported device is
                // the main connected one.
                if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(deviceAddress)) {
                    if (postman != null) {
                        SharePreference.putBoolean(this, "ISFWAVAILABlE", true);
                        postman.onMessageReceived(101, new byte[0]);
                    }
                }
            } else {
                Log.d(TAG, "executeUpgradeCheck: update not available");
                Global.isFWAvailable = false;
                Global.isForceFWAvailable = false;
                Global.isFWAvailableChecked = false;
                Global.FWUpdateStatus = 0;
                SharePreference.putBoolean(this, "ISFWAVAILABlE", false);
                SharePreference.putBoolean(this, "CHECKING_FW_UPDATE", false);
                handleIfPrintCommandIssued(intent);
            }
        }
    }

    /**
     * Sets the check flag before the download starts, so responses that arrive meanwhile do not
     * start a second download. On success it reads the manifest from the app's external Documents
     * directory. The manifest must contain data.firmware with version, url and filename, plus a
     * data.tmd object; if any of these is missing, a JSON exception is thrown and handled as no
     * update.
     */
    private void downloadFirmwareJSONOnePointZero(String url, String deviceAddress, Intent intentForPrint) {
        Log.d(TAG, "downloadFile: url : " + url);
        if (NetworkUtils.isInternetAvailable(this)) {
            Global.isFWAvailableChecked = true;
            new DownloadFileFromURL(getApplicationContext(), null, new InterfaceDownloadStatus() {
                @Override
                public void onDownloadFinish(int status, String error_msg) {
                    Log.d(TAG, "onDownloadFinish: status : " + status);
                    Log.i("FIRMWARE", "onDownloadFinish: status : " + status);
                    // Status 1 is the success value from DownloadFileFromURL; any other status
                    // runs the no-update path at the bottom.
                    if (status == 1) {
                        try {
                            ContextWrapper cw = new ContextWrapper(getApplicationContext());
                            File directory = cw.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
                            File newfile = new File(directory, "DaltaRia" + File.separator + "FirmwareVersion.json");
                            FileInputStream fis = new FileInputStream(newfile);
                            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(fis));
                            StringBuilder stringBuilder = new StringBuilder();
                            try {
                                String line;
                                while ((line = bufferedReader.readLine()) != null) {
                                    stringBuilder.append(line);
                                }
                            } finally {
                                // The reader is closed in the finally block, so the file handle is
                                // released even if reading a line throws.
                                bufferedReader.close();
                            }
                            String response = stringBuilder.toString();
                            Log.d(TAG, "onDownloadJSONFinish: " + response);
                            JSONObject data = new JSONObject(response);
                            JSONObject dataJsonObject = data.getJSONObject("data");
                            JSONObject firmwareJsonObject = dataJsonObject.getJSONObject("firmware");
                            // Called only so that a manifest without a tmd object fails here and
                            // takes the no-update path.
                            dataJsonObject.getJSONObject("tmd");
                            SharePreference.putdata(BaseActivity.this, "NEW_FW_VERSION_PROPER_FORMAT", firmwareJsonObject.getString("version"));
                            newFwVersion = firmwareJsonObject.getString("version");
                            firmware_url = firmwareJsonObject.getString("url");
                            if (firmwareJsonObject.has("force_update"))
                                firmware_type = firmwareJsonObject.getString("force_update");
                            else
                                firmware_type = "yes";
                            fwVersion = AccessoryInfo.getFWVersionString();
                            VersionUtils newFwVersionUtils = new VersionUtils(newFwVersion);
                            VersionUtils printerFwVersionUtils = new VersionUtils(fwVersion);
                            // An update exists only when the manifest version is strictly greater
                            // than the printer's; equal versions are not an update.
                            isFWAvailable = newFwVersionUtils.compareTo(printerFwVersionUtils) == VersionUtils.IS_GREATER_THAN;
                            Global.downloadurl = firmware_url;
                            Global.fwFileName = firmwareJsonObject.getString("filename");

                            type = getFirmwareUpdateType();

                            // The URL, the availability flag and the new version are saved even
                            // when no update is offered.
                            saveFirmwareData();
                            if (type != -1) {
                                Global.isFWAvailable = true;
                                // The forced flag is only ever set to true here, so it keeps any
                                // earlier true value.
                                if (firmware_type.equals("yes"))
                                    Global.isForceFWAvailable = true;
                                // Even when force_update is not "yes", the update becomes forced
                                // unless the manifest version is above 1.2.1 and the printer is at
                                // 1.2.1 or above. For example, with manifest 1.3.0, printer 1.2.5
                                // and force_update "no", the update stays optional. With a printer
                                // on 1.1.0 it is forced.
                                if (newFwVersionUtils.compareTo(new VersionUtils("1.2.1")) == VersionUtils.IS_GREATER_THAN && printerFwVersionUtils.compareTo(new VersionUtils("1.2.1")) >= 0) {

                                } else
                                    Global.isForceFWAvailable = true;
                                // Shows the popup only for a forced update. An optional update
                                // only reaches the screen through code 101.
                                onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isFWAvailable);
                                if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(deviceAddress)) {
                                    if (postman != null) {
                                        SharePreference.putBoolean(BaseActivity.this, "ISFWAVAILABlE", true);
                                        postman.onMessageReceived(101, new byte[0]);
                                    }
                                }

                            } else {
                                // With no newer firmware, any print queued before the check goes
                                // ahead.
                                handleIfPrintCommandIssued(intentForPrint);
                            }

                        } catch (Exception e) {
                            // Any read or parse failure is treated as no update, and the pending
                            // print still gets a chance to run.
                            e.printStackTrace();
                            Global.isFWAvailable = false;
                            Global.FWUpdateStatus = 0;
                            SharePreference.putBoolean(BaseActivity.this, "ISFWAVAILABlE", false);
                            SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
                            handleIfPrintCommandIssued(intentForPrint);
                        }
                    } else {
                        Log.d(TAG, "onDownloadFinish with error: " + error_msg);
                        Global.isFWAvailable = false;
                        Global.FWUpdateStatus = 0;
                        SharePreference.putBoolean(BaseActivity.this, "ISFWAVAILABlE", false);
                        SharePreference.putBoolean(BaseActivity.this, "CHECKING_FW_UPDATE", false);
                        handleIfPrintCommandIssued(intentForPrint);
                    }
                }
            }, 3).execute(url);
        } else {
            Global.isFWAvailable = false;
            Global.FWUpdateStatus = 0;
            SharePreference.putBoolean(this, "ISFWAVAILABlE", false);
            SharePreference.putBoolean(this, "CHECKING_FW_UPDATE", false);
            handleIfPrintCommandIssued(intentForPrint);

        }

    }


    /**
     * Returns at once for a null intent or when no print was requested. The pending-print flag is
     * consumed before the payload is parsed, so a parse failure does not retry the print. The
     * printer is ready when it reports no error and its battery is above BATTERY_LOW_PERCENT.
     * Otherwise the error is recorded, the status becomes 3, the matching analytics is logged, a
     * popup is shown and the screen gets 401.
     */
    private void handleIfPrintCommandIssued(Intent intent) {
        if (intent != null) {
            boolean printCmdIssued = SharePreference.getBoolean(this, "PRINT_CMD_ISSUED");
            if (printCmdIssued) {
                SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", false);

                try {
                    byte[] recievedByteData = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(recievedByteData));
                    if (accessoryInfo.error == BluetoothConn.ErrorNone && AccessoryInfo.batteryStatus > AccessoryInfo.BATTERY_LOW_PERCENT) {
                        startPrint();
                    } else {

                        // A low battery takes precedence over the reported error. For example, a
                        // battery exactly at the threshold with no reported error still sets
                        // ErrorBatteryLow.
                        if (AccessoryInfo.getBatteryStatus() <= AccessoryInfo.BATTERY_LOW_PERCENT) {
                            Global.errorCode = BluetoothConn.ErrorBatteryLow;
                        } else {
                            Global.errorCode = accessoryInfo.error;
                        }

                        Global.printerStatus = 3;
                        // Status 3 makes changePrinterStatus reset the count and clear queued
                        // operations.
                        changePrinterStatus();
                        Global.alertShowingErrorCode = -1;
                        ErrorMessage printError = BluetoothConn.getPrintError(Global.errorCode, BaseActivity.this);
                        if (printError != null) {
                            String description = printError.getErrorDesc();
                            int errorImage = printError.getImageResId();
                            String title = printError.getErrorTitle();
                            // Each listed error logs a print-failed event with the colon-free MAC
                            // plus its own specific event. Codes not listed log nothing but still
                            // show the popup.
                            switch (Global.errorCode) {
                                case BluetoothConn.ErrorBusy:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Printer is Busy", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new PrinterIsBusyAnalyticsEvent("Printer_is_Busy"));
                                    break;
                                case BluetoothConn.ErrorPaperJam:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Jam", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new PaperJamAnalyticsEvent("Paper_Jam"));
                                    break;
                                case BluetoothConn.ErrorPaperEmpty:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Empty", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new NoPaperAnalyticsEvent("Paper_Empty"));
                                    break;
                                case BluetoothConn.ErrorPaperMismatch:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Paper Mismatch", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new PaperMismatchAnalyticsEvent("Paper_Mismatch"));
                                    break;
                                case BluetoothConn.ErrorDataError:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Data Error", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new DataErrorAnalyticsEvent("Data_Error_Please_Resend_again"));
                                    break;
                                case BluetoothConn.ErrorCoverOpen:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Cover Open", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new CoverOpenAnalyticsEvent("Cover_open"));
                                    break;
                                case BluetoothConn.ErrorSystemError:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("System Error", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new SystemErrorAnalyticsEvent("System_Error_Please_reboot"));
                                    break;
                                case BluetoothConn.ErrorBatteryLow:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Battery Low", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new BatteryLowAnalyticsEvent("Battery_Low"));
                                    break;
                                case BluetoothConn.ErrorBatteryFault:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Battery Fault", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new BatteryFaultAnalyticsEvent("Battery_Fault"));
                                    break;
                                case BluetoothConn.ErrorHighTemperature:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("High Temperature", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new HighTempAnalyticsEvent("High_Temperature"));
                                    break;
                                case BluetoothConn.ErrorLowTemperature:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Low Temperature", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new LowTempAnalyticsEvent("Low_Temperature"));
                                    break;
                                case BluetoothConn.ErrorCooling:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Cooling Mode", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new CoolingModeAnalyticsEvent("Cooling_Mode"));
                                    break;
                                case BluetoothConn.ErrorCancel:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Transfer Cancel", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new TransferCancelAnalyticsEvent("Transfer_Cancel"));
                                    break;
                                case BluetoothConn.ErrorWrongCustomer:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Wrong Customer", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new WrongCustomerAnalyticsEvent("Wrong_Customer"));
                                    break;
                                case BluetoothConn.ErrorMisFeed:
                                    //Copilot Analytics
                                    Copilot.getInstance().Report.logEvent(new PrintFailedEvent("Misfeed", accessoryInfo.getMacAddress().replace(":", "")));
                                    Copilot.getInstance().Report.logEvent(new MisfeedAnalyticsEvent("Paper_Feeding_failure"));
                                    break;
                            }
                            // The popup is shown only when a message exists for the error code.
                            AppUtil.showPrintingErrorMsgPopUP(this, errorImage, title, description, Global.errorCode, "", null, null);
                        }

                        if (postman != null) {
                            postman.onMessageReceived(401, null);
                        }
                        // Cancels the refresh timer that changePrinterStatus started above.
                        stopRefreshTimer();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Only a forced, available update leads to the popup. It is also skipped while a popup is
     * already visible or while the status is 2, the printing value. The visible flag is set before
     * the dialog is built, so a repeated call cannot open a second dialog.
     */
    public void onFwUpdateAvailableHandleUi(Boolean isForceFWAvailable, boolean isFWAvailable) {
        if (isFWAvailable && isForceFWAvailable) {
            String title = getString(R.string.update_available);
            String description = getString(R.string.str_force_update_firmware_text);
            if (!isFirmwarePopVisible) {
                if (Global.printerStatus != 2) {
                    isFirmwarePopVisible = true;
                    showFirmwareAvailableMsgPopUP(BaseActivity.this, isFWAvailable, isForceFWAvailable, title, description);
                }
            }
        }
    }

    /**
     * Maps the manifest comparison to 0 when newer firmware exists and to -1 otherwise.
     */
    private int getFirmwareUpdateType() {
        if (isFWAvailable)
            return 0;
        else
            return -1;
    }

    /**
     * Writes the manifest's URL, the availability flag and the new version to preferences for
     * later screens to read.
     */
    private void saveFirmwareData() {
        SharePreference.putdata(this, "FIRMWARE_URL", firmware_url);
        SharePreference.putBoolean(this, "ISFWAVAILABlE", isFWAvailable);
        SharePreference.putdata(this, "NEW_FW_VERSION", newFwVersion);
    }

    /**
     * Builds a dialog that cannot be cancelled by back or outside touch. For a forced update the
     * close icon is hidden and the given description is used; otherwise the standard
     * optional-update text is shown. The context must be an Activity, because Update Now casts it
     * to apply the transition. Closing does not clear isFirmwarePopVisible, so no new popup
     * appears until hideFirmwareAvailableDialog runs.
     */
    public void showFirmwareAvailableMsgPopUP(Context context, boolean isFWAvailable, Boolean isForceFirmware, String title, String description) {
        firmwareUpgradeDialog = new Dialog(context);
        firmwareUpgradeDialog.setContentView(R.layout.error_popup_layout);
        firmwareUpgradeDialog.setCancelable(false);
        firmwareUpgradeDialog.setCanceledOnTouchOutside(false);
        ImageView imageViewClose = (ImageView) firmwareUpgradeDialog.findViewById(R.id.imageViewClose);
        ImageView imageView = (ImageView) firmwareUpgradeDialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = (TextView) firmwareUpgradeDialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = (TextView) firmwareUpgradeDialog.findViewById(R.id.textViewErrorDesc);
        Button buttonErrorOk = (Button) firmwareUpgradeDialog.findViewById(R.id.buttonErrorOk);

        Typeface myTitleFont = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface myDescFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        textViewErrorTitle.setTypeface(myTitleFont);
        textViewErrorDesc.setTypeface(myDescFont);

        imageView.setImageResource(R.drawable.ic_firmware_update);
        textViewErrorTitle.setText(title);
        buttonErrorOk.setText(R.string.update_now);

        if (isForceFirmware) {
            imageViewClose.setVisibility(View.GONE);
            textViewErrorDesc.setText(description);
        } else {
            textViewErrorDesc.setText(R.string.str_normal_update_firmware_text);
        }
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When shown from PrintAlerDialogActivity, closing finishes that whole activity
                // instead of just dismissing the dialog.
                if (context instanceof PrintAlerDialogActivity) {
                    ((PrintAlerDialogActivity) context).finish();

                } else {
                    firmwareUpgradeDialog.dismiss();
                }
                Global.alertShowingErrorCode = -1;

            }
        });
        buttonErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent redirectFirmwarUpdateActivity = new Intent(context, FirmwareNewUpdateActivity.class);
                redirectFirmwarUpdateActivity.putExtra("FIRMWARE_UPDATE_AVAIALBLE", isFWAvailable);
                redirectFirmwarUpdateActivity.putExtra("REDIRECT_FIRMWAREUPDATE_KEY", "UpdateSettings");
                ((Activity) context).overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                context.startActivity(redirectFirmwarUpdateActivity);
                // A forced update keeps the dialog open behind the update screen, so the user
                // returns to it until the update is done.
                if (!isForceFirmware) {
                    firmwareUpgradeDialog.dismiss();
                }

            }
        });
        firmwareUpgradeDialog.show();
        // Widens the window to the full screen width after show.
        firmwareUpgradeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void hideFirmwareAvailableDialog() {
        // Dismisses only when the shared flag says a popup is showing. It clears the flag even
        // when no dialog reference exists.
        if (isFirmwarePopVisible) {
            isFirmwarePopVisible = false;
            if (firmwareUpgradeDialog != null)
                firmwareUpgradeDialog.dismiss();
        }
    }

    /**
     * Resets the print-finish error check and the stored update-available flag before asking the
     * printer for its info. The request is only sent when a printer socket is connected.
     */
    public void getAccessaryInfo() {
        BluetoothConnController.isPrintFinishErrorCheck = false;
        SharePreference.putBoolean(this, BaseActivity.this.getResources().getString(R.string.update_available), false);
        Log.d(TAG, "getAccessaryInfo: mainSocket = " + BluetoothConn.MainSocket);
        if (BluetoothConn.isConnectedToPrinter()) {
            Intent accessoryInfoCmdIntent = new Intent("ACTION_GET_ACCESSORY_INFO");
            sendBroadcast(accessoryInfoCmdIntent);

        } else Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");


    }

    @Override
    public void onPositiveButtonClick(int type) {
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.daltaria&hl=en_IN")));
        if (type != 1) {
            BaseActivity.this.finish();
        }
    }

    @Override
    public void onNegativeButtonClick() {
        // Stores today's date as dd/MM/yyyy, which compareDateForAppVersionPopup compares against.
        // Any exception is discarded.
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            String today = dateFormat.format(date);
            SharePreference.putdata(getBaseContext(), "APP_UPDATE_NO_DATE", today);
        } catch (Exception e) {
        }
    }

    /**
     * Asks Copilot for the app's version status. NotSupported shows the version dialog with type 0
     * and an OK button. NewVersionRecommended goes through the once-per-day check. Both dialogs
     * are shown through runOnUiThread, while other statuses and errors are ignored.
     */
    private void checkAppVersion() {
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance().Manage.CopilotConnect.App.checkAppVersionStatus().build().execute(new RequestListener<AppVersionStatusModel, CheckAppVersionStatusError>() {
                    @Override
                    public void success(AppVersionStatusModel appVersionStatusModel) {
                        switch (appVersionStatusModel.getVersionStatus()) {
                            case NotSupported:
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        versionAlertDialog(getString(R.string.str_new_version_available), getString(R.string.str_force_update), true, 0, getString(R.string.ok));
                                    }
                                });
                                break;
                            case NewVersionRecommended:
                                BaseActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        compareDateForAppVersionPopup();
                                    }

                                });
                                break;
                            default:
                                break;
                        }
                    }

                    @Override
                    public void error(CheckAppVersionStatusError e) {
                        // errors are ignored
                    }
                }
            );
        }
    }

    /**
     * Shows the version dialog through the fragment manager. Any exception while creating or
     * showing it is swallowed, so a failure leaves no dialog and no log.
     */
    private void versionAlertDialog(String title, String message, boolean iscanceable, int type, String yes) {
        try {
            new VersionAlertDialog();
            VersionAlertDialog.getInstance(this, iscanceable, title, message, yes, getString(R.string.str_no), type)
                    .show(getFragmentManager(), "dialog");
        } catch (Exception e) {
        }

    }

    private void compareDateForAppVersionPopup() {
        try {
            // The optional prompt appears when no decline date is stored, or when the stored date
            // differs from today. For example, after a decline earlier today the strings match and
            // nothing is shown; on the next day they differ and the prompt returns.
            if (SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE") == null || SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE").equals("")) {
                versionAlertDialog(getString(R.string.str_new_version_available), getString(R.string.str_version_available_optional), false, 1, getString(R.string.str_yes));
            } else {
                Date date = Calendar.getInstance().getTime();
                SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                String today = dateFormat.format(date);
                if (!today.equals(SharePreference.getdata(getBaseContext(), "APP_UPDATE_NO_DATE"))) {
                    versionAlertDialog(getString(R.string.str_new_version_available), getString(R.string.str_version_available_optional), false, 1, getString(R.string.str_yes));

                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Runs only once per connection: the flag is set on ALERT_DEVICE_CONNECTED and cleared here.
     * It stores the colon-free MAC, logs the connected event and registers or updates the printer
     * through setThingId.
     */
    private void getAccessoryInfoForCopilot(AccessoryInfo accessoryInfo) {

        Log.d(TAG, "updateUI: accessoryInfo[21] = " + AccessoryInfo.getFWVersionString());
        Log.d(TAG, "updateUI: accessoryInfo, hardware version(tmd) = " + AccessoryInfo.getHWVersionString());
        Log.d(TAG, "updateUI: accessoryInfo[19] = " + accessoryInfo.getMacAddressLastTwoByte());
        Log.d(TAG, "updateUI: accessoryInfo[19] Mac Address= " + accessoryInfo.getMacAddress());
        Log.d(TAG, "onReceive: " + Global.isFWCheckAfterDeviceConection);

        if (Global.isFWCheckAfterDeviceConection) {
            deviceAddress = accessoryInfo.getMacAddress().replace(":", "");
            if (deviceAddress != null) {
                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(deviceAddress.replace(":", ""), "find_device"));
            }

            setThingId(deviceAddress, AccessoryInfo.getFWVersionString(), AccessoryInfo.getBatteryStatus());
            Global.isFWCheckAfterDeviceConection = false;
            Log.d(TAG, "" + BluetoothConn.MainConnectedBluetoothDeviceName);
        }


    }

    /**
     * Associates the printer only after Copilot confirms that it can be associated. Failures are
     * ignored, so nothing is retried.
     */
    private void checkIfCanAssociate(String physicalId, String firmwareVersion, String finalFwCode) {
        Copilot.getInstance().Manage.CopilotConnect.Thing.checkIfCanAssociate(physicalId).build().execute(new RequestListener<CanAssociateModel, CanAssociateThingError>() {
            @Override
            public void success(CanAssociateModel canAssociateModel) {
                setAssociateThing(physicalId, firmwareVersion, finalFwCode);

            }

            @Override
            public void error(CanAssociateThingError e) {
                // errors are ignored
            }
        });
    }

    /**
     * Registers the printer under its physical ID with the firmware version and the code from
     * setThingId. The result and any error are ignored.
     */
    private void setAssociateThing(String physicalId, String firmwareVersion, String finalFwCode) {
        Copilot.getInstance().Manage.CopilotConnect.Thing.associateThing(physicalId, firmwareVersion, finalFwCode).build().execute(new RequestListener<ThingModel, AssociateThingError>() {
            @Override
            public void success(ThingModel thingModel) {
            }

            @Override
            public void error(AssociateThingError e) {
                // errors are ignored
            }
        });
    }

    /**
     * Sends the battery level as a single reported status stamped with the current time.
     * setThingId passes its firmware code as the thing name.
     */
    private void updateThingId(String physicalId, String firmwareVersion, String thingName, int batteryStatus) {
        List<ThingReportedStatusModel> thingReportedStatusModels = new ArrayList<ThingReportedStatusModel>();
        thingReportedStatusModels.add(new ThingReportedStatusModel(new Date(System.currentTimeMillis()), "battery_status", String.valueOf(batteryStatus)));
        Copilot.getInstance().Manage.CopilotConnect.Thing.updateThing(physicalId).withName(thingName).withFirmware(firmwareVersion).withStatus(new ThingStatusModel(new Date(System.currentTimeMillis()), thingReportedStatusModels)).build().execute(new RequestListener<ThingModel, UpdateThingError>() {
            @Override
            public void success(ThingModel thingModel) {
            }

            @Override
            public void error(UpdateThingError e) {
                // errors are ignored
            }
        });
    }


    //Copilot Analytics
    protected void printCompleted() {
        // Runs after every print-finish broadcast but logs paper usage only once finished equals
        // total. If no connection report has set deviceAddress yet, it is sent as null.
        if (BluetoothConnController.finishedPrints == BluetoothConnController.totalCountOfPrints) {
            Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("", "Paper", deviceAddress));
        }
    }

    /**
     * Derives fwCode from the firmware prefix and logs the printer info event. If onboarding was
     * flagged as started, it logs onboarding ended once and clears that flag. It then fetches the
     * user's things: an empty list leads to the association check. When the first thing has the
     * same physical ID it is updated; otherwise the association check runs. Only the first element
     * of the list is compared.
     */
    private void setThingId(final String physicalId, final String firmwareVersion, final int batteryStatus) {
        if (firmwareVersion.startsWith("1.")) {
            fwCode = "1.0";
        }
        if (firmwareVersion.startsWith("2.")) {
            fwCode = "1.2";
        }
        Log.d(TAG, "setThingId: physicalId: " + physicalId + "firmwareVersion: " + firmwareVersion + "fwCode: " + fwCode);

        //Copilot Analytics
        Copilot.getInstance().Report.logEvent(new ThingInfoAnalyticsEvent(AccessoryInfo.getFWVersionString(), fwCode, deviceAddress));//Printer FW Version

        if (SharePreference.getBoolean(this, "isOnBoardingStarted")) {
            Copilot.getInstance().Report.logEvent(new OnBoardingEndedAnalyticsEvent("fromPush", "onboarding_ended")); //Onboarding Ended FromPush
            SharePreference.putBoolean(this, "isOnBoardingStarted", false);
        }
        Copilot.getInstance().Manage.CopilotConnect.Thing.fetchThings().build().execute(new RequestListener<List<ThingModel>, FetchThingsError>() {
            @Override
            public void success(List<ThingModel> thingModels) {
                Log.d("copilotsucees", "" + deviceAddress);
                if (AppUtil.isCollectionEmpty(thingModels)) {
                    checkIfCanAssociate(physicalId, firmwareVersion, fwCode);
                } else {
                    if (thingModels.get(0).getThingInfo().getPhysicalId().equals(physicalId)) {

                        updateThingId(thingModels.get(0).getThingInfo().getPhysicalId(), firmwareVersion, fwCode, batteryStatus);
                    } else {

                        checkIfCanAssociate(physicalId, firmwareVersion, fwCode);
                    }
                }

            }

            @Override
            public void error(FetchThingsError e) {
                // errors are ignored
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Both GPS flags are reset to false in a single chained assignment.
        AppConstant.IS_GPS_POPUP_HANDLE = AppConstant.IS_GPS_CHECKED = false;
        try {
            if (connectivityDetectionReceiver != null)
                unregisterReceiver(connectivityDetectionReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Cancels the timer without clearing the reference; calling cancel again on an already
     * cancelled timer has no effect.
     */
    void stopRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }
    /**
     * Interface Define Methods
     */
    public interface Messanger {
        /**
         * data is null for every code except 101, which carries an empty array.
         */
        void onMessageReceived(int _nStatus, byte[] data);

        void onMessageBTDisconnected();
    }




}
