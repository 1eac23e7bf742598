/*
 * Runs as a started, unbound Android service that keeps Bluetooth discovery going and, on finding
 * a bonded imaging-class device whose name contains "MINT", asks the rest of the app to connect to
 * it through a broadcast restricted to this package. onCreate registers ImpulseBroadcastReceiver
 * for discovery, link and adapter events. The static startDeviceScanning can begin a scan without
 * a service instance; it is gated by a stored access flag, Global.printerStatus and, on Android 10
 * and later, GPS and location permission. Global.printerStatus is the shared gate: 0 allows
 * scanning, and 4, set by connectDevice, blocks both rescans and further connect attempts.
 */
package com.daltaria.controller.printer;

import android.Manifest;
import android.app.Activity;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.GpsUtils;
import com.daltaria.view.activity.BaseActivity;

import java.util.Set;

public class BtAutoConnect extends Service {

    public Context context = this;
    Activity activity;
    static String TAG = "BtAutoConnect";
    /**
     * Set by connectDevice to the device a connection was requested for, and cleared when the app
     * task is removed; in this class it is only read for logging.
     */
    public static BluetoothDevice lastConnectedDevice;
    private ImpulseBroadcastReceiver mReceiver;
    /**
     * True from the moment a connect is requested until the current discovery round finishes, so a
     * second matching device found in the same round is ignored.
     */
    private boolean isInToConnect = false;

    /**
     * Kept false, so onStartCommand returns START_NOT_STICKY and the system does not recreate the
     * service after killing it.
     */
    private final boolean startSticky = false;
    /**
     * Static so that the static scan helpers and the service instance share one adapter; the
     * helpers fetch it lazily and onCreate fetches it again.
     */
    private static BluetoothAdapter BTAdapter;

