/*
 * Runs the onboarding screen that finds a printer over classic Bluetooth and connects to it.
 * Discovery broadcasts reach mReceiver. It keeps only named devices of the imaging major class
 * whose name contains a fixed fragment, and adds them to bluetoothDeviceList, the list the adapter
 * draws. Flag fields such as isAlertDialogShowing, isConnectedListEmpty and isSearchAgain decide
 * what each path redraws or skips. Tapping a row returns through ConnectivityDeviceInfo, which
 * starts a background task to pair if needed and then polls connectDevice until the bond settles
 * and a connect request broadcast goes out. Results come back through onMessageReceived. Lifecycle
 * order matters: onCreateView builds the views and helpers, onStart registers the receiver,
 * onResume starts a search, and onStop unregisters.
 */
package com.daltaria.view.fragment;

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
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cyvotia.analytics.predifined.ContactSupportAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.Model.BluetoothDeviceInfo;
import com.daltaria.R;
import com.daltaria.controller.adapter.OnBoardPrinterFoundAdapter;
import com.daltaria.controller.helper.BluetoothConnector;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.minthelper.BluetoothDb;
import com.daltaria.controller.minthelper.DeviceItem;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BluetoothSocketConfig;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.GpsUtils;
import com.daltaria.controller.util.RequestPermissionUtil;
import com.daltaria.customevents.BtPermissionAccessEvent;
import com.daltaria.customevents.BtPermissionDeniedEvent;
import com.daltaria.customevents.TutorialSkipEvent;
import com.daltaria.view.activity.BaseActivity;
import com.daltaria.view.activity.MainActivity;
import com.daltaria.view.activity.OnBoardingActivity;

import io.shipbook.shipbooksdk.Log;

import java.util.ArrayList;
import java.util.Set;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Serves four callback roles: clicks on its own views, row taps from the printer adapter, the
 * activity's message channel (registered through setPostman), and the permission helper's
 * listener. onAttach throws unless the host implements OnItemSelectedListener. initializeView also
 * casts the host to OnBoardingActivity.
 */
