/*
 * Drives a screen that searches for Bluetooth printers, lists them and connects to the one the
 * user taps, then returns the chosen address to the caller. Searches restart through findDevice,
 * which hands this activity to RequestPermissionUtil; the listener callbacks at the end of the
 * class lead back into checkGpsSetting and syncDevices. From there startDeviceSearch either puts
 * the already-connected main printer at the top or starts discovery. The broadcast receiver adds
 * each discovered printer to bluetoothDeviceList and mAvailableBTDeviceList, which move together,
 * and notifyAdapter redraws the list and layout after every change. A tap goes through
 * ConnectivityDeviceInfo to a background task and then to connectDevice, which polls the bond
 * state every 100 ms while a PairingCounter thread counts seconds; once the device is bonded a
 * connect request is broadcast, and onMessageReceived finishes the screen on the codes that come
 * back.
 */
package com.daltaria.view.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.ThingConnectedAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.Model.BluetoothDeviceInfo;
import com.daltaria.R;
import com.daltaria.controller.adapter.OnBoardPrinterFoundAdapter;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.minthelper.BluetoothDb;
import com.daltaria.controller.minthelper.DeviceItem;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BluetoothSocketConfig;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.GpsUtils;
import com.daltaria.controller.util.RequestPermissionUtil;
import com.daltaria.customevents.BtPermissionAccessEvent;
import com.daltaria.customevents.BtPermissionDeniedEvent;

import io.shipbook.shipbooksdk.Log;

import java.util.ArrayList;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves as its own row-click listener, view-click listener, BaseActivity message receiver and
 * permission listener, so every callback reads and writes the same fields below.
 */