    /**
     * Scans only when the "IS_BT_ACCESS" preference is true, the adapter is not already
     * discovering and Global.printerStatus is 0, but the adapter is enabled before any of those
     * checks. The checkGpsStatus flag decides whether a GPS prompt may be shown when GPS being off
     * blocks the scan.
     */
    public static void startDeviceScanning(boolean checkGpsStatus, Context context) {

        if (BTAdapter == null) {
            BTAdapter = BluetoothAdapter.getDefaultAdapter();
            if (!BTAdapter.isEnabled()) {
                BTAdapter.enable();
            }
        } else if (!BTAdapter.isEnabled()) {
            BTAdapter.enable();
        }
        Log.d(TAG, "startDeviceScanning: " + BTAdapter.isDiscovering());
        Log.d(TAG, "startDeviceScanning: " + Global.printerStatus);
        Log.d(TAG, "startDeviceScanning: " + SharePreference.getBoolean(context, "IS_BT_ACCESS"));
        if (SharePreference.getBoolean(context, "IS_BT_ACCESS")) {
            if (BTAdapter != null && !BTAdapter.isDiscovering() && Global.printerStatus == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // Three outcomes on Android 10 and later: with GPS on, discovery starts; with
                    // GPS off and fine location not granted, nothing happens; with GPS off and
                    // permission granted, the else branch marks the check done and may prompt for
                    // GPS.
                    if (GpsUtils.checkGpsState(context) || !checkRequestPermission()) {
                        if (GpsUtils.checkGpsState(context)) {
                            AppConstant.IS_GPS_POPUP_HANDLE = true;
                            BTAdapter.startDiscovery();
                        }
                    } else {
                        AppConstant.IS_GPS_CHECKED = true;
                        if (checkGpsStatus) {
                            checkGpsStatus(context, true);
                        }
                    }
                } else {
                    // Before Android 10 no GPS or permission check is made here.
                    BTAdapter.startDiscovery();
                }
            }
        }
    }

    /**
     * Does nothing if the adapter was never fetched.
     */
    public static void cancelDeviceScanning() {
        if (BTAdapter != null) {
            BTAdapter.cancelDiscovery();
        }

    }

    /**
     * Asks GpsUtils to turn GPS on. In the callback, discovery starts whenever fine location is
     * granted, whatever isGPSEnable reports, and the adapter is enabled first if needed. The
     * "IS_BT_ACCESS" and printerStatus checks made by startDeviceScanning are not repeated here.
     */
    protected static void checkGpsStatus(Context context, boolean isRequestPermission) {
        GpsUtils gpsUtils = new GpsUtils(context);
        gpsUtils.turnGPSOn(isRequestPermission, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                if (checkRequestPermission()) {
                    AppConstant.IS_GPS_CHECKED = true;
                    if (BTAdapter == null) {
                        BTAdapter = BluetoothAdapter.getDefaultAdapter();
                    }
                    if (!BTAdapter.isEnabled()) {
                        BTAdapter.enable();
                    }
                    BTAdapter.startDiscovery();
                }
            }
        });
    }

    /**
     * Checks against the app-wide Global.mGlobalContext rather than a caller's context.
     */
    private static boolean checkRequestPermission() {

        return ActivityCompat.checkSelfPermission(Global.mGlobalContext, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        io.shipbook.shipbooksdk.Log.d(TAG, "onStartCommand: BtAutoConnect");
        // Any other action, or a null intent, leaves the service running; the receiver registered
        // in onCreate does the work.
        if (intent != null && "STOP".equals(intent.getAction())) {
            stopSelf();
        }
        io.shipbook.shipbooksdk.Log.d(TAG, "onStartCommand: end of onstartcommand");
        return startSticky ? START_STICKY : START_NOT_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        io.shipbook.shipbooksdk.Log.d(TAG, "onCreate: BtAutoConnect");
        BTAdapter = BluetoothAdapter.getDefaultAdapter();
        mReceiver = new ImpulseBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothDevice.ACTION_PAIRING_REQUEST);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        try {
            // Registration failures are printed and swallowed, so onCreate still completes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(mReceiver, filter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        io.shipbook.shipbooksdk.Log.d(TAG, "onTaskRemoved: BtAutoConnect");
        // Resets shared state when the app is swiped away, so a later startDeviceScanning sees
        // status 0 and may scan again.
        lastConnectedDevice = null;
        Global.printerStatus = 0;
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        io.shipbook.shipbooksdk.Log.d(TAG, "onDestroy: BtAutoConnect destroyed ");
        try {
            // Discovery runs on the shared adapter, so it is cancelled here to keep it from
            // continuing after the service is gone.
            cancelDeviceScanning();
            if (mReceiver != null){
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    /**
     * Acts only on ACTION_FOUND and ACTION_DISCOVERY_FINISHED; the other registered actions are
     * only logged.
     */
    private class ImpulseBroadcastReceiver extends BroadcastReceiver {
        private final String LOG_TAG = ImpulseBroadcastReceiver.class.getSimpleName();

        @Override
        public void onReceive(Context context, Intent intent) {
            BluetoothDevice bd;
            io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: intent = " + intent);
            String action = intent.getAction();
            io.shipbook.shipbooksdk.Log.d(TAG, action);
            if (TextUtils.equals(action, BluetoothDevice.ACTION_FOUND)) {
                io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: BluetoothDevice.ACTION_FOUND");
                try {
                    // A null device, or a device with no Bluetooth class, throws here or below and
                    // is skipped by the outer catch.
                    bd = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                    io.shipbook.shipbooksdk.Log.e(TAG, "BT AutoConnect: onReceive: ACTION_FOUND: " + bd.getName());
                    // Printers report the imaging major class; every other device is ignored.
                    if (bd.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {
                        io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: Imaging Device: ");
                        try {
                            // Unnamed devices are logged and skipped because the match below is
                            // made on the name.
                            if (bd.getName() == null || bd.getName().trim().isEmpty()) {
                                io.shipbook.shipbooksdk.Log.d(TAG, "onReceive: " + bd.getAddress() + " has not name");
                            } else {
                                // A case-sensitive substring match: "MINT" anywhere in the name
                                // qualifies, while "mint" does not.
                                if (bd.getName().contains("MINT")) {
                                    int deviceState = bd.getBondState();
                                    // The label reflects bonding, not a live link, and is only
                                    // logged.
                                    String status = ((deviceState == BluetoothDevice.BOND_BONDED) ? "Connected" : "Disconnected");
                                    io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: Device state = " + deviceState + " status = " + status);
                                    Set<?> connectedSockets = BluetoothSocketConfig.getInstance().getConnectedSocketList();
                                    io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: isAlreadyConnectedDeviceActive: size = " + connectedSockets.size());
                                    io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: PrinterStatus = " + Global.printerStatus);
                                    // No new attempt is made while any socket is open or while a
                                    // connect was already requested in this discovery round.
                                    if (connectedSockets.size() > 0 || isInToConnect) {
                                        io.shipbook.shipbooksdk.Log.d(TAG, "onReceive: there is already connected device");
                                    } else {
                                        io.shipbook.shipbooksdk.Log.d(TAG, "ImpulseBroadcastReceiver: onReceive: lastConnectedDevice = " + lastConnectedDevice);
                                        // Only bonded devices are auto-connected; unbonded ones
                                        // are never paired here. Discovery is cancelled before
                                        // connecting, whether or not a connection request follows.
                                        if (deviceState == BluetoothDevice.BOND_BONDED && Global.printerStatus != 4) {
                                            cancelDeviceScanning();
                                            if (!BaseActivity.isPrinterConnected()) {
                                                // Set before connectDevice so that further results
                                                // in the same round are ignored even if the request
                                                // fails.
                                                isInToConnect = true;
                                                connectDevice(bd);
                                            }
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (TextUtils.equals(action, BluetoothAdapter.ACTION_DISCOVERY_FINISHED)) {
                io.shipbook.shipbooksdk.Log.d(TAG, "onReceive: Discovery Finished, start it again: BluetoothConn.isConnectedToPrinter() = "
                        + BluetoothConn.isConnectedToPrinter() + "  Global.printerStatus = " + Global.printerStatus);
                // Restarts discovery after each round, so scanning continues until a printer
                // connects or the status leaves 0; status 4 from connectDevice stops the loop.
                if (BTAdapter != null && !BTAdapter.isDiscovering() && Global.printerStatus == 0 && !BluetoothConn.isConnectedToPrinter()
                        && Global.printerStatus != 4) {
                    BTAdapter.startDiscovery();
                }
                // Cleared at the end of every round, so the next round may request a connection
                // again.
                isInToConnect = false;
            }
        }
    }

    /**
     * Sets printerStatus to 4 first so that scans and other connect attempts stop, stores the
     * device's address and name in BluetoothConn, then broadcasts "CONNECT_REQUEST_ACTION" with
     * the address. Whichever receiver handles that broadcast makes the actual connection. If any
     * step throws, the status returns to 0 so scanning can resume.
     */
    public void connectDevice(BluetoothDevice device) {
        try {
            Global.printerStatus = 4;
            cancelDeviceScanning();
            BluetoothConn.MainConnectedBluetoothDeviceAddress = device.getAddress();
            BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
            Intent sendAddressIntent = new Intent("CONNECT_REQUEST_ACTION");
            // Limits delivery to receivers inside this app.
            sendAddressIntent.setPackage(getPackageName());
            sendAddressIntent.putExtra("device_address", device.getAddress());
            sendBroadcast(sendAddressIntent);
            BtAutoConnect.lastConnectedDevice = device;
            io.shipbook.shipbooksdk.Log.d(TAG, "connectDevice: Connection Request sent");
        } catch (Exception e) {
            e.printStackTrace();
            Global.printerStatus = 0;
        }
    }
}