public class OnBoardPrinterListFragment extends Fragment implements View.OnClickListener,
        OnBoardPrinterFoundAdapter.FindDeviceItemClickListener, BaseActivity.Messanger,
        RequestPermissionUtil.OnPermissionListener {

    /**
     * Code 121 links requestLocationPermission to the matching case in onRequestPermissionsResult.
     * Changing one without the other means a grant no longer starts a search there.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    private OnItemSelectedListener listener;
    private OnBoardingActivity homeActivity;
    private LinearLayout linearLayoutBack;
    private LinearLayout printListLinearlayout;
    private LinearLayout printerListFirstLinearlayout;
    private LinearLayout noPrinterListLinearlayout;
    private LinearLayout instructionViewLinearlayout;
    private LinearLayout findPrinterLinearlayout;
    private GifDrawable gifDrawable;
    private GpsUtils gpsUtils;
    private OnBoardPrinterFoundAdapter adapter;
    private final String TAG = "OnBoardPrinterList";
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothConnector.BluetoothSocketWrapper socketWrapper;
    /**
     * The adapter built in setAdapter holds this same list object. Entries are therefore changed
     * in place and then followed by notifyAdapter, never replaced by a new list. Index 0 is where
     * a device with an open bonded socket is inserted, marked selected and connected.
     */
    private final ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    /**
     * Raw device objects already listed. The ACTION_FOUND branch checks this list so repeated
     * discovery broadcasts for one device are ignored. syncDevices clears it together with
     * bluetoothDeviceList.
     */
    private final ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    private final ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private final boolean isSecondClick = false;
    /**
     * Assigned only from outside this class. When it is null, connectDevice skips the service
     * start and sends only the connect broadcast.
     */
    public Intent startIntent = null;
    private ProgressBar progress_bar;
    private TextView textViewTitle;
    private TextView textViewMainTitle;
    private TextView skipTextView;
    private TextView skipTextView1;
    private TextView textViewContactSupport;
    private TextView couldntfindPrinterTextView;
    private TextView contactSupportTextView;
    private TextView firstTitleeTextView;
    private TextView secondTitleTextview;
    private TextView thirdTitleTextView;
    private Button searchAgainButton;
    private Button findPrintersearchAgainButton;
    private ImageView backImageView;
    private GifImageView loadergifImageView;
    private LinearLayout backLinearLayout;
    private RecyclerView printerRecyclerView;
    private BluetoothDb bluetoothDb;
    private AlertDialog.Builder builder;
    private AlertDialog alertDialog;
    private AppBarLayout appBarLayout;
    /**
     * Both flags are cleared together by resetConnectedVariables whenever findDevice empties a
     * list that held a connected entry.
     */
    boolean isLastConnectedActive = false, isConnectedActive = false;
    /**
     * Placeholder task for row 0, so the getStatus and cancel calls in ConnectivityDeviceInfo and
     * connectDevice have an object before the first tap. Each tap replaces it with a newly
     * executed task, because an AsyncTask can execute only once.
     */
    DeviceConnectionAsyncTask deviceConnectionAsyncTask = new DeviceConnectionAsyncTask(0);

    public static OnBoardPrinterListFragment newInstance() {
        OnBoardPrinterListFragment fragment = new OnBoardPrinterListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public OnBoardPrinterListFragment() {
    }

    /**
     * Counts 100 ms polls while the tapped device stays unbonded. Each tap resets it to 0, and
     * connection failure code 12 sets it to 1. connectDevice gives up after 330 polls.
     */
    int pairDeviceLoopCount = 0;
    /**
     * Becomes true once a poll has seen BOND_BONDING. From then on, a later BOND_NONE makes
     * connectDevice abandon the connection instead of polling.
     */
    boolean checkBonding = false;
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    /**
     * Makes showAlertDialog reveal the progress bar only once per search. It is cleared when
     * discovery finishes, when a device is added, and before a search-again.
     */
    private boolean isAlertDialogShowing;
    /**
     * Gates the ACTION_FOUND branch: while false, found devices are dropped. The search-again
     * buttons and startDeviceSearch set it true.
     */
    private boolean isSearchAgain = true;
    private RequestPermissionUtil requestPermissionUtil;
    /**
     * False while the list holds an entry taken from an open socket. findDevice then empties the
     * list before scanning, so that entry does not remain beside new results.
     */
    private boolean isConnectedListEmpty = true;

    /**
     * Address of the last matching device found, with colons removed. handleSupport attaches it to
     * the support analytics event. It stays empty until a match is found.
     */
    private String mDeviceAddress = "";

    /**
     * Set when connection code 1 arrives. After that, code 11 still sets the global status but no
     * longer hides the loader or clears the layout.
     */
    private boolean isDeviceAlreadyConnected = false;
    private boolean isPermissionDenied = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters here: initializeView must run first, because setTypeface, registerEvent and
     * setAdapter use the view fields it fills. requestPermissionUtil must exist before onStart and
     * onResume call it. Any exception is printed and the inflated view is still returned, possibly
     * only partly wired.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.on_board_printer_list_fragment, container, false);
        try {
            initializeView(v);
            setTypeface();
            registerEvent();
            setAdapter(false);
            requestPermissionUtil = new RequestPermissionUtil();
            // Passes the permission flow to the helper, with this fragment as listener.
            // onPermissionEnable is the callback it can invoke.
            requestPermissionUtil.requestPermission(getActivity(), this);
            gpsUtils = new GpsUtils(getActivity());
            // Registers this fragment with the activity so it receives onMessageReceived,
            // onSyncDevices and onGpsSettingCalled. connectDevice registers it again before every
            // poll.
            homeActivity.setPostman(OnBoardPrinterListFragment.this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }

    /**
     * When sockets are already open, bonded ones are shown as the single selected and connected
     * entry instead of starting discovery. Discovery runs only when no socket is open.
     */
    private void startDeviceSearch() {
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e("OnBoardPrinterList", "handleOverlay: bluetoothSocketSet = " + bluetoothSocketSet);
        Log.e("OnBoardPrinterList", "handleOverlay: bluetoothSocketSet size = " + bluetoothSocketSet.size());
        // An open socket whose device is not bonded adds nothing. Because sockets exist,
        // findDevice is not called in that case either.
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0) {
            for (BluetoothSocket socket : bluetoothSocketSet) {
                try {
                    Log.e("OnBoardPrinterList", "handleOverlay: connectedDevice state = " + socket.getRemoteDevice().getBondState());
                    if (socket.getRemoteDevice().getBondState() == BluetoothDevice.BOND_BONDED) {
                        isAlertDialogShowing = true;
                        isConnectedListEmpty = false;
                        isSearchAgain = true;
                        BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                        bluetoothDeviceInfo.setBluetoothDevice(socket.getRemoteDevice());
                        bluetoothDeviceInfo.setSelected(true);
                        bluetoothDeviceInfo.setConnected(true);
                        // The list is cleared before each insert at 0, so when several bonded
                        // sockets are open only the last one in set order stays listed.
                        bluetoothDeviceList.clear();
                        bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                        mAvailableBTDeviceList.add(0, socket.getRemoteDevice());
                        findPrinterLinearlayout.setVisibility(View.VISIBLE);
                        notifyAdapter();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            findDevice();
        }
    }

    /**
     * Refreshes the adapter only if setAdapter has already created it. Then it always recomputes
     * the found or not-found layout from the list size.
     */
    private void notifyAdapter() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        notifyCount();
    }

    /**
     * Picks the layout by list size. The non-empty branch does work only if the results container
     * is not yet visible, so repeated calls while results are shown leave the titles alone. The
     * empty branch always hides the spinner and shows the instructions. For example,
     * ACTION_DISCOVERY_FINISHED with zero devices lands there.
     */
    private void notifyCount() {
        if (bluetoothDeviceList.size() > 0) {
            if (printerListFirstLinearlayout.getVisibility() != View.VISIBLE) {
                textViewMainTitle.setText(R.string.str_printer_found);
                textViewTitle.setVisibility(View.INVISIBLE);
                progress_bar.setVisibility(View.GONE);
                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                printListLinearlayout.setVisibility(View.VISIBLE);
                linearLayoutBack.setVisibility(View.VISIBLE);
                noPrinterListLinearlayout.setVisibility(View.GONE);
                instructionViewLinearlayout.setVisibility(View.GONE);
                isAlertDialogShowing = false;
                isConnectedListEmpty = false;
            }
        } else {
            progress_bar.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Linear scan that compares hardware addresses rather than device objects, so one printer
     * reached by discovery and by an open socket counts once. An empty list returns false.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> deviceInfoList, DeviceItem device) {
        boolean found = false;

        for (int index = 0; index < deviceInfoList.size(); index++) {
            if (deviceInfoList.get(index).getBluetoothDevice().getAddress().equals(device.getDevice().getAddress())) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * The helper starts the scan. If the list held a connected entry, the list is emptied and
     * redrawn, which shows the not-found layout while the new scan runs.
     */
    private void findDevice() {
        requestPermissionUtil.findDevice(getActivity());
        if (!isConnectedListEmpty) {
            bluetoothDeviceList.clear();
            resetConnectedVariables();
            notifyAdapter();
        }
    }

    private void resetConnectedVariables() {
        isLastConnectedActive = false;
        isConnectedActive = false;
    }

    /**
     * Reached through onSyncDevices. It empties both lists, shows the searching layout, turns the
     * adapter on if needed and registers mReceiver for discovery and the two app actions. It then
     * starts discovery 1000 ms later.
     */
    private void syncDevices() {
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        showAlertDialog();
        linearLayoutBack.setVisibility(View.GONE);
        progress_bar.setVisibility(View.VISIBLE);
        noPrinterListLinearlayout.setVisibility(View.VISIBLE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

        // No Bluetooth adapter: the spinner is hidden and nothing is registered or started.
        if (bluetoothAdapter == null) {
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
            isConnectedListEmpty = true;
        } else {
            if (!bluetoothAdapter.isEnabled()) {
                // enable() only requests the change. The later ACTION_STATE_CHANGED with STATE_ON
                // reaches mReceiver, which calls startDeviceSearch.
                bluetoothAdapter.enable();
            }
            try {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                // Discovery and adapter broadcasts come from the system, so this registration
                // accepts senders outside the app. The two app-internal actions below use
                // registerNotExported instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_EXPORTED);
                } else {
                    getActivity().registerReceiver(mReceiver, filter);
                }
                registerNotExported(new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
                registerNotExported(new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Handler() binds to the calling thread's looper, so this must run on a thread that
            // has one. The activity-driven onSyncDevices path is expected to run on the main
            // thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bluetoothAdapter.startDiscovery();
                }
            }, 1000);
        }
    }

    /**
     * Shows only the progress bar, and only if it is not already marked as shown. A caller that
     * wants it shown again must clear isAlertDialogShowing first, as handlePrinterListSearchAgain
     * does.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }

    /**
     * Hides all three containers, the results, the instructions and the not-found view. Code 11
     * uses it to leave the screen clear after an automatic connection.
     */
    private void printerFoundView() {
        noPrinterListLinearlayout.setVisibility(View.GONE);
        instructionViewLinearlayout.setVisibility(View.GONE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
    }

    /**
     * One receiver serves every source: adapter state and discovery broadcasts, the two app
     * actions, and location-provider changes registered in onStart. The whole body sits in a
     * catch-all, so a failing broadcast only prints a stack trace.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        public static final String TAG = " mReceiver";

        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                final String action = intent.getAction();
                // Both STATE_ON and STATE_OFF rerun startDeviceSearch. With no open sockets, that
                // leads to findDevice.
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.d(TAG, "onReceive: State: ON");
                        startDeviceSearch();
                    } else if (state == BluetoothAdapter.STATE_OFF) {
                        Log.e(TAG, "onReceive: State: OFF");
                        startDeviceSearch();
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "eeive: ACTION_DISCOVERY_STARTED");
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // Discovery ending clears the busy flags and redraws. If no device was added,
                    // notifyCount switches to the not-found layout.
                    progress_bar.setVisibility(View.GONE);
                    isAlertDialogShowing = false;
                    isConnectedListEmpty = true;
                    Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                    notifyAdapter();
                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    // A found device is ignored while isSearchAgain is false.
                    if (!isSearchAgain) {

                        return;
                    }
                    try {
                        BluetoothDevice discoveredDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.d(TAG, "onReceive: ACTION_FOUND: " + discoveredDevice.getName());

                        // Only devices that report the imaging major class continue. Every other
                        // class returns early without touching the lists.
                        if (discoveredDevice.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.IMAGING) {
                            return;
                        }
                        Log.d(TAG, "onReceive: Imaging Device: ");
                        // Devices with a null or blank name are skipped, because the name filter
                        // below needs a name.
                        if (discoveredDevice.getName() == null || discoveredDevice.getName().trim().isEmpty()) {
                            Log.d(TAG, "onReceive: " + discoveredDevice.getAddress() + " has not name");
                            return;
                        }
                        // BluetoothDevice.equals compares addresses, so a device already listed
                        // here is not processed again.
                        if (!mAvailableBTDeviceList.contains(discoveredDevice)) {
                            // Only names containing this fixed fragment are listed. Every other
                            // imaging device is ignored.
                            if (discoveredDevice.getName().contains("Polaroid MINT")) {
                                mDeviceAddress = discoveredDevice.getAddress().replace(":", "");
                                int deviceState = discoveredDevice.getBondState();
                                // This status is only a label on the DeviceItem. BOND_BONDED reads
                                // as connected, and every other state, including bonding, reads as
                                // disconnected.
                                String status = deviceState == BluetoothDevice.BOND_BONDED ? "Connected" : "Disconnected";
                                Log.e(TAG, "onReceive: Device state = " + deviceState + " status = " + status);
                                final DeviceItem btDevice = new DeviceItem(discoveredDevice.getName(),
                                        discoveredDevice.getAddress(), status, discoveredDevice);
                                // Runs before the check below. If the address matches an open
                                // bonded socket, the device is inserted at index 0 as selected and
                                // connected. isContainDevice then finds it and skips the plain
                                // entry.
                                isAlreadyConnectedDeviceActive(btDevice);

                                // A new device is appended unselected and unconnected. The screen
                                // then switches to results: busy flags cleared, found title set,
                                // toolbar collapse listener installed, loader and spinner hidden.
                                if (!isContainDevice(bluetoothDeviceList, btDevice)) {
                                    Log.d(TAG, "onReceive: " + "add " + btDevice);
                                    BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                                    bluetoothDeviceInfo.setBluetoothDevice(discoveredDevice);
                                    bluetoothDeviceInfo.setSelected(false);
                                    bluetoothDeviceInfo.setConnected(false);
                                    bluetoothDeviceList.add(bluetoothDeviceInfo);
                                    mAvailableBTDeviceList.add(discoveredDevice);
                                    notifyAdapter();
                                    Log.d(TAG, "onReceive: after notifyAdapter " + btDevice);
                                    isAlertDialogShowing = false;
                                    isConnectedListEmpty = true;
                                    textViewMainTitle.setText(R.string.str_printer_found);
                                    textViewTitle.setVisibility(View.INVISIBLE);
                                    collapseToolbarActionBar();
                                    loadergifImageView.setVisibility(View.GONE);
                                    progress_bar.setVisibility(View.GONE);
                                    findPrinterLinearlayout.setVisibility(View.VISIBLE);
                                    printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                    printListLinearlayout.setVisibility(View.VISIBLE);
                                    linearLayoutBack.setVisibility(View.VISIBLE);
                                    noPrinterListLinearlayout.setVisibility(View.GONE);
                                    instructionViewLinearlayout.setVisibility(View.GONE);
                                }
                                isConnectedListEmpty = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (intent.getAction().equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    Log.e(TAG, "onReceive: GET_ACCESSOY_INFO_RESPONSE");
                    byte[] bytes = intent.getByteArrayExtra("RECIEVED_BYTEDATA");
                    Log.e(TAG, "onReceive: bytes = " + bytes);
                    AccessoryInfo accessoryInfo = new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                    Log.e(TAG, "onReceive: accessoryInfo = " + accessoryInfo.toString());
                } else if (action.equals("ALERT_DEVICE_DISCONNECTED")) {
                    Log.e(TAG, "onReceive: Device disconnected! remove the device from list");
                    Log.e(TAG, "onReceive: remvove device = " + intent.getStringExtra("device_address"));
                } else if (action.matches("android.location.PROVIDERS_CHANGED")) {
                    Log.e(TAG, "onReceive: checkGpsSetting");
                    bluetoothAdapter.cancelDiscovery();
                    boolean gpsState = GpsUtils.checkGpsState(getActivity());
                    if (gpsState) {
                        findDevice();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * True at first and again after every onStop. The first resume without permission sets it
     * false. In onResume it chooses findDevice over a new permission request, and in the GPS
     * callback it controls the permission dialog.
     */
    private boolean isFirstTime = true;

    /**
     * Looks for the discovered device among the shared open sockets. A match needs the same
     * address, a bonded state and no existing list entry. The first match is inserted at index 0
     * in both lists, marked selected and connected, and returned. With no sockets or no match it
     * returns null and changes nothing.
     */
    private BluetoothDeviceInfo isAlreadyConnectedDeviceActive(DeviceItem activeBTDevice) {
        ArrayList<BluetoothDevice> alreadyConnectedDeviceList = new ArrayList<>();
        Set<BluetoothSocket> bluetoothSocketSet = BluetoothSocketConfig.getInstance().getConnectedSocketList();
        Log.e(TAG, "isAlreadyConnectedDeviceActive: size = " + bluetoothSocketSet.size());
        for (BluetoothSocket socket : bluetoothSocketSet) {
            BluetoothDevice alreadyConnectedDevice = socket.getRemoteDevice();
            alreadyConnectedDeviceList.add(alreadyConnectedDevice);
            Log.e(TAG, "isAlreadyConnectedDeviceActive: activeBluetoothDevice = " + activeBTDevice.getAddress() + " alreadyConnectedDevice = " + alreadyConnectedDevice.getAddress());
            if (activeBTDevice.getDevice().getAddress().equals(alreadyConnectedDevice.getAddress())
                    && activeBTDevice.getDevice().getBondState() == BluetoothDevice.BOND_BONDED
                    && !isContainDevice(bluetoothDeviceList, activeBTDevice)) {
                // The name is copied from the socket's device object onto the item.
                activeBTDevice.setDeviceName(alreadyConnectedDevice.getName());
                BluetoothDeviceInfo bluetoothDeviceInfo = new BluetoothDeviceInfo();
                bluetoothDeviceInfo.setBluetoothDevice(activeBTDevice.getDevice());
                bluetoothDeviceInfo.setSelected(true);
                bluetoothDeviceInfo.setConnected(true);
                bluetoothDeviceList.add(0, bluetoothDeviceInfo);
                mAvailableBTDeviceList.add(0, activeBTDevice.getDevice());
                notifyAdapter();
                Log.e(TAG, "isLastConnectedDeviceActive: LastConnectedDevice is active");
                return bluetoothDeviceInfo;
            }
        }
        return null;
    }

    /**
     * Keeps the host as listener for onCOnnectionSelected and onBackImageSelected. A host that
     * does not implement the interface fails here, at attach time, rather than on the first
     * callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString() + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    /**
     * Registers mReceiver each time the fragment starts, paired with the unregister in onStop. It
     * also logs the permission-granted analytics event at most once: IS_BT_ACCESS acts as a latch
     * that onRequestPermissionsResult clears on denial.
     */
    @Override
    public void onStart() {
        super.onStart();
        try {
            registerBroadcastEvent();
            // requestPermissionUtil was created in onCreateView, which runs before onStart. If
            // creation failed, this throws and the catch logs it.
            if (requestPermissionUtil.checkLocationPermissionEnable() && !SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
                SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
            }
        } catch (Exception e) {
            Log.d("OnBoardPrintListFrag", "" + e);
        }

    }

    @Override
    public void onPermissionEnable(boolean isEnable) {
    }

    /**
     * With fine location granted, it searches at once. Without it, the first resume after a stop
     * goes through findDevice and lets the helper deal with permission. Later resumes ask again
     * only when the dialog from showDialogOK is not on screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        try {
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                isPermissionDenied = true;
                startDeviceSearch();
            } else {
                isPermissionDenied = false;
                if (isFirstTime) {
                    isFirstTime = false;
                    findDevice();
                } else {
                    if (!alertDialog.isShowing()) {
                        checkAndRequestPermissions();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called through onGpsSettingCalled. The callback ignores isGPSEnable. With location
     * permission it searches. Without it, and only on the first pass, it shows the permission
     * dialog with the settings route.
     */
    public void checkGpsSetting(boolean askUser) {
        gpsUtils.turnGPSOn(askUser, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    startDeviceSearch();
                } else if (isFirstTime) {
                    showPermissionAlertDialog(true);
                }
            }
        });
    }

    /**
     * Registers mReceiver for app-internal actions: not exported from API 26, where the flag
     * exists, as ContextCompat.registerReceiver would.
     */
    private void registerNotExported(IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(mReceiver, filter);
        }
    }

    /**
     * Registers the same discovery actions as syncDevices, the two app actions, and
     * location-provider changes, all on mReceiver.
     */
    private void registerBroadcastEvent() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        getActivity().registerReceiver(mReceiver, filter);
        registerNotExported(new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
        registerNotExported(new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        getActivity().registerReceiver(mReceiver, new IntentFilter(android.location.LocationManager.PROVIDERS_CHANGED_ACTION));
    }

    /**
     * Pausing only hides the progress bar. mReceiver stays registered until onStop, so it matches
     * the registration made in onStart.
     */
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "onStop: ");
        try {
            progress_bar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true when fine location is granted or the API level is below 23, which has no
     * runtime permissions. Otherwise it fires the request and returns false.
     */
    private boolean checkAndRequestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestLocationPermission();
            return false;
        }
        return true;
    }

    /**
     * This asks only for fine location, with request code 121. The request is
     * made on the activity, so this fragment's handler sees the result only if the activity
     * forwards it.
     */
    public void requestLocationPermission() {
        ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
    }

    /**
     * Returns early while the helper's own dialog is up; otherwise it dismisses that dialog. For
     * code 121, a grant starts the search. Then, whatever the code, the current fine-location
     * state decides. A denial logs an event, clears IS_BT_ACCESS and shows the explanation dialog.
     * A first grant logs an event and sets the latch.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestPermissionUtil.isDialogShowing())
            return;
        requestPermissionUtil.dismissDialog();
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS: {
                try {
                    // grantResults can be empty when the request is interrupted. The index then
                    // throws and is caught, so no search starts.
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        isPermissionDenied = false;
                        startDeviceSearch();
                    } else {
                        isPermissionDenied = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        int locationPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (locationPermission == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", false);
            isPermissionDenied = true;
            // After a denial with "don't ask again", shouldShowRequestPermissionRationale returns
            // false. isSetting is then true, so OK opens app settings instead of asking again.
            showPermissionAlertDialog(!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION));
        } else if (locationPermission == PackageManager.PERMISSION_GRANTED && !SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
            Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
            isPermissionDenied = false;
        }
    }

    /**
     * The message is one of two strings, chosen by the IS_LOCATION_MSG_NEED_CHANGE preference. On
     * OK, isSetting chooses between requesting again and opening app settings with request code
     * 101. Cancel only dismisses.
     */
    private void showPermissionAlertDialog(boolean isSetting) {
        String message = SharePreference.getBoolean(getActivity(), "IS_LOCATION_MSG_NEED_CHANGE") ? getString(R.string.location_permissionTwo) : getString(R.string.location_permissionOne);
        showDialogOK(message, (dialog, which) -> {
            switch (which) {
                case DialogInterface.BUTTON_POSITIVE:
                    if (!isSetting) {
                        checkAndRequestPermissions();
                    } else {
                        dialog.dismiss();
                        DeviceManager.openSettings(getActivity(), 101);
                    }
                    break;
                case DialogInterface.BUTTON_NEGATIVE:
                    dialog.dismiss();
                    break;
            }
        });
    }

    /**
     * Builds from the single builder created in initializeView and overwrites alertDialog, the
     * field onResume checks before asking again. Both buttons share one listener that switches on
     * which. The colours are set in onShow because the buttons exist only once the dialog is
     * shown.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        alertDialog = builder.setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create();
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.YELLOW);
                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.RED);
            }
        });
        alertDialog.show();
    }

    /**
     * The adapter keeps bluetoothDeviceList itself, which is why that field is final and only
     * mutated. onCreateView calls this once with isFirst false.
     */
    private void setAdapter(boolean isFirst) {
        adapter = new OnBoardPrinterFoundAdapter(getActivity(), bluetoothDeviceList, OnBoardPrinterListFragment.this, isFirst);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerRecyclerView.setAdapter(adapter);
        findPrinterLinearlayout.setVisibility(View.VISIBLE);
    }

    /**
     * Besides looking up the views, it sets the first visible title and searching text and creates
     * the dialog builder that showDialogOK reuses. The host cast here fails for any activity other
     * than OnBoardingActivity, and that failure is caught in onCreateView.
     */
    private void initializeView(View v) {
        homeActivity = (OnBoardingActivity) getActivity();
        linearLayoutBack = (LinearLayout) v.findViewById(R.id.linearLayoutBack);
        printListLinearlayout = (LinearLayout) v.findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = (LinearLayout) v.findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = (LinearLayout) v.findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = (LinearLayout) v.findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = (LinearLayout) v.findViewById(R.id.findPrinterLinearlayout);

        backLinearLayout = (LinearLayout) v.findViewById(R.id.backLinearLayout);
        textViewTitle = (TextView) v.findViewById(R.id.textViewTitle);
        textViewMainTitle = (TextView) v.findViewById(R.id.textViewMainTitle);
        skipTextView = (TextView) v.findViewById(R.id.skipTextView);
        textViewContactSupport = (TextView) v.findViewById(R.id.textViewContactSupport);
        contactSupportTextView = (TextView) v.findViewById(R.id.contactSupportTextView);
        skipTextView1 = (TextView) v.findViewById(R.id.skipTextView1);
        firstTitleeTextView = (TextView) v.findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = (TextView) v.findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = (TextView) v.findViewById(R.id.thirdTitleTextView);
        couldntfindPrinterTextView = (TextView) v.findViewById(R.id.couldntfindPrinterTextView);
        appBarLayout = (AppBarLayout) v.findViewById(R.id.appBar);

        printerRecyclerView = (RecyclerView) v.findViewById(R.id.printerRecyclerView);
        loadergifImageView = v.findViewById(R.id.loadergifImageView);
        backImageView = v.findViewById(R.id.backImageView);
        textViewTitle.setVisibility(View.VISIBLE);
        searchAgainButton = (Button) v.findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = (Button) v.findViewById(R.id.findPrintersearchAgainButton);
        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
        progress_bar = (ProgressBar) v.findViewById(R.id.progress_bar);
        builder = new AlertDialog.Builder(getActivity());

    }

    /**
     * Sends every clickable view to onClick. setGif runs here because the loader view has just
     * been found.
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
     * Casts the loader's drawable to GifDrawable, so the layout must give that view a GIF. A loop
     * count of 100 limits how often the animation repeats. ConnectivityDeviceInfo calls this again
     * when the loader reappears.
     */
    private void setGif() {
        gifDrawable = (GifDrawable) loadergifImageView.getDrawable();
        gifDrawable.setLoopCount(100);
    }

    /**
     * Runs on each new device, so the previous listener is removed first and only one stays
     * attached. The listener reads the total scroll range on its first call. At full collapse (for
     * example, range 200 and offset -200, sum 0) the small title shows the found text. On the
     * first move away, the main title returns, and later moves keep it visible.
     */
    private void collapseToolbarActionBar() {
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewTitle.setText(R.string.str_printer_found_text);
                    textViewTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewTitle.setVisibility(View.INVISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        };
        appBarLayout.addOnOffsetChangedListener(offsetChangedListener);
    }


    /**
     * Loads three fonts from assets on each call. The medium font goes to the titles, the regular
     * one to the skip and search controls, and the third to the support and step texts.
     */
    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface regularRobotoTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        textViewMainTitle.setTypeface(typeface);
        textViewTitle.setTypeface(typeface);
        couldntfindPrinterTextView.setTypeface(typeface);
        skipTextView.setTypeface(regularTypeface);
        skipTextView1.setTypeface(regularTypeface);
        searchAgainButton.setTypeface(regularTypeface);
        findPrintersearchAgainButton.setTypeface(regularTypeface);
        contactSupportTextView.setTypeface(regularRobotoTypeface);
        thirdTitleTextView.setTypeface(regularRobotoTypeface);
        secondTitleTextview.setTypeface(regularRobotoTypeface);
        firstTitleeTextView.setTypeface(regularRobotoTypeface);

    }


    public static final int REQ_CONN = 3548;

    /**
     * Dispatches by view id. Both search-again buttons set isSearchAgain before calling the
     * handler, because that handler and the ACTION_FOUND branch both do nothing while it is false.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.okButton:
                listener.onCOnnectionSelected();
                break;
            case R.id.skipTextView1:
            case R.id.skipTextView:
                hadleSkip();
                break;

            case R.id.linearLayoutBack:
            case R.id.backLinearLayout:
            case R.id.backLinearLayout1:
            case R.id.backImageView:
                onBackImageClick();
                break;
            case R.id.findPrintersearchAgainButton:
            case R.id.searchAgainButton:
                isSearchAgain = true;
                handlePrinterListSearchAgain();

                break;
            case R.id.contactSupportTextView:
            case R.id.textViewContactSupport:
                handleSupport();
                break;

        }
    }

    /**
     * Ends onboarding: logs a skip event, marks onboarding done and first run over in preferences,
     * opens MainActivity and finishes the host so back does not return here. Every exit of the
     * connection-failure popup also ends up here.
     */
    private void hadleSkip() {
        Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("3"));
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        Intent intent = new Intent(getActivity(), MainActivity.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * Logs a support event with the last found device address, then offers a mail chooser.
     * ACTION_SENDTO with a mailto URI targets mail apps. If none can start, a toast says so.
     */
    private void handleSupport() {
        ContactSupportAnalyticsEvent event = new ContactSupportAnalyticsEvent("support(find_device)", mDeviceAddress, "find_device");
        Copilot.getInstance().Report.logEvent(event);
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + getString(R.string.send_email)));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        try {
            startActivity(Intent.createChooser(intent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Resets the screen to the searching layout and clears isAlertDialogShowing before findDevice,
     * so the new search can show the spinner again.
     */
    private void handlePrinterListSearchAgain() {
        if (isSearchAgain) {
            try {
                noPrinterListLinearlayout.setVisibility(View.VISIBLE);
                instructionViewLinearlayout.setVisibility(View.GONE);
                printerListFirstLinearlayout.setVisibility(View.GONE);
                couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));
                isAlertDialogShowing = false;
                findDevice();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * The host activity implements this. onCOnnectionSelected follows a confirmed connection, and
     * onBackImageSelected follows any of the back controls.
     */
    public interface OnItemSelectedListener {
        void onCOnnectionSelected();

        void onBackImageSelected();
    }

    private void stopBluetoothDiscovery() {
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }


    /**
     * Used as a visibility hook. Each time the fragment becomes visible, it opens the BluetoothDb
     * that connectDevice writes to and requests that the adapter be enabled. Until this runs,
     * bluetoothDb is null and connectDevice skips the database write.
     */
    @Override
    public void setMenuVisibility(final boolean visible) {
        super.setMenuVisibility(visible);
        if (visible) {
            bluetoothDb = new BluetoothDb(getActivity());
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
        }
    }


    /**
     * Resets flags only. Receiver cleanup already happened in onStop.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isConnectedListEmpty = true;
        isFirstTime = false;
    }


    /**
     * Codes from the activity messenger. 1 hands off to the listener and clears the screen. 12 is
     * logged as a failed connection, then redraws and searches again. 0 searches again if allowed
     * and shows the failure popup when the controller's static flag marks a failed attempt. 11
     * sets the global printer status to 1 and clears the screen unless code 1 came first.
     */
    @Override
    public void onMessageReceived(int code, byte[] buff) {
        Log.d(TAG, "[ConnectToCameraActivity ] onMessageReceived: " + code);
        if (code == 1) {
            hideConnectingLoader();
            listener.onCOnnectionSelected();
            isDeviceAlreadyConnected = true;
            noPrinterListLinearlayout.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
        } else if (code == 12) {
            Log.e(TAG, "onMessageReceived: Device Connection is failed!");
            pairDeviceLoopCount = 1;
            notifyAdapter();
            findDevice();
        } else if (code == 0) {
            Log.e(TAG, "onMessageReceived: PRINTER_NOT_CONNECTED " + buff);
            if (isSearchAgain) {
                isAlertDialogShowing = false;
                isConnectedListEmpty = true;
                findDevice();
            }
            if (BluetoothConnController.connectionAttemptFailed) {
                showConnectionFailureMsgPopUP(getActivity());
            }
        } else if (code == 11) {
            Log.e(TAG, "onMessageReceived: code = Constants.PRINTER_AUTO_CONNECTED  = " + code + " isDeviceAlreadyConnected = " + isDeviceAlreadyConnected);
            Global.printerStatus = 1;
            if (!isDeviceAlreadyConnected) {
                hideConnectingLoader();
                printerFoundView();
            }
        }
    }

    /**
     * Same hand-off to the listener as code 1, but it neither hides the loader nor sets
     * isDeviceAlreadyConnected.
     */
    @Override
    public void notifyAlreadyConnected(Boolean isConnected) {
        if (isConnected) {
            listener.onCOnnectionSelected();
            noPrinterListLinearlayout.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMessageBTDisconnected() {
    }

    /**
     * Hides the list and the connecting animation. Callers hide the remaining containers
     * themselves.
     */
    public void hideConnectingLoader() {
        isConnectedListEmpty = true;
        printListLinearlayout.setVisibility(View.GONE);
        findPrinterLinearlayout.setVisibility(View.GONE);
        loadergifImageView.setVisibility(View.GONE);
    }

    /**
     * Every exit from this popup ends onboarding through hadleSkip: the close icon, OK, back, or a
     * touch outside. The two buttons clear the dismiss listener before cancel, which also
     * dismisses, so hadleSkip runs once instead of twice.
     */
    public void showConnectionFailureMsgPopUP(Context context) {

        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.error_popup_layout);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        ImageView imageViewErrorImage = (ImageView) dialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = (TextView) dialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = (TextView) dialog.findViewById(R.id.textViewErrorDesc);
        Button buttonErrorOk = (Button) dialog.findViewById(R.id.buttonErrorOk);
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        textViewErrorTitle.setTypeface(typeface);
        textViewErrorDesc.setTypeface(regularTypeface);

        imageViewErrorImage.setImageResource(R.drawable.connect_printer);
        textViewErrorTitle.setText(getString(R.string.err_connection_failed_title));
        textViewErrorDesc.setText(getString(R.string.err_connection_failed_desc));
        buttonErrorOk.setText(getString(R.string.string_ok));
        imageViewClose.setVisibility(View.VISIBLE);
        //adding button click event
        imageViewClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnDismissListener(null);
                dialog.cancel();
                hadleSkip();
            }
        });
        buttonErrorOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.setOnDismissListener(null);
                dialog.cancel();
                hadleSkip();
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                hadleSkip();
            }
        });
        dialog.show();
        // The width is set after show(), once the dialog window has its layout.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Does the pairing request off the main thread, then makes the first connectDevice call.
     * mposition is the adapter row that is marked disconnected if connecting fails.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {

        int mposition;

        public DeviceConnectionAsyncTask(int position) {
            mposition = position;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... params) {
            if (!isCancelled()) {
                try {
                    // Pairing is requested only for an unbonded device. An exception here still
                    // falls through to connectDevice, which then polls the bond state.
                    if (params[0].getBondState() == BluetoothDevice.BOND_NONE) {
                        Log.d(TAG, "onItemClick: PAiring Device");
                        BluetoothConn.pairDevice(params[0]);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Log.e(TAG, "Calling isCancelled");
                // This call runs on the background thread. connectDevice moves every Handler it
                // creates onto the main thread through runOnUiThread, because this thread has no
                // looper.
                connectDevice(params[0].getAddress(), mposition);
            }
            return null;
        }

    }

    /**
     * Adapter row-tap callback. It switches to the connecting view, cancels discovery, marks the
     * row selected, resets the poll count and bonding flag, then executes a new task for the
     * device. Any exception returns the screen to the searching layout.
     */
    @Override
    public void ConnectivityDeviceInfo(final BluetoothDevice availableDevice, int position, boolean isSelected) {
        try {
            linearLayoutBack.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.INVISIBLE);
            progress_bar.setVisibility(View.GONE);
            printListLinearlayout.setVisibility(View.GONE);
            loadergifImageView.setVisibility(View.VISIBLE);
            textViewTitle.setVisibility(View.INVISIBLE);
            textViewMainTitle.setText(R.string.str_connecting_to_internet);
            setGif();
            if (bluetoothAdapter != null) {
                bluetoothAdapter.cancelDiscovery();
            }
            adapter.setSelected(position);
            checkBonding = false;
            pairDeviceLoopCount = 0;
            Log.d(TAG, "DeviceConnectionAsyncTask: " + deviceConnectionAsyncTask.getStatus());
            deviceConnectionAsyncTask = (DeviceConnectionAsyncTask) new DeviceConnectionAsyncTask(position).execute(availableDevice);
        } catch (Exception e) {
            loadergifImageView.setVisibility(View.GONE);
            Log.d(TAG, "ConnectivityDeviceInfo: onCatch ");
            showAlertDialog();
            progress_bar.setVisibility(View.VISIBLE);
            noPrinterListLinearlayout.setVisibility(View.VISIBLE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            printerListFirstLinearlayout.setVisibility(View.GONE);
            isAlertDialogShowing = false;
        }

    }

    /**
     * Entered first from the background task, then again by its own 100 ms polls on the main
     * thread. It branches on the current bond state: unbonded polls or gives up, bonding polls and
     * sets checkBonding, bonded saves the device and asks for a connection. A null or empty
     * address, or any exception, restarts onboarding with isreconnect.
     */
    public void connectDevice(final String deviceAddr, int pos) {
        homeActivity.setPostman(OnBoardPrinterListFragment.this);
        int mposition = pos;
        if (deviceAddr!=null && !deviceAddr.equals("")){
            try {
                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // A fresh device object is fetched for the address on each poll, so the bond state
                // read is current.
                final BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddr);
                Log.e("ConnectDevice", "connectDevice: deviceState = " + device.getBondState());
                if (device.getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.e("ConnectDevice", " BOND_NONE " + device.getBondState());
                    // checkBonding is set only after a poll has seen BOND_BONDING. So BOND_NONE at
                    // this point means a pairing that was under way has fallen back to unbonded.
                    // The connection is abandoned and onboarding is restarted, as it is when
                    // bonding is not seen within about 33 seconds of polls. The flag is cleared
                    // here and, with the poll count, whenever a new printer is tapped.
                    if (checkBonding || ++pairDeviceLoopCount > 330) {
                        checkBonding = false;
                        isConnectedListEmpty = true;
                        adapter.setDisconnected(mposition);
                        deviceConnectionAsyncTask.cancel(true);
                        // isreconnect is passed as the string "true", not as a boolean extra.
                        Intent i = new Intent(getActivity().getBaseContext(), OnBoardingActivity.class);
                        i.putExtra("isreconnect", "true");
                        startActivity(i);
                    } else {
                        // While checkBonding is false, an unbonded device is polled again every
                        // 100 ms on the main thread, up to the limit above.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override public void run() {
                                        connectDevice(deviceAddr, mposition);
                                    }
                                };
                                handler.postDelayed(runnable, 100);
                            }
                        });
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDING) {
                    Log.e("ConnectDevice", " BOND_BONDING " + device.getBondState());
                    try {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override public void run() {
                                Handler handler = new Handler();
                                Runnable runnable = new Runnable() {
                                    @Override public void run() {
                                        connectDevice(deviceAddr, mposition);
                                        // The flag is set only after the nested call returns. If
                                        // that nested call sees BOND_NONE, it polls once more, and
                                        // the following poll abandons.
                                        checkBonding = true;
                                    }
                                };
                                handler.postDelayed(runnable, 100);
                            }
                        });
                    } catch (Exception e){
                    }
                } else if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                    getActivity().runOnUiThread(new Runnable() {
                        // deviceAddr keeps the colon form for the connection request. Only the
                        // copy stored in Global has its colons removed.
                        String mapAddr = deviceAddr;

                        @Override public void run() {
                            BluetoothConn.MainConnectedBluetoothDeviceAddress = mapAddr;
                            BluetoothConn.MainConnectedBluetoothDeviceName = device.getName();
                            if (!AppUtil.isStringEmpty(mapAddr)) {
                                mapAddr = mapAddr.replace(":", "");
                                Global.macAddressToMap = mapAddr;
                            }
                            Handler handler = new Handler();
                            Runnable runnable = new Runnable() {
                                @Override public void run() {
                                    try {
                                        if (bluetoothDb != null) {
                                            // The database keeps one device: every row is deleted
                                            // before the chosen device is inserted.
                                            bluetoothDb.deleteAll();
                                            bluetoothDb.insertBluetoothDevice(device.getAddress(), device.getName());
                                        }
                                        Log.e(TAG, "run: make a connect request");
                                        // No service start when there is no start intent or the
                                        // controller service already runs. Either way, the
                                        // broadcast below is sent next.
                                        if (startIntent == null || isMyServiceRunning(BluetoothConnController.class)) {
                                        } else {
                                            getActivity().startService(startIntent);
                                        }
                                        // The connect request is a broadcast that carries the
                                        // address in colon form under device_address.
                                        Intent intent = new Intent("CONNECT_REQUEST_ACTION");
                                        intent.putExtra("device_address", deviceAddr);
                                        getActivity().sendBroadcast(intent);
                                    } catch (Exception e) {
                                        // If this step fails, a new search starts, the row is
                                        // marked disconnected and a toast reports it.
                                        findDevice();
                                        isConnectedListEmpty = true;
                                        adapter.setDisconnected(mposition);
                                        Toast.makeText(getActivity(), "Unable to connect", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            };
                            handler.postDelayed(runnable, 100);
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
                try {
                    isConnectedListEmpty = true;
                    deviceConnectionAsyncTask.cancel(true);
                    // getActivity() is null once the fragment is detached, so the restart is
                    // skipped then.
                    if (getActivity() != null) {
                        Intent j = new Intent(getActivity(), OnBoardingActivity.class);
                        j.putExtra("isreconnect", "true");
                        startActivity(j);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            Log.d("ConnectDevice", "onCreate: got deviceAddress" + deviceAddr);
        } else {
            isConnectedListEmpty = true;
            deviceConnectionAsyncTask.cancel(true);
            Intent i = new Intent(getActivity(), OnBoardingActivity.class);
            i.putExtra("isreconnect", "true");
            startActivity(i);
        }

    }


    /**
     * Compares class names with the services the activity manager reports. From API 26 that list
     * holds only the app's own services, which is enough to find the controller.
     */
    private boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }


    /**
     * Forwards every back control to the host through the listener.
     */
    public void onBackImageClick() {
        listener.onBackImageSelected();
    }

    /**
     * Full rescan requested by the activity. See syncDevices.
     */
    @Override
    public void onSyncDevices() {
        syncDevices();
    }

    @Override
    public void onGpsSettingCalled(boolean askUser) {
        checkGpsSetting(askUser);
    }

    /**
     * Resetting isFirstTime makes the next resume without permission take the findDevice path
     * again. A single unregisterReceiver call removes every filter mReceiver was registered with,
     * whether from onStart or syncDevices.
     */
    @Override
    public void onStop() {
        super.onStop();
        isFirstTime = true;
        try {
            if (mReceiver != null) {
                getActivity().unregisterReceiver(mReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