public class FindDeviceActivity extends BaseActivity implements OnBoardPrinterFoundAdapter.FindDeviceItemClickListener,
        View.OnClickListener, BaseActivity.Messanger, RequestPermissionUtil.OnPermissionListener {

    private static final String TAG = "FindDeviceActivity";

    private RecyclerView printerRecyclerView;
    private OnBoardPrinterFoundAdapter adapter;
    /**
     * Layout sections switched between the searching, no-printer, list and connecting states;
     * notifyCount, syncDevices, the receiver and ConnectivityDeviceInfo each set several of them
     * together, so a new state must set every section it touches.
     */
    private LinearLayout noPrinterListLinearlayout, printListLinearlayout, instructionViewLinearlayout, printerListFirstLinearlayout,
            findPrinterLinearlayout, linearLayoutBack, backLinearLayout;
    /**
     * Text views styled in fontStyle; couldntfindPrinterTextView also carries the status text that
     * the discovery-finished handler compares against the searching message.
     */
    private TextView textViewTitle, textViewMainTitle, skipTextView, skipTextView1, textViewContactSupport, contactSupportTextView,
            firstTitleeTextView, secondTitleTextview, thirdTitleTextView, couldntfindPrinterTextView, countSecondTextView, countThirdTextView;
    /**
     * Animated loader shown while a connection is being made and hidden again by
     * hideConnectingLoader or on a connection error.
     */
    private GifImageView loadergifImageView;
    private GifDrawable gifDrawable;
    private Button searchAgainButton, findPrintersearchAgainButton;
    private View toolbarMain;
    private AppBarLayout appBarLayout;
    private ImageView backImageView;
    private ProgressBar progress_bar;
    private Handler handler;
    private Runnable handlerTask;
    private GpsUtils gpsUtils;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Request code for the location permission request; onRequestPermissionsResult reacts only to
     * results carrying this code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 0x79;
    private BluetoothDb bluetoothDb;
    /**
     * Rows the adapter draws; setAdapter builds the adapter over this same list object, so it is
     * changed in place and never replaced, and each change must be followed by notifyAdapter.
     */
    private final ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    private final ArrayList<BluetoothDeviceInfo> bluetoothConnectedDeviceList = new ArrayList<>();
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    /**
     * Raw devices already listed, kept in the same order as bluetoothDeviceList (front inserts go
     * to index 0 in both), and used for the contains checks that stop a device being listed twice.
     */
    private final ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    private final boolean isSecondClick = false, isLastConnectedActive = false, isConnectedActive = false;
    /**
     * position is the tapped row, kept for the retry dialog; paringSecCount is the number of whole
     * seconds PairingCounter has counted, which connectDevice compares against 33.
     */
    int position, paringSecCount = 0, pairDeviceLoopCount = 0;
    /**
     * Set once a poll has seen BOND_BONDING; after that, an unbonded state in connectDevice is
     * read as a failed pairing and ends the screen.
     */
    boolean checkBonding = false;
    /**
     * device holds the last device reported by ACTION_FOUND, and notifyCount reads its bond state;
     * connectDevice declares a local with the same name that hides this field.
     */
    private BluetoothDevice BTDevice, device;
    private RequestPermissionUtil requestPermissionUtil;
    /**
     * isFirstTime lets the permission explanation dialog appear once before later denials open
     * settings; isActivityFinished, set in onDestroy, stops the unbonded and bonding poll
     * branches.
     */
    private boolean isFirstTime = true, isActivityFinished = false;
    private boolean isPermissionDenied = false;
    /**
     * Current PairingCounter; startPairingCounter swaps in a new one after the old one has ended.
     */
    Thread thread;
    /**
     * isAlertDialogShowing makes showAlertDialog act once per search; isConnectedListEmpty is
     * written on many paths and read nowhere in this class.
     */
    private boolean isAlertDialogShowing, isConnectedListEmpty = true;
    /**
     * Address of the printer being connected, written by the background task and sent back in the
     * result intent, the analytics event and the retry.
     */
    private String deviceAddress = "";
    /**
     * isDeviceAlreadyConnected is set on message 1 so a later message 11 does not finish the
     * screen again; isCustomDialogShow is the entry check of showCustomDialog.
     */
    private boolean isDeviceAlreadyConnected = false, isCustomDialogShow = false;
    /**
     * Kept so collapseToolbarActionBar can remove the listener it added last time before adding a
     * new one.
     */
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;

    /**
     * One receiver for adapter state, discovery, location provider and accessory broadcasts;
     * registerBroadcastEvents registers it, and onStop and syncDevices unregister it.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

        private static final String TAG = "mReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any exception while handling a broadcast is reported as an ErrorAnalyticsEvent and
            // swallowed, so one bad broadcast cannot crash the screen.
            try {
                String action = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    // When Bluetooth comes back on, for example after restartBT, the search starts
                    // again through findDevice.
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.e(TAG, "onReceive: State: ON");
                        findDevice();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "onReceive: State: OFF");
                    }

                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "eeive: ACTION_DISCOVERY_STARTED");

                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");

                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // With location permission still held, the searching state is closed only if
                    // the status text still reads the searching message that syncDevices set;
                    // without the permission the permission flow starts again.
                    if (requestPermissionUtil.checkLocationPermissionEnable()) {

                        if (couldntfindPrinterTextView.getText().equals(getString(R.string.str_hang_tight_search))) {
                            progress_bar.setVisibility(View.GONE);
                            isAlertDialogShowing = false;
                            isConnectedListEmpty = true;
                            Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                            notifyAdapter();
                        }
                    } else {
                        findDevice();
                    }

                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");

                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    try {
                        // Overwrites the device field that notifyCount later reads for its bond
                        // state.
                        device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.e(TAG, "onReceive: ACTION_FOUND: " + device.getName());

                        // Only imaging devices (printers) are of interest
                        if (device.getBluetoothClass().getMajorDeviceClass() == BluetoothClass.Device.Major.IMAGING) {

                            Log.d(TAG, "onReceive: Imaging Device: ");
                            // Devices without a name are skipped because the name filter below
                            // needs one.
                            if (device.getName() == null || device.getName().trim().isEmpty()) {
                                Log.d(TAG, "onReceive: " + device.getAddress() + " has not name");
                            } else {

                                // Repeats are stopped twice: here by device equality against the
                                // raw list, and below by address against the row list.
                                if (!mAvailableBTDeviceList.contains(device)) {
                                    // Only devices whose name contains this fixed substring are
                                    // listed; other imaging devices are ignored.
                                    if (device.getName().contains("Polaroid MINT")) {
                                        int state = device.getBondState();
                                        // The label reflects pairing, not a live link.
                                        String status = state == BluetoothDevice.BOND_BONDED ? "Connected" : "Disconnected";

                                        Log.d(TAG, "onReceive: Device state = " + state + " status = " + status);
                                        // Status text is built from the bond state only, and the
                                        // item exists so isAlreadyConnectedDeviceActive can match
                                        // it against open sockets.
                                        DeviceItem item = new DeviceItem(device.getName(), device.getAddress(), status, device);
                                        // If a socket is already open to this bonded device, that
                                        // call inserts it at index 0 as selected and connected, so
                                        // the isContainDevice check below then finds it and no
                                        // plain row is added.
                                        isAlreadyConnectedDeviceActive(item);
                                        if (!isContainDevice(bluetoothDeviceList, item)) {
                                            Log.d(TAG, "onReceive: add " + item);

                                            BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                                            bluetoothDeviceInfo.setBluetoothDevice(device);
                                            bluetoothDeviceInfo.setSelected(false);
                                            bluetoothDeviceInfo.setConnected(false);
                                            // A plain discovered row goes to the end, unselected
                                            // and not connected.
                                            bluetoothDeviceList.add(bluetoothDeviceInfo);
                                            mAvailableBTDeviceList.add(device);
                                            notifyAdapter();
                                            Log.d(TAG, "onReceive: after notifyAdapter " + item);
                                            // The layout is switched here directly as well,
                                            // because notifyCount changes it only while the list
                                            // section is not yet visible.
                                            textViewMainTitle.setText(R.string.str_printer_found);
                                            textViewTitle.setVisibility(View.GONE);
                                            findPrinterLinearlayout.setVisibility(View.VISIBLE);
                                            collapseToolbarActionBar();
                                            printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                            printListLinearlayout.setVisibility(View.VISIBLE);
                                            linearLayoutBack.setVisibility(View.VISIBLE);
                                            noPrinterListLinearlayout.setVisibility(View.GONE);
                                            instructionViewLinearlayout.setVisibility(View.GONE);
                                            progress_bar.setVisibility(View.GONE);
                                        }
                                        // Reset after every matching name, whether or not a row
                                        // was added.
                                        isConnectedListEmpty = true;
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    Log.d(TAG, "onReceive: GET_ACCESSOY_INFO_RESPONSE");
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    Log.d(TAG, "onReceive: bytes = " + bytes);
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                    Log.d(TAG, "onReceive: accessoryInfo = " + accessoryInfo.toString());
                } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                    Log.d(TAG, "onReceive: Device disconnected! remove the device from list");
                    Log.d(TAG, "onReceive: remvove device = " + intent.getStringExtra("device_address"));
                } else if (action.matches(LocationManager.PROVIDERS_CHANGED_ACTION)) {
                    Log.e(TAG, "onReceive: checkGpsSetting");
                    if (bluetoothAdapter != null) {
                        bluetoothAdapter.cancelDiscovery();
                    }
                    if (GpsUtils.checkGpsState(FindDeviceActivity.this)) {
                        findDevice();
                    }
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
        }
    };

    /**
     * Android creates activities through a public no-argument constructor.
     */
    public FindDeviceActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Auto-connect scanning is stopped before setup, as ConnectivityDeviceInfo also does
        // before each connection attempt.
        BtAutoConnect.cancelDeviceScanning();
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.on_board_printer_list_fragment);
            MainActivity.resumeStatus = false;


            // Global.mGlobalContext points at this screen, and onResume sets it again when the
            // screen comes back.
            Global.mGlobalContext = FindDeviceActivity.this;
            // initializeView must run first, since fontStyle, registerEvent,
            // collapseToolbarActionBar and the receiver all use the views and adapter it sets up.
            initializeView();
            Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("find_device"));
            fontStyle();
            requestPermissionUtil = new RequestPermissionUtil();
            // This activity is both the context and the listener, so the permission outcome comes
            // back through onGpsSettingCalled and onSyncDevices.
            requestPermissionUtil.requestPermission(FindDeviceActivity.this, FindDeviceActivity.this);
            registerEvent();
            registerBroadcastEvents();
            collapseToolbarActionBar();
            // Registers this activity so BaseActivity delivers messages to onMessageReceived.
            super.setPostman(this);
            // The auto-connect service is stopped only when MainActivity has kept its intent.
            if (MainActivity.btAutoConnectIntent != null) {
                stopService(MainActivity.btAutoConnectIntent);
            }
        } catch (Exception e) {
            // A failure anywhere in setup is reported and swallowed, so the screen stays open with
            // whatever part of setup had finished.
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
            e.printStackTrace();
        }
        // Counts the seconds spent waiting for pairing to complete
        thread = new PairingCounter();
    }

    /**
     * Shows the printer this app is already connected to before searching. A socket counts only
     * when its device is bonded and its address equals
     * BluetoothConn.MainConnectedBluetoothDeviceAddress; that row goes to the top, selected and
     * connected, and it is not added again when already listed. With no socket open, discovery
     * runs through findDevice; with sockets open but none of them the main one, it starts directly.
     */
    private void startDeviceSearch() {

        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.d(TAG, "handleOverlay: bluetoothSocketSet = " + bluetoothSocketSet);
        Log.d(TAG, "handleOverlay: bluetoothSocketSet size = " + bluetoothSocketSet.size());
        // An empty socket set falls to findDevice, which runs the whole permission flow again.
        if (bluetoothSocketSet.size() > 0) {
            boolean isMainDeviceShown = false;
            for (BluetoothSocket bluetoothSocket : bluetoothSocketSet) {
                try {
                    Log.d(TAG, "handleOverlay: connectedDevice state = " + bluetoothSocket.getRemoteDevice().getBondState());
                    if (bluetoothSocket.getRemoteDevice().getBondState() == BluetoothDevice.BOND_BONDED
                            && BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(bluetoothSocket.getRemoteDevice().getAddress())) {
                        isMainDeviceShown = true;
                        // continue still leaves isMainDeviceShown true, so a main device that is
                        // already listed does not trigger the fresh discovery below, which would
                        // clear it.
                        if (mAvailableBTDeviceList.contains(bluetoothSocket.getRemoteDevice())) {
                            continue;
                        }
                        isAlertDialogShowing = true;
                        isConnectedListEmpty = false;
                        BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                        bluetoothDeviceInfo.setBluetoothDevice(bluetoothSocket.getRemoteDevice());
                        bluetoothDeviceInfo.setSelected(true);
                        bluetoothDeviceInfo.setConnected(true);
                        // The main device goes to index 0 in both lists so the row list and the
                        // raw list stay in the same order.
                        bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                        mAvailableBTDeviceList.add(0, bluetoothSocket.getRemoteDevice());
                        notifyAdapter();
                    }
                } catch (Exception e) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                    e.printStackTrace();
                }
            }
            if (!isMainDeviceShown) {
                // syncDevices clears both lists before discovering, so any rows collected so far
                // are dropped.
                syncDevices();
            }
        } else {
            findDevice();
        }
    }

    /**
     * The null check covers calls made before setAdapter has run; notifyCount runs in either case
     * so the layout follows the row count.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCount();
    }

    /**
     * Updates the layout for the current row count. With rows, the list layout is switched on only
     * once, while it is not yet visible. With no rows, the "couldn't find" state is shown, and the
     * setup instructions are hidden only when the last discovered device is bonded.
     */
    private void notifyCount() {
        if (bluetoothDeviceList.size() > 0) {
            // Guarded so that each later find does not reset the title, the toolbar listener and
            // the search flags again.
            if (printerListFirstLinearlayout.getVisibility() != View.VISIBLE) {
                textViewMainTitle.setText(R.string.str_printer_found);
                textViewTitle.setVisibility(View.GONE);
                findPrinterLinearlayout.setVisibility(View.VISIBLE);
                linearLayoutBack.setVisibility(View.VISIBLE);
                collapseToolbarActionBar();
                progress_bar.setVisibility(View.GONE);
                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                printListLinearlayout.setVisibility(View.VISIBLE);
                noPrinterListLinearlayout.setVisibility(View.GONE);
                instructionViewLinearlayout.setVisibility(View.GONE);
                isAlertDialogShowing = false;
                isConnectedListEmpty = false;
            }
        } else {
            collapseToolbarActionBar();
            progress_bar.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.VISIBLE);
            couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
            if (device != null) {
                Log.d(String.valueOf(device.getBondState()), "" + device.getBondState());
                if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    instructionViewLinearlayout.setVisibility(View.GONE);
                } else {
                    instructionViewLinearlayout.setVisibility(View.VISIBLE);
                    couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
                }
            } else {
                instructionViewLinearlayout.setVisibility(View.VISIBLE);
                couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
            }
        }
    }

    /**
     * Compares MAC addresses rather than device objects, so two BluetoothDevice instances for the
     * same printer match; an empty list returns false. Example: a list holding rows with addresses
     * A and B and an item with address B gives true on the second step.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> blueToothDeviceList, DeviceItem deviceItem) {
        boolean found = false;
        for (int i = 0; i < blueToothDeviceList.size(); i++) {
            if (blueToothDeviceList.get(i).getBluetoothDevice().getAddress().equals(deviceItem.getDevice().getAddress())) {
                found = true;
                break;
            } else {
                found = false;
            }
        }
        return found;
    }

    /**
     * Every search restart passes through here, from onStart, the search-again buttons, Bluetooth
     * turning on and location changes.
     */
    private void findDevice() {
        requestPermissionUtil.findDevice(this);
    }

    /**
     * Starts a fresh discovery: both lists are emptied, the searching layout and status text
     * shown, the receiver registered again and startDiscovery posted one second later.
     */
    private void syncDevices() {
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        showAlertDialog();
        progress_bar.setVisibility(View.VISIBLE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
        // A null default adapter means the device has no Bluetooth, so only the progress state is
        // cleared and no discovery is started.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            // Device does not support Bluetooth
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() returns before the adapter is actually on; discovery is started only
                // after the fixed 1000 ms delay below.
                bluetoothAdapter.enable();
            }
            try {
                // Unregistering first stops the receiver from being registered twice; if it was
                // not registered, the exception is caught and reported and the register call still
                // runs.
                unregisterReceiver(mReceiver);
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
            try {
                registerBroadcastEvents();
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
            // new Handler() binds to the calling thread's looper, so startDiscovery runs on the
            // main thread when this is called from there.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.startDiscovery();
                }
            }, 1000);
        }
    }

    /**
     * Shows the progress bar once per search; the flag stays set until discovery finishes,
     * notifyCount shows rows, or message 0 arrives.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }

    /**
     * Walks the open sockets for one whose remote address equals the item's while the item's
     * device is bonded; the first such device not yet listed is inserted at index 0, selected and
     * connected, and returned. Returns null when nothing matches or the match is already listed.
     */
    private BluetoothDeviceInfo isAlreadyConnectedDeviceActive(DeviceItem activeBluetoothDevice) {
        BluetoothDeviceInfo connectedDeviceInfo = null;
        ArrayList<BluetoothDevice> correctedDevices = new ArrayList<>();
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.d(TAG, "isAlreadyConnectedDeviceActive: size = " + bluetoothSocketSet.size());
        for (BluetoothSocket bluetoothSocket : bluetoothSocketSet) {
            correctedDevices.add(bluetoothSocket.getRemoteDevice());
            Log.d(TAG, "isAlreadyConnectedDeviceActive: activeBluetoothDevice = " + activeBluetoothDevice.getAddress()
                    + " alreadyConnectedDevice = " + bluetoothSocket.getRemoteDevice().getAddress());
            if (activeBluetoothDevice.getDevice().getAddress().equals(bluetoothSocket.getRemoteDevice().getAddress())
                    && activeBluetoothDevice.getDevice().getBondState()==BluetoothDevice.BOND_BONDED) {
                if (!isContainDevice(bluetoothDeviceList, activeBluetoothDevice)) {
                    // The row keeps the name reported by the socket's remote device.
                    activeBluetoothDevice.setDeviceName(bluetoothSocket.getRemoteDevice().getName());
                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                    bluetoothDeviceInfo.setBluetoothDevice(activeBluetoothDevice.getDevice());
                    bluetoothDeviceInfo.setSelected(true);
                    bluetoothDeviceInfo.setConnected(true);
                    bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                    mAvailableBTDeviceList.add(0, activeBluetoothDevice.getDevice());
                    notifyAdapter();


                    Log.d(TAG, "isLastConnectedDeviceActive: LastConnectedDevice is active");
                    connectedDeviceInfo = bluetoothDeviceInfo;
                    break;

                }
            }
        }
        return connectedDeviceInfo;
    }

    /**
     * Adapter callback; true ends the screen with RESULT_OK and no extras, while false changes
     * nothing.
     */
    @Override
    public void notifyAlreadyConnected(Boolean isDeviceAlreadyConnected) {
        if (isDeviceAlreadyConnected) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }

    /**
     * Adapter callback for a tapped row: switches to the connecting view, stops discovery and
     * auto-connect scanning, marks the row, then starts pairing and connection off the main
     * thread. Any exception puts back the searching layout instead.
     */
    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice bluetoothDevice, int position, boolean isSecondClick) {
        try {
            this.position = position;
            progress_bar.setVisibility(View.GONE);
            printListLinearlayout.setVisibility(View.GONE);
            linearLayoutBack.setVisibility(View.VISIBLE);
            loadergifImageView.setVisibility(View.VISIBLE);
            textViewMainTitle.setText(R.string.str_connecting_to_internet);
            if (bluetoothAdapter != null) {
                Log.d(TAG, "ConnectivityDeviceInfo: cancelDiscovery");
                // Discovery is stopped before pairing and connecting, as Android recommends,
                // because discovery slows connection setup.
                bluetoothAdapter.cancelDiscovery();
            }
            BtAutoConnect.cancelDeviceScanning();
            adapter.setSelected(position);
            new DeviceConnectionAsyncTask(position).execute(bluetoothDevice);
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
            loadergifImageView.setVisibility(View.GONE);
            Log.d(TAG, "ConnectivityDeviceInfo: onCatch ");
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            toolbarMain.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
            isAlertDialogShowing = false;
        }
    }

    /**
     * Pairs an unbonded device off the main thread and then calls connectDevice, which moves its
     * later polls onto the main thread.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {
        int position = 0;

        public DeviceConnectionAsyncTask(int position) {
            this.position = position;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... devices) {
            try {
                // Only BOND_NONE starts pairing; a device that is already bonding or bonded goes
                // straight to connectDevice.
                if (devices[0].getBondState() == BluetoothDevice.BOND_NONE) {
                    BluetoothConn.pairDevice(devices[0]);
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
                e.printStackTrace();
            }
            // Stored in the field so the success message, the retry dialog and the result intent
            // all use the same address.
            deviceAddress = devices[0].getAddress();
            // The first connectDevice call runs on the background thread, which is why its UI work
            // is wrapped in runOnUiThread.
            connectDevice(devices[0].getAddress(), position);
            return null;
        }
    }

    /**
     * Polls the bond state by calling itself again every 100 ms until the device is bonded, then
     * records it as the main connected printer, makes sure the connection service runs and
     * broadcasts a connect request. A null or empty address, or any exception, finishes the
     * screen.
     */
    public void connectDevice(String deviceAddress, int position) {
        // Registered again so replies to the connect request reach this activity.
        super.setPostman(this);
        if (deviceAddress != null && !deviceAddress.equals("")) {
            try {
                BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(deviceAddress);
                Log.d("ConnectDevice", "connectDevice: deviceState = " + device.getBondState());

                // Unbonded. Before bonding is seen this only re-polls, for at most about 33
                // seconds, since pairing may not have
                // started yet. Once checkBonding is true, bonding was seen earlier, so falling
                // back to unbonded means pairing ended without a bond and the screen closes.
                if (device.getBondState() == BluetoothDevice.BOND_NONE && !isActivityFinished) {

                    Log.d("ConnectDevice", " BOND_NONE " + device.getBondState());
                    // Example: if bonding never starts, each 100 ms retry keeps the counter
                    // running, so once it has ticked 34 times paringSecCount is 34, which is over
                    // 33, and the screen finishes.
                    if (checkBonding || paringSecCount > 33) {
                        if (thread.isAlive()) {
                            thread.interrupt();
                        }
                        isConnectedListEmpty = true;
                        // Marks the tapped row as disconnected before the screen closes.
                        adapter.setDisconnected(position);
                        finish();
                    } else {
                        // runOnUiThread is needed because new Handler() throws on a thread without
                        // a looper, such as the background task's.
                        runOnUiThread(new Runnable() {
                            public void run() {
                                // Poll the bond state again shortly
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Has no effect while the counter is running; a counter
                                        // that has ended is replaced with one counting from zero.
                                        startPairingCounter();
                                        connectDevice(deviceAddress, position);
                                    }
                                }, 100);
                            }
                        });
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING && !isActivityFinished) {

                    // Bonding in progress. The seconds counter is started unless already running,
                    // and each later poll reads its count. Past the limit the counter is stopped
                    // and the retry dialog is shown instead of polling again.
                    Log.e("ConnectDevice", " BOND_BONDING " + device.getBondState());
                    try {
                        runOnUiThread(new Runnable() {
                            public void run() {


                                // Keep polling while pairing is in progress, for at most about 33 seconds
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        startPairingCounter();
                                        if (thread.isAlive() && (paringSecCount <= 33)) {
                                            connectDevice(deviceAddress, position);
                                            // checkBonding is set only once a bonding poll has
                                            // been seen, so a later BOND_NONE in the branch above
                                            // ends the screen at once.
                                            checkBonding = true;
                                        } else {
                                            if (thread.isAlive())
                                                thread.interrupt();
                                            Log.d(TAG, "FindDeviceActivity :- Paring popup not shown");
                                            // isToFinishActivity is false, so the Retry button
                                            // restarts Bluetooth and calls connectDevice again for
                                            // the same address and row.
                                            showCustomDialog("Something Problem with BT Please click on Retry Button", "Retry Connection", "Retry", false);
                                        }
                                    }
                                }, 100);
                            }
                        });
                    } catch (Exception e) {
                        // The counter is stopped on failure, so a later startPairingCounter call
                        // starts a new one from zero.
                        Log.e(TAG, e.getStackTrace().toString());
                        if (thread.isAlive()) {
                            thread.interrupt();
                        }
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    // The counter is stopped once bonded; paringSecCount is reset only when
                    // startPairingCounter next creates a new counter.
                    if (thread.isAlive()) {
                        thread.interrupt();
                    }
                    runOnUiThread(new Runnable() {
                        // Holds the address without colons once the delayed task runs.
                        String deviceAddr = deviceAddress;

                        public void run() {


                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        // Static fields record the main printer; startDeviceSearch
                                        // later matches open sockets against this address.
                                        BluetoothConn.MainConnectedBluetoothDeviceAddress = deviceAddress;
                                        BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                                        if (!AppUtil.isStringEmpty(deviceAddress)) {
                                            // Example: a 17-character colon-separated address
                                            // becomes its 12 hex digits.
                                            deviceAddr = deviceAddress.replace(":", "");
                                            Global.macAddressToMap = deviceAddr;
                                        }
                                        // The connection service is started only when MainActivity
                                        // kept its intent and the service is not already in the
                                        // running list.
                                        if (MainActivity.startIntent != null && !isMyServiceRunning(BluetoothConnController.class)) {
                                            startService(MainActivity.startIntent);
                                        }
                                        Log.d(TAG, "run: make a connect request");
                                        // The outcome of this request comes back as a message to
                                        // onMessageReceived, not as a return value.
                                        Intent intent = new Intent("CONNECT_REQUEST_ACTION");
                                        intent.putExtra("device_address", deviceAddress);
                                        sendBroadcast(intent);
                                    } catch (Exception e) {
                                        // On failure the search restarts, the row is shown as
                                        // disconnected and the user is told the connection failed.
                                        findDevice();
                                        isConnectedListEmpty = true;
                                        adapter.setDisconnected(position);
                                        Toast.makeText(FindDeviceActivity.this, "Unable to connect", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 100);
                        }
                    });
                }
            } catch (Exception e) {
                // Any error reading the device or its bond state stops the counter and closes the
                // screen.
                e.printStackTrace();
                if (thread.isAlive()) {
                    thread.interrupt();
                }
                isConnectedListEmpty = true;
                finish();
            }
            Log.d("ConnectDevice", "onCreate: got deviceAddress" + deviceAddress);
        } else {
            // A null or empty address closes the screen without trying to connect.
            isConnectedListEmpty = true;
            finish();
        }
    }

    /**
     * Starts the pairing seconds counter. A counter that has already ended is replaced by a new
     * one counting from zero.
     */
    private void startPairingCounter() {
        // A Java Thread cannot be started again once it has ended, so a new counter replaces it.
        if (thread.getState() == Thread.State.TERMINATED) {
            paringSecCount = 0;
            thread = new PairingCounter();
        }
        // Starting only a NEW thread avoids the IllegalThreadStateException that a second start()
        // call would throw.
        if (thread.getState() == Thread.State.NEW) {
            thread.start();
        }
    }

    /**
     * Adds one to paringSecCount about once a second until interrupted; an interrupt during sleep
     * ends the loop through the InterruptedException.
     */
    private class PairingCounter extends Thread {
        @Override
        public void run() {
            try {
                while (true) {
                    sleep(1000);
                    paringSecCount++;
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Compares fully qualified class names against the running services list; Integer.MAX_VALUE
     * asks for the whole list, and an empty list returns false.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each start hides the progress bar and runs the search flow again.
     */
    @Override
    protected void onStart() {
        super.onStart();
        progress_bar.setVisibility(View.GONE);
        findDevice();
        // bluetoothAdapter is assigned only by syncDevices and checkGpsSetting, so it can still be
        // null here and the service start is skipped.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            // The Bluetooth service is started only when no session has begun.
            if (!BluetoothConnController.isSessionStarted) {
                startBluetoothService();
            }
        }
    }

    /**
     * isActivityFinished stops bond-state polls still queued after destruction from acting.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isConnectedListEmpty = true;
        isFirstTime = false;
        isActivityFinished = true;
    }

    /**
     * The receiver is unregistered in onStop; an exception from an unregistered receiver is caught
     * and reported.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            if (mReceiver != null) {
                unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "find_device"));
            e.printStackTrace();
        }
        // The adapter's dialog is dismissed so it does not outlive the visible screen.
        if (adapter.alertDialog != null) {
            adapter.alertDialog.dismiss();
        }
    }

    /**
     * Registers the broadcast receiver for Bluetooth, location and accessory events
     */
    private void registerBroadcastEvents() {
        // gpsUtils is created here, so checkGpsSetting depends on this method having run first.
        gpsUtils = new GpsUtils(FindDeviceActivity.this);

        Log.e(TAG, "registerBroadcastEvents: ");
        // Register for broadcasts when a device is discovered
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // From API 26 the flags overload is used: system Bluetooth and location actions are
        // exported, while the two app-defined actions are not exported.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION), Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, filter);
            registerReceiver(mReceiver, new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION));
            registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
            registerReceiver(mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        }

    }

    /**
     * Also prepares the loader animation, which needs loadergifImageView bound by initializeView.
     */
    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        textViewContactSupport.setOnClickListener(this);
        contactSupportTextView.setOnClickListener(this);
        findPrintersearchAgainButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        skipTextView1.setOnClickListener(this);
        setGif();
    }

    /**
     * The cast assumes the image view's drawable is a GifDrawable; the animation plays 100 loops.
     */
    private void setGif() {
        gifDrawable = (GifDrawable) loadergifImageView.getDrawable();
        gifDrawable.setLoopCount(100);
    }

    /**
     * Assign adapter to Recycler view
     */
    private void setAdapter(boolean isTrial) {
        // The adapter keeps a reference to bluetoothDeviceList itself, which is why that list is
        // changed in place.
        adapter = new OnBoardPrinterFoundAdapter(this, bluetoothDeviceList, this, isTrial);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        printerRecyclerView.setAdapter(adapter);
        findPrinterLinearlayout.setVisibility(View.VISIBLE);
    }

    /**
     * Provide style of the font for different text
     */
    private void fontStyle() {
        // Typefaces are loaded from assets each time this runs; only the medium, regular and
        // Roboto faces are applied.
        Typeface typeFaceMontSerratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeFaceMontSerratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface.createFromAsset(getAssets(), "fonts/MuseoSans.otf");
        Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Display-Regular.otf");
        Typeface typeFaceRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textViewMainTitle.setTypeface(typeFaceMontSerratMedium);
        textViewTitle.setTypeface(typeFaceMontSerratMedium);
        couldntfindPrinterTextView.setTypeface(typeFaceMontSerratMedium);

        skipTextView.setTypeface(typeFaceMontSerratRegular);
        skipTextView1.setTypeface(typeFaceMontSerratRegular);
        searchAgainButton.setTypeface(typeFaceMontSerratRegular);
        findPrintersearchAgainButton.setTypeface(typeFaceMontSerratRegular);

        contactSupportTextView.setTypeface(typeFaceRobotoRegular);
        textViewContactSupport.setTypeface(typeFaceRobotoRegular);

        thirdTitleTextView.setTypeface(typeFaceRobotoRegular);
        secondTitleTextview.setTypeface(typeFaceRobotoRegular);
        firstTitleeTextView.setTypeface(typeFaceRobotoRegular);
        countSecondTextView.setTypeface(typeFaceMontSerratRegular);
        countThirdTextView.setTypeface(typeFaceMontSerratRegular);
    }

    /**
     * Initialize all the view using this method
     */
    private void initializeView() {
        // Binds every view field; nothing else in the class may touch a view before this has run.
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        printListLinearlayout = findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = findViewById(R.id.findPrinterLinearlayout);
        backLinearLayout = findViewById(R.id.backLinearLayout);
        toolbarMain = findViewById(R.id.toolbarMain);
        textViewTitle = findViewById(R.id.textViewTitle);
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        skipTextView = findViewById(R.id.skipTextView);
        textViewContactSupport = findViewById(R.id.textViewContactSupport);
        contactSupportTextView = findViewById(R.id.contactSupportTextView);
        skipTextView1 = findViewById(R.id.skipTextView1);
        firstTitleeTextView = findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = findViewById(R.id.thirdTitleTextView);
        couldntfindPrinterTextView = findViewById(R.id.couldntfindPrinterTextView);
        countSecondTextView = findViewById(R.id.couldntfindPrinterTextView);
        countThirdTextView = findViewById(R.id.couldntfindPrinterTextView);
        appBarLayout = findViewById(R.id.appBar);
        printerRecyclerView = findViewById(R.id.printerRecyclerView);
        loadergifImageView = findViewById(R.id.loadergifImageView);
        backImageView = findViewById(R.id.backImageView);
        // Starting state: collapsed title hidden, skip links hidden and the status text set to the
        // searching message.
        textViewTitle.setVisibility(View.INVISIBLE);
        skipTextView.setVisibility(View.GONE);
        skipTextView1.setVisibility(View.GONE);
        searchAgainButton = findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = findViewById(R.id.findPrintersearchAgainButton);
        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
        progress_bar = findViewById(R.id.progress_bar);
        bluetoothDb = new BluetoothDb(FindDeviceActivity.this);
        // The adapter is built here, so notifyAdapter and the click callbacks work only after this
        // call.
        setAdapter(false);
        backLinearLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Collapse the toolbar bar
     */
    private void collapseToolbarActionBar() {
        // Set a listener to detect whenever the appbar's collapse/expand state changes
        if (offsetChangedListener != null) {
            // Called many times during a search, so the previous listener is removed first to stop
            // listeners piling up.
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;//when toolbar visible
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The total scroll range is read on the first offset callback, once the bar has
                // been laid out.
                if (scrollRange == -1) {//lib work around
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Example: with a range of 200 and an offset of -200 the sum is 0, so the bar is
                // fully collapsed and the small title replaces the main one.
                if (scrollRange + verticalOffset == 0) {// toolbar is collapsed now
                    isShow = true;
                    textViewTitle.setText(R.string.str_printer_found_text);
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {// just once time when toolbar expanded
                    isShow = false;
                    textViewTitle.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewTitle.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }



    @Override
    protected void onResume() {
        super.onResume();
        Global.mGlobalContext = FindDeviceActivity.this;
        // Logs the access event once; the preference flag stays true until a denial in
        // onRequestPermissionsResult clears it.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && !SharePreference.getBoolean(this, "IS_BT_ACCESS")) {
            Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
            SharePreference.putBoolean(this, "IS_BT_ACCESS", true);
        }

    }

    /**
     * On click listener of the implementation
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
            case R.id.backImageView:
                // Clears PRINT_CMD_ISSUED as onBackPressed does, but also plays the slide-back
                // animation.
                finish();
                SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
                super.overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
            case R.id.contactSupportTextView:
            case R.id.textViewContactSupport:
                handleSupport();
                break;
            case R.id.findPrintersearchAgainButton:
            case R.id.searchAgainButton:
                // Both search-again buttons restart the whole permission and search flow.
                findDevice();
                break;
        }
    }

    /**
     * If Bluetooth is off it is turned on; if it is on, disable and enable are called back to
     * back. Both calls return before the state changes, and the receiver's STATE_ON handling then
     * restarts the search.
     */
    public void restartBT() {
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            BluetoothAdapter.getDefaultAdapter().enable();
            Log.i(TAG, "FindDeviceActivity:- BT is NO " );
        } else {
            BluetoothAdapter.getDefaultAdapter().disable();
            Log.i(TAG, "FindDeviceActivity:- BT is OFF " );
            BluetoothAdapter.getDefaultAdapter().enable();
            Log.i(TAG, "FindDeviceActivity:- BT is NO " );
        }
    }

    /**
     * Handle support when user click on contact support
     */
    private void handleSupport() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps, with subject and body
        // filled in.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.send_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(ex.getMessage(), "find_device"));
            Toast.makeText(getBaseContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    private void handleBackEvent() {
        // Ends the screen with no result set and no transition animation.
        finish();
    }

    /**
     * Runtime permission checks apply only from API 23; on older versions the permission is
     * granted at install and this returns true.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                requestLocationPermission();
                return false;
            }
        }
        return true;
    }

    /**
     * The answer comes back in onRequestPermissionsResult under REQUEST_ID_MULTIPLE_PERMISSIONS.
     */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }

    private void showPermissionAlertDialog() {
        // The message text depends on a preference flag; OK asks for the permission again, and
        // Cancel closes the dialog and hides the progress bar.
        showDialogOK(SharePreference.getBoolean(FindDeviceActivity.this, "IS_LOCATION_MSG_NEED_CHANGE") != true ? getString(R.string.location_permissionOne) : getString(R.string.location_permissionTwo),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                checkAndRequestPermissions();
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                progress_bar.setVisibility(View.GONE);
                                break;
                            default:
                                break;
                        }
                    }
                });

    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create();
        // Button colours are set in onShow because an AlertDialog's buttons exist only once it is
        // shown.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.YELLOW);
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        });
        alertDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // A grant starts the location services check without asking the user; a denial only
            // sets the flag here.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                isPermissionDenied = false;
                checkGpsSetting(false);
            } else {
                isPermissionDenied = true;
            }
            // The live permission state decides the follow-up: the first denial shows the
            // explanation dialog, and later denials open app settings with request code 101.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
                Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
                SharePreference.putBoolean(this, "IS_BT_ACCESS", false);
                isPermissionDenied = true;
                if (isFirstTime) {
                    showPermissionAlertDialog();
                    // Flips to false so the next denial goes to settings instead of the dialog.
                    isFirstTime = !isFirstTime;
                } else {
                    DeviceManager.openSettings(this, 101);
                }
            } else if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED && !SharePreference.getBoolean(this, "IS_BT_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
                SharePreference.putBoolean(this, "IS_BT_ACCESS", true);
                isPermissionDenied = false;
            }
        }
    }

    /**
     * Handles BaseActivity messages: 1 returns the address with RESULT_OK and finishes, 12
     * refreshes the list and finishes, 0 clears the search flags, and 11 sets printerStatus to 1
     * and finishes unless 1 already arrived; other codes are ignored.
     */
    @Override
    public void onMessageReceived(int message, byte[] bytes) {
        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: " + message);
        switch (message) {
            case 1:
                Copilot.getInstance().Report.logEvent(new ThingConnectedAnalyticsEvent(deviceAddress, "find_device"));
                hideConnectingLoader();
                Intent i = new Intent();
                i.putExtra("device_address", deviceAddress);
                setResult(RESULT_OK, i);
                loadergifImageView.setVisibility(View.GONE);
                finish();
                // Set after a successful connection so a later message 11 does not run
                // hideConnectingLoader and finish again.
                isDeviceAlreadyConnected = true;
                break;
            case 12:
                notifyAdapter();
                finish();
                break;
            case 0:
                isAlertDialogShowing = false;
                isConnectedListEmpty = true;
                break;
            case 11:
                Global.printerStatus = 1;
                if (!isDeviceAlreadyConnected) {
                    hideConnectingLoader();
                    finish();
                }
                break;

        }
    }

    /**
     * Leaves the connecting view by hiding the list, the found section and the loader.
     */
    public void hideConnectingLoader() {
        isConnectedListEmpty = true;
        printListLinearlayout.setVisibility(View.GONE);
        findPrinterLinearlayout.setVisibility(View.GONE);
        loadergifImageView.setVisibility(View.GONE);
    }


    /**
     * Show connection failure pop displays when unable to connect the device but to show connection failure need to set :- Global.printerStatus = 0
     * @param context
     */
    public void showConnectionFailureMsgPopUP(Context context) {
        // Every way of closing this dialog ends the screen: the close icon, the OK button and the
        // dismiss listener all call finish.
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imgclose = dialog.findViewById(R.id.imageViewClose);
        ImageView imageViewErrorImage = dialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = dialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = dialog.findViewById(R.id.textViewErrorDesc);
        Button buttonErrorOk = dialog.findViewById(R.id.buttonErrorOk);
        Typeface typeFaceMontserratMedium = Typeface.createFromAsset(context.getAssets(),
                "fonts/Montserrat-Medium.ttf");
        Typeface typeFaceRobotoRegular = Typeface.createFromAsset(context.getAssets(),
                "fonts/Roboto-Regular.ttf");

        textViewErrorTitle.setTypeface(typeFaceMontserratMedium);
        textViewErrorDesc.setTypeface(typeFaceRobotoRegular);
        imageViewErrorImage.setImageResource(R.drawable.connect_printer);
        textViewErrorTitle.setText(getString(R.string.err_connection_failed_title));
        textViewErrorDesc.setText(getString(R.string.err_connection_failed_desc));
        buttonErrorOk.setText(getString(R.string.string_ok));
        imgclose.setVisibility(View.VISIBLE);
        imgclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.cancel();
                finish();
            }
        });
        buttonErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
                finish();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        // The dialog is shown only when Global.printerStatus is 0; otherwise it is built and never
        // shown.
        if (Global.printerStatus == 0) {
            dialog.show();
            // The width is set after show() because the dialog's window layout is applied once it
            // is showing.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Clears the selected and connected flags on the given row; lastPosition must be a valid index
     * into bluetoothDeviceList.
     */
    public void updateLastSelectedPosition(int lastPosition) {
        bluetoothDeviceList.get(lastPosition).setSelected(false);
        bluetoothDeviceList.get(lastPosition).setConnected(false);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        // Back does not call super; it clears PRINT_CMD_ISSUED and finishes through
        // handleBackEvent.
        SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
        handleBackEvent();
    }

    /**
     * Shows a non-cancelable message dialog and stops the pairing counter; its button restarts
     * Bluetooth and then either reconnects to deviceAddress at position (isToFinishActivity false)
     * or closes the screen (true).
     */
    public void showCustomDialog(String msg, String title, String textButton, Boolean isToFinishActivity) {
        if (!isCustomDialogShow){
            isCustomDialogShow = true;
            Log.i(TAG, "showCustomDialog: errorCode Context ");
            if (thread.isAlive()){
                thread.interrupt();
            }
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.print_alert_dialog);
            // Not cancelable, so only its button closes it.
            dialog.setCancelable(false);
            dialog.show();

            TextView tvOK = dialog.findViewById(R.id.textViewOk);
            TextView textViewTitle = dialog.findViewById(R.id.textViewTitle);
            TextView textViewMsg = dialog.findViewById(R.id.textViewMsg);

            textViewTitle.setText(title);
            textViewMsg.setText(msg);
            tvOK.setText(textButton);
            tvOK.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isCustomDialogShow = false;
                    // Bluetooth is restarted before the reconnect or finish is chosen.
                    restartBT();
                    if (!isToFinishActivity) {
                        connectDevice(deviceAddress, position);
                        dialog.dismiss();
                    }else {
                        dialog.dismiss();
                        finish();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isCustomDialogShow = false;
                }
            });
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    isCustomDialogShow = false;
                }
            });
        }

    }


    @Override
    public void onPermissionEnable(boolean isPermissionEnable) {

    }

    @Override
    public void onMessageBTDisconnected() {

    }

    /**
     * With location services on and permission held, Bluetooth is switched on, the progress bar
     * shown and startDeviceSearch run; with location off the callback only logs.
     */
    private void checkGpsSetting(boolean askUser) {
        gpsUtils.turnGPSOn(askUser, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                android.util.Log.d(TAG, "gpsStatus: " + isGPSEnable);
                android.util.Log.d(TAG, "gpsStatus: " + GpsUtils.checkGpsState(FindDeviceActivity.this));
                if (isGPSEnable) {
                    if (requestPermissionUtil.checkLocationPermissionEnable()) {
                        // The adapter is fetched fresh here, and this is one of the two places
                        // that assign the field.
                        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                        if (!bluetoothAdapter.isEnabled()) {
                            bluetoothAdapter.enable();
                        }
                        progress_bar.setVisibility(View.VISIBLE);
                        startDeviceSearch();
                    }
                } else {
                    android.util.Log.d(TAG, "gpsStatus: " + GpsUtils.checkGpsState(FindDeviceActivity.this));
                    if (GpsUtils.checkGpsState(FindDeviceActivity.this)) {
                        android.util.Log.d(TAG, "gpsStatus: " + GpsUtils.checkGpsState(FindDeviceActivity.this));
                    }
                }
            }
        });
    }

    /**
     * Permission listener callback that starts a fresh discovery.
     */
    @Override
    public void onSyncDevices() {
        syncDevices();
    }

    /**
     * Permission listener callback; askUser is passed on to GpsUtils.turnGPSOn through
     * checkGpsSetting.
     */
    @Override
    public void onGpsSettingCalled(boolean askUser) {
        checkGpsSetting(askUser);
    }
}
