/*
 * Scans for nearby Bluetooth imaging devices, lists those whose name contains a fixed marker
 * string, and pairs with and connects to the one the user picks. A search starts when the fragment
 * becomes visible or a search-again button is tapped, and it runs handlePrinterListSearchAgain,
 * then findDevice, then checkAndRequestPermissions. Once fine location is granted, setAdapter and
 * syncDevices register mReceiver and start discovery one second later. The receiver's ACTION_FOUND
 * branch appends entries to bluetoothDeviceList, the list handed to the adapter, and its
 * ACTION_DISCOVERY_FINISHED branch switches the layout to a found or a not-found state. Picking a
 * row calls ConnectivityDeviceInfo, which runs DeviceConnectionAsyncTask to pair in the
 * background; connectDevice then waits for the bond and broadcasts a connect request carrying the
 * device address.
 */
package com.daltaria.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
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

import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.Model.BluetoothDeviceInfo;
import com.daltaria.Model.PrinterList;
import com.daltaria.R;
import com.daltaria.controller.adapter.OnBoardPrinterFoundAdapter;
import com.daltaria.controller.helper.BluetoothConnector;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.minthelper.BluetoothDb;
import com.daltaria.controller.minthelper.DataManager;
import com.daltaria.controller.minthelper.DeviceItem;
import com.daltaria.controller.minthelper.FoundBluetooth;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.UIUtilHelper;
import com.daltaria.view.activity.BaseActivity;
import com.daltaria.view.activity.MainActivity;

import io.shipbook.shipbooksdk.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * To show the list of printer device which is available.
 * When user select any printer, it will start connection with that device.
 */
public class QuickTipsConnectivityThirdFragment extends Fragment implements View.OnClickListener,OnBoardPrinterFoundAdapter.FindDeviceItemClickListener {

    /**
     * Request code for the fine-location request; onRequestPermissionsResult handles only this
     * code.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    private final String TAG = "OnBoardPrinterList";
    BluetoothDevice BTDevice;
    /**
     * Handed to every adapter that setAdapter builds. The receiver appends rows to it and then
     * calls notifyDataSetChanged, and syncDevices clears it so each scan starts empty.
     */
    ArrayList<BluetoothDeviceInfo> bluetoothDeviceList = new ArrayList<>();
    /**
     * unPairAllDevice removes the bond of each device in this list before a new pairing is
     * attempted.
     */
    ArrayList<BluetoothDevice> devices = new ArrayList<>();
    private final ArrayList<PrinterList> printerLists = new ArrayList<>();
    /**
     * Compared by MAC address in the ACTION_FOUND handler. A match supplies the stored name for
     * the DeviceItem and skips the database insert for that device.
     */
    private final ArrayList<FoundBluetooth> localDbList = new ArrayList<>();
    /**
     * Devices already handled during the current scan; the ACTION_FOUND handler skips any device
     * it contains. Only unbonded devices are added here, so bonded ones are de-duplicated by
     * isContainDevice alone. syncDevices clears it.
     */
    private final ArrayList<BluetoothDevice> mAvailableBTDeviceList = new ArrayList<>();
    private AppBarLayout.OnOffsetChangedListener offsetChangedListener;
    private ProgressDialog applicationAlertDialog;
    /**
     * True while showAlertDialog has the scan progress bar up. It is reset when discovery
     * finishes, when no Bluetooth adapter exists, and when handlePrinterListSearchAgain starts a
     * new search.
     */
    private boolean isAlertDialogShowing = false;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Address of the device passed to the connection task, written on its background thread.
     */
    private String deviceAddress = "";
    private RecyclerView printerRecyclerView;
    private LinearLayout printerListFirstLinearlayout;
    private LinearLayout noPrinterListLinearlayout;
    private LinearLayout instructionViewLinearlayout;
    private LinearLayout findPrinterLinearlayout;
    private LinearLayout printListLinearlayout;
    private BluetoothConnector.BluetoothSocketWrapper socketWrapper;
    private GifImageView loadergifImageView;
    private GifDrawable gifDrawable;
    private ProgressBar progress_bar;
    private ProgressBar progress_bar_more_printers;
    /**
     * Host activity callback, assigned in onAttach and used by onBackImageClick.
     */
    private OnBoardPrinterListFragment.OnItemSelectedListener listener;
    /**
     * List position of the device last passed to connectDevice; adapter.setDisconnected uses the
     * captured pos when a connection fails.
     */
    private int pos;
    private OnBoardPrinterFoundAdapter adapter;
    private TextView textViewTitle,textViewMainTitle,skipTextView,textViewContactSupport,contactSupportTextView,
            skipTextView1,couldntfindPrinterTextView,firstTitleeTextView,countSecondTextView,
            secondTitleTextview,countThirdTextView,thirdTitleTextView;

    private AppBarLayout appBarLayout;
    private Button searchAgainButton,okButton,findPrintersearchAgainButton;
    private ImageView backImageView;
    private LinearLayout backLinearLayout,backLinearLayout1,linearLayoutBack;
    /**
     * Row count of bluetoothDeviceList, refreshed after a bonded device is added.
     */
    private int deviceCount = 0;
    /**
     * Created each time the fragment becomes visible. It stores newly seen devices by address and
     * name, and after a successful bond it is emptied and left holding only the chosen device.
     */
    private BluetoothDb bluetoothDb;
    public QuickTipsConnectivityThirdFragment() {
        // Required empty public constructor
    }

    /**
     * @return A new instance of fragment QuickTipsConnectivityThirdFragment.
     */
    public static QuickTipsConnectivityThirdFragment newInstance() {
        // The arguments bundle stays empty; nothing in this class reads fragment arguments.
        QuickTipsConnectivityThirdFragment fragment = new QuickTipsConnectivityThirdFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Switches to the list view only when the adapter has at least one row. It hides the main
     * progress bar and shows the smaller one below the list, because discovery may still be adding
     * devices. With zero rows the layout stays in the searching state.
     */
    private void showPrintersList() {
        if (adapter != null && adapter.getItemCount() > 0) {
            progress_bar.setVisibility(View.GONE);
            textViewMainTitle.setText(R.string.str_hang_tight_search);
            textViewTitle.setText(R.string.str_hang_tight_search);
            printerListFirstLinearlayout.setVisibility(View.VISIBLE);
            findPrinterLinearlayout.setVisibility(View.GONE);
            progress_bar_more_printers.setVisibility(View.VISIBLE);
            noPrinterListLinearlayout.setVisibility(View.GONE);
            instructionViewLinearlayout.setVisibility(View.GONE);
            couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The receiver is registered only once syncDevices has run. Unregistering a receiver that
        // was never registered throws IllegalArgumentException, which this catch absorbs, so
        // destroying the fragment before any scan does not crash.
        try {
            getActivity().unregisterReceiver(mReceiver);
        } catch (Exception ignored) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.on_board_printer_list_fragment, container, false);
        // Each step uses views found by initializeView. If any step throws, for example on a
        // missing font asset, the steps after it are skipped but the inflated view is still
        // returned.
        try {
            initializeView(view);
            registerEvent();
            setTypeface();
            collapseToolbarActionBar();
        } catch (Exception e) {
        }
        return view;
    }


    @Override
    public void setMenuVisibility(boolean menuVisibility) {
        super.setMenuVisibility(menuVisibility);
        // Runs every time the fragment is made visible, so each appearance restarts the search.
        // bluetoothDb is created after the search starts, but registered receivers run later on
        // the main thread, so it is set before the first found device is stored.
        if (menuVisibility) {
            handlePrinterListSearchAgain();
            bluetoothDb = new BluetoothDb(getActivity());
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null) {
                if (!bluetoothAdapter.isEnabled()) {
                    // enable() only requests the switch. The ACTION_STATE_CHANGED broadcast with
                    // STATE_ON later reruns findDevice once the receiver is registered.
                    bluetoothAdapter.enable();
                }
            }
            int permissionCheck = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        BaseActivity.stopBTAutoConnectService(getActivity());
    }


    /**
     * Returns without scanning while permission is missing; onRequestPermissionsResult then starts
     * the same setAdapter and syncDevices pair once access is granted.
     */
    private void findDevice() {
        if (checkAndRequestPermissions()) {
            setAdapter(false);
            syncDevices();
        }
    }

    /**
     * A new adapter is built for each search and bound to the same bluetoothDeviceList. Every
     * caller in this class passes false, so rows have no checkbox.
     */
    private void setAdapter(boolean isCheckBoxVisible) {
        adapter = new OnBoardPrinterFoundAdapter(getActivity(), bluetoothDeviceList, this, isCheckBoxVisible);
        printerRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        printerRecyclerView.setAdapter(adapter);
    }

    private void initializeView(View view) {
        linearLayoutBack = (LinearLayout) view.findViewById(R.id.linearLayoutBack);
        printListLinearlayout = (LinearLayout) view.findViewById(R.id.printListLinearlayout);
        printerListFirstLinearlayout = (LinearLayout) view.findViewById(R.id.printerListFirstLinearlayout);
        noPrinterListLinearlayout = (LinearLayout) view.findViewById(R.id.noPrinterListLinearlayout);
        instructionViewLinearlayout = (LinearLayout) view.findViewById(R.id.instructionViewLinearlayout);
        findPrinterLinearlayout = (LinearLayout) view.findViewById(R.id.findPrinterLinearlayout);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
        backLinearLayout1 = (LinearLayout) view.findViewById(R.id.backLinearLayout1);
        textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewMainTitle = (TextView) view.findViewById(R.id.textViewMainTitle);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        textViewContactSupport = (TextView) view.findViewById(R.id.textViewContactSupport);
        contactSupportTextView = (TextView) view.findViewById(R.id.contactSupportTextView);
        skipTextView1 = (TextView) view.findViewById(R.id.skipTextView1);
        firstTitleeTextView = (TextView) view.findViewById(R.id.firstTitleeTextView);
        countSecondTextView = (TextView) view.findViewById(R.id.countSecondTextView);
        secondTitleTextview = (TextView) view.findViewById(R.id.secondTitleTextview);
        countThirdTextView = (TextView) view.findViewById(R.id.countThirdTextView);
        thirdTitleTextView = (TextView) view.findViewById(R.id.thirdTitleTextView);
        couldntfindPrinterTextView = (TextView) view.findViewById(R.id.couldntfindPrinterTextView);
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBar);
        printerRecyclerView = (RecyclerView) view.findViewById(R.id.printerRecyclerView);
        loadergifImageView = (GifImageView) view.findViewById(R.id.loadergifImageView);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        textViewTitle.setVisibility(View.VISIBLE);

        searchAgainButton = (Button) view.findViewById(R.id.searchAgainButton);
        findPrintersearchAgainButton = (Button) view.findViewById(R.id.findPrintersearchAgainButton);
        okButton = (Button) view.findViewById(R.id.okButton);
        // Starts in the searching text; showPrintersList and the discovery-finished branch change
        // it to the not-found message later.
        couldntfindPrinterTextView.setText(getString(R.string.str_hang_tight_search));

        progress_bar = (ProgressBar) view.findViewById(R.id.progress_bar);
        progress_bar_more_printers = (ProgressBar) view.findViewById(R.id.progress_bar_more_printers);
    }

    /**
     * Every clickable view routes to onClick, which dispatches by view id. The loader GIF is
     * configured here as well, so it is ready before any connection starts.
     */
    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        textViewContactSupport.setOnClickListener(this);
        contactSupportTextView.setOnClickListener(this);
        findPrintersearchAgainButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        backLinearLayout1.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        skipTextView1.setOnClickListener(this);
        okButton.setOnClickListener(this);
        setGif();
    }


    private void setGif() {
        // The cast assumes the layout gives this view a GifDrawable. Any other drawable throws,
        // and onCreateView's try swallows it, which also skips setTypeface and the app bar
        // listener.
        gifDrawable = (GifDrawable) loadergifImageView.getDrawable();
        gifDrawable.setLoopCount(100);
    }

    /**
     * Each call replaces the listener of the call before, so the ACTION_DISCOVERY_FINISHED handler
     * calling this again leaves one listener on the app bar.
     */
    private void collapseToolbarActionBar() {
        //set appbar layout listener
        if (offsetChangedListener != null) {
            appBarLayout.removeOnOffsetChangedListener(offsetChangedListener);
        }
        offsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            // Per-listener state. scrollRange is read on the first callback, once layout has given
            // the app bar its total scroll range, and isShow records whether the collapsed title
            // is currently up.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                //Initialize the size of the scroll
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                //Check if the view is collapsed
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                    textViewTitle.setVisibility(View.VISIBLE);
                } else if (isShow) {
                    //Display the top navigation bar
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

    private void setTypeface() {
        // A missing asset throws inside onCreateView's try.
        Typeface montserratMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Medium.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.ttf");

        Typeface robotoRegular =
                Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
        // Three typefaces loaded from the app's assets are shared across the views below: the
        // medium one for titles, the regular ones for buttons, links and step text.
        textViewMainTitle.setTypeface(montserratMedium);
        textViewTitle.setTypeface(montserratMedium);
        couldntfindPrinterTextView.setTypeface(montserratMedium);
        skipTextView.setTypeface(montserratRegular);
        skipTextView1.setTypeface(montserratRegular);
        searchAgainButton.setTypeface(montserratRegular);
        findPrintersearchAgainButton.setTypeface(montserratRegular);
        contactSupportTextView.setTypeface(robotoRegular);
        thirdTitleTextView.setTypeface(robotoRegular);
        secondTitleTextview.setTypeface(robotoRegular);
        firstTitleeTextView.setTypeface(robotoRegular);
        countSecondTextView.setTypeface(montserratRegular);
        countThirdTextView.setTypeface(montserratRegular);



    }

    @Override
    public void onClick(View v) {
        // Two back views go to the host callback, backLinearLayout1 and OK close the activity,
        // both support links open email, both search buttons rescan, and both skip views leave for
        // the main screen.
        switch (v.getId()) {
            case R.id.linearLayoutBack:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;
            case R.id.backLinearLayout1:
            case R.id.okButton:
                getActivity().finish();
                break;
            case R.id.contactSupportTextView:
            case R.id.textViewContactSupport:
                handleSupport();
                break;
            case R.id.searchAgainButton:
            case R.id.findPrintersearchAgainButton:
                handlePrinterListSearchAgain();
                break;
            case R.id.skipTextView:
            case R.id.skipTextView1:
                hadleSkip();
                break;
        }
    }

    private void handleSupport() {
        // ACTION_SENDTO with a mailto URI limits the chooser to email apps. When no app can handle
        // it, startActivity throws ActivityNotFoundException and a toast is shown instead.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                Uri.parse("mailto:" + getString(R.string.send_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        try {
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException ex) {
            Toast.makeText(getContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    private void handlePrinterListSearchAgain() {
        try {
            // Puts the screen back in its searching state before scanning. Clearing
            // isAlertDialogShowing lets showAlertDialog bring the progress bar back up in
            // syncDevices.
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

    private void hadleSkip() {
        // Discovery is cancelled before leaving because it keeps running at the adapter level
        // after this screen is gone. finishAffinity then closes the activities of this task, so
        // Back cannot return to onboarding.
        stopBluetoothDiscovery();
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finishAffinity();
    }

    private void stopBluetoothDiscovery() {
        // cancelDiscovery is called only while a scan is running; otherwise this does nothing.
        if (bluetoothAdapter != null && bluetoothAdapter.isDiscovering()) {
            bluetoothAdapter.cancelDiscovery();
        }
    }

    /**
     * Runs one second after the receiver is registered. If the adapter was only just asked to turn
     * on and is not yet enabled, no scan starts here; the STATE_ON broadcast later reruns
     * findDevice, which schedules discovery again.
     */
    private void startBluetoothDiscovery() {
        if (bluetoothAdapter == null) {
            bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (bluetoothAdapter != null && !bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.enable();
        }
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            bluetoothAdapter.startDiscovery();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement OnBoardPrinterListFragment.OnItemSelectedListener;
        // otherwise attaching fails with ClassCastException and the fragment never shows.
        if (activity instanceof OnBoardPrinterListFragment.OnItemSelectedListener) {
            // Attempt to instantiate the CallBacks
            listener = (OnBoardPrinterListFragment.OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_ID_MULTIPLE_PERMISSIONS:
                // Only one permission is requested, so index 0 is the fine-location result. If it
                // was granted the scan starts. If it was denied but a rationale may still be
                // shown, a flag switches the next dialog to the alternate message. If it was
                // denied for good, a dialog offers the system settings.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAdapter(false);
                    syncDevices();
                } else if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)) {
                    // Read by showPermissionAlertDialog to pick location_permissionTwo over
                    // location_permissionOne next time.
                    SharePreference.putBoolean(getActivity(), "IS_LOCATION_MSG_NEED_CHANGE", true);
                } else {
                    // Once set, checkAndRequestPermissions skips the explanatory dialog and
                    // requests the permission directly.
                    SharePreference.putBoolean(getActivity(), "IS_LOCATION_SETTING_DIALOG_SHOWN", true);
                    UIUtilHelper.AlertDialogPermissionBoxClickInterface alertButtonClicked = new OnPermissionRationaleClickListener();
                    String alertMessageBody = getString(R.string.location_permission);
                    String buttonTitle1 = "Setting";
                    String buttonTitle2 = "Cancel";
                    UIUtilHelper.showCustomConfirmDialog(getActivity(), alertMessageBody, buttonTitle1, buttonTitle2,
                            true, alertButtonClicked);
                }
                break;
        }
    }

    public void onBackImageClick() {
        // Back navigation is left to the host activity through the callback captured in onAttach.
        listener.onBackImageSelected();
    }

    private boolean checkAndRequestPermissions() {
        // Returns true only when fine location is already granted. On false, the first time the
        // explanatory dialog is shown; once the settings flag is set, the permission is requested
        // directly. In both cases the caller must not scan, because the answer arrives in
        // onRequestPermissionsResult.
        boolean isLocationSettingDialogShown = SharePreference.getBoolean(getActivity(), "IS_LOCATION_SETTING_DIALOG_SHOWN");
        int permissionLocation = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION);
        if (permissionLocation != PackageManager.PERMISSION_GRANTED) {
            if (!isLocationSettingDialogShown) {
                showPermissionAlertDialog();
            } else {
                // This request goes through the fragment, like the positive button in
                // showPermissionAlertDialog, so the result is delivered to this class.
                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_ID_MULTIPLE_PERMISSIONS);
            }
            return false;
        } else {
            return true;
        }
    }

    private void showPermissionAlertDialog() {
        // The flag is set when the user has denied the permission once but a rationale is still
        // allowed, so a second prompt uses a different message.
        boolean isLocationMsgNeedToChange = SharePreference.getBoolean(getActivity(), "IS_LOCATION_MSG_NEED_CHANGE");
        String alertMessageBody = !isLocationMsgNeedToChange ? getString(R.string.location_permissionOne) : getString(R.string.location_permissionTwo);
        showDialogOK(alertMessageBody,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the positive button acts; Cancel closes the dialog and no scan
                        // starts until a new search.
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                                        REQUEST_ID_MULTIPLE_PERMISSIONS);
                                break;
                        }
                    }
                });
    }

    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        // The same listener serves both buttons and tells them apart by the button id it receives.
        final AlertDialog alertDailog = new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton(getString(R.string.str_ok), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .create();
        // Button colours are set in onShow because an AlertDialog's buttons do not exist until the
        // dialog has been shown; getButton would return null before that.
        alertDailog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface arg0) {
                alertDailog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                alertDailog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLUE);

            }
        });
        alertDailog.show();
    }

    private void syncDevices() {
        // Order matters here. Both lists are cleared so the new scan starts empty, any running
        // discovery is cancelled, and the adapter is fetched again, since bluetoothAdapter may
        // still be null if the fragment was not yet visible.
        showAlertDialog();
        mAvailableBTDeviceList.clear();
        bluetoothDeviceList.clear();
        Log.i(TAG,"device list cleared");
        stopBluetoothDiscovery();

        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Without Bluetooth hardware the progress bar is hidden and the flag cleared so a later
        // search can show it again. No receiver is registered in this case.
        if(bluetoothAdapter == null){
            Toast.makeText(getActivity(), getActivity().getString(R.string.str_blutooth_not_supported), Toast.LENGTH_SHORT).show();
            progress_bar.setVisibility(View.GONE);
            isAlertDialogShowing = false;
        }else {
            if (!bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.enable();
            }
            try {
                // ACTION_FOUND fills the list and DISCOVERY_FINISHED decides the final layout.
                // STATE_CHANGED restarts the search once Bluetooth is on, and ACL_CONNECTED
                // reports an established link.
                IntentFilter filter = new IntentFilter();
                filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
                filter.addAction(BluetoothDevice.ACTION_FOUND);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
                filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
                filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);

                // On newer platforms the overload with an export flag is used; system Bluetooth
                // broadcasts still reach a receiver registered this way.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    getActivity().registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
                } else {
                    getActivity().registerReceiver(mReceiver, filter);
                }

                // The Handler binds to the calling thread's looper, here the main thread, so
                // discovery starts one second after registration on that thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startBluetoothDiscovery();
                    }
                }, 1000);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows only the inline progress bar, not a dialog; the flag makes repeated calls during one
     * search do nothing.
     */
    void showAlertDialog() {
        if (!isAlertDialogShowing) {
            progress_bar.setVisibility(View.VISIBLE);
            isAlertDialogShowing = true;
        }
    }
    /**
     * Registered by syncDevices and unregistered in onDestroy. It runs on the main thread, so it
     * can update views directly, and any exception in a branch is caught and printed instead of
     * reaching the platform.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        private final String TAG = "QuickTipsConnectivityThirdFragment";
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();

                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                    // ERROR is the default when the extra is missing, so only an explicit STATE_ON
                    // triggers a new search.
                    final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    if (state == BluetoothAdapter.STATE_ON) {
                        Log.d(TAG, "onReceive: State: ON");
                        // When BT is turn ON, better perform a Scan.
                        findDevice();
                    }
                } else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_DISCOVERY_STARTED");

                } else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
                    Log.d(TAG, "onReceive: ACTION_ACL_CONNECTED");
                    // A link to some device has come up: the global flag records it, and
                    // callGalleryScreen hides the loader and shows the list container again.
                    Global.connectedPreviously = true;
                    callGalleryScreen();
                } else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {

                    Log.d(TAG, "onReceive: ACTION_CONNECTION_STATE_CHANGED");
                } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
                    // When discovery ends the progress bar is hidden and the flag cleared, so the
                    // next search can show it again.
                    progress_bar.setVisibility(View.GONE);
                    isAlertDialogShowing = false;
                    //figure out if any paired devices is there are nearby or not
                    Log.d(TAG, "onReceive: ACTION_DISCOVERY_FINISHED");
                    // Skipped while the main title holds the connecting text set by
                    // ConnectivityDeviceInfo, so the end of a scan cannot replace the connection
                    // loader with the list. Otherwise, one or more rows gives the found layout and
                    // zero rows gives the not-found layout with instructions.
                    if(!textViewMainTitle.getText().equals(getString(R.string.str_connecting_to_internet))){
                        if (adapter != null) {
                            if (adapter.getItemCount() > 0) {
                                textViewMainTitle.setText(R.string.str_printer_found);
                                textViewTitle.setText(R.string.str_printer_found_text);
                                // Reinstalled because the titles changed; collapseToolbarActionBar
                                // first removes the previous listener.
                                collapseToolbarActionBar();
                                printerListFirstLinearlayout.setVisibility(View.VISIBLE);
                                findPrinterLinearlayout.setVisibility(View.VISIBLE);
                                progress_bar_more_printers.setVisibility(View.GONE);
                                noPrinterListLinearlayout.setVisibility(View.GONE);
                                instructionViewLinearlayout.setVisibility(View.GONE);
                                couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
                            }else{
                                textViewMainTitle.setText(R.string.str_find_your_device_text);
                                textViewTitle.setText(R.string.str_find_your_device);
                                collapseToolbarActionBar();
                                printerListFirstLinearlayout.setVisibility(View.GONE);
                                noPrinterListLinearlayout.setVisibility(View.VISIBLE);
                                instructionViewLinearlayout.setVisibility(View.VISIBLE);
                                couldntfindPrinterTextView.setText(getString(R.string.str_couldnt_find_printer));
                            }
                        }
                    }
                } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
                    BluetoothDevice bluetoothDevice = null;
                    try {
                        // A device passes only if its major class is IMAGING, its name is
                        // non-empty, it is not already in mAvailableBTDeviceList, and its name
                        // contains the fixed marker. A device whose name is null throws at the log
                        // call and is skipped by the catch below.
                        bluetoothDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                        Log.d(TAG, "onReceive: ACTION_FOUND: " + bluetoothDevice.getName());
                        int btClass = bluetoothDevice.getBluetoothClass().getMajorDeviceClass();
                        if (btClass == BluetoothClass.Device.Major.IMAGING) {
                            Log.d(TAG, "onReceive: Imaging Device: ");
                            if (bluetoothDevice.getName().equals("")) {
                                Log.d(TAG, "onReceive: " + bluetoothDevice.getAddress() + " has not name");
                            } else {
                                if (!mAvailableBTDeviceList.contains(bluetoothDevice)) {
                                    if (bluetoothDevice.getName().contains("Polaroid MINT")) {
                                            // The label reflects the bond, not a live link: any
                                            // paired device is labelled Connected even when it is
                                            // out of range.
                                            int bondState = bluetoothDevice.getBondState();
                                            String state = "Disconnected";
                                            if (bondState == BluetoothDevice.BOND_BONDED) {
                                                state = "Connected";
                                            }
                                            DeviceItem item = new DeviceItem(bluetoothDevice.getName(), bluetoothDevice.getAddress(), state, bluetoothDevice);

                                            // Bonded devices go only into bluetoothDeviceList, so
                                            // isContainDevice on the address is what stops a
                                            // paired printer from being listed twice in one scan.
                                            if (bondState == BluetoothDevice.BOND_BONDED) {
                                                // device is paired
                                            if (!isContainDevice(bluetoothDeviceList, item)) {
                                            //store bluetooth device in db
                                              boolean deviceAlreadyInList = false;
                                              if(localDbList.size()!=0){
                                                for (int i=0;i<localDbList.size();i++){
                                                  // A stored entry with the same address gives the
                                                  // item its saved name, and the database insert is
                                                  // skipped because the device is already recorded.
                                                  if(localDbList.get(i).getBluetoothMacAdd().equals(item.getDevice().getAddress())){
                                                    deviceAlreadyInList = true;
                                                    item.setDeviceName(localDbList.get(i).getBluetoothName());
                                                    BluetoothDeviceInfo info = new BluetoothDeviceInfo();
                                                    info.setBluetoothDevice(bluetoothDevice);
                                                    // The address loses its colons and is compared with
                                                    // Global.macAddressToMap ignoring case. For example
                                                    // AA:BB:CC:11:22:33 becomes AABBCC112233, which
                                                    // matches aabbcc112233, so that row starts selected
                                                    // and connected; all other rows start unselected.
                                                    String macAddress = item.getDevice().getAddress();
                                                    if (!AppUtil.isStringEmpty(macAddress)) {
                                                      macAddress = macAddress.replace(":", "");
                                                    }
                                                    // mark the device matching the mapped MAC address as connected
                                                    if (Global.macAddressToMap.equalsIgnoreCase(macAddress)) {
                                                      info.setSelected(true);
                                                      info.setConnected(true);
                                                    } else {
                                                      info.setSelected(false);
                                                      info.setConnected(false);
                                                    }
                                                    bluetoothDeviceList.add(info);
                                                    Log.i(TAG,"device added to list");
                                                    break;}
                                                }
                                              }
                                              if(!deviceAlreadyInList){
                                                BluetoothDeviceInfo info = new BluetoothDeviceInfo();
                                                info.setBluetoothDevice(bluetoothDevice);
                                                String macAddress = item.getDevice().getAddress();
                                                if (!AppUtil.isStringEmpty(macAddress)) {
                                                  macAddress = macAddress.replace(":", "");
                                                }
                                                // mark the device matching the mapped MAC address as connected
                                                if (Global.macAddressToMap.equalsIgnoreCase(macAddress)) {
                                                  info.setSelected(true);
                                                  info.setConnected(true);
                                                } else {
                                                  info.setSelected(false);
                                                  info.setConnected(false);
                                                }
                                                bluetoothDeviceList.add(info);
                                                Log.i(TAG,"device added to list");
                                                // Only devices not found in localDbList are
                                                // inserted, each with its address and name.
                                                bluetoothDb.insertBluetoothDevice(item.getDevice().getAddress(),item.getDevice().getName());
                                              }
                                                // Counted only in the bonded branch; unbonded
                                                // additions do not update it.
                                                deviceCount = bluetoothDeviceList.size();
                                            }
                                            } else {
                                           //not a paired device
                                            if (!isContainDevice(bluetoothDeviceList, item)) {
                                            //store bluetooth device in db
                                              boolean deviceAlreadyInList = false;
                                              if(localDbList.size()!=0){
                                                for (int i=0;i<localDbList.size();i++){
                                                  if(localDbList.get(i).getBluetoothMacAdd().equals(item.getDevice().getAddress())){
                                                    deviceAlreadyInList = true;
                                                    item.setDeviceName(localDbList.get(i).getBluetoothName());
                                                    BluetoothDeviceInfo info = new BluetoothDeviceInfo();
                                                    info.setBluetoothDevice(bluetoothDevice);
                                                    info.setSelected(false);
                                                    info.setConnected(false);
                                                    bluetoothDeviceList.add(info);
                                                    Log.i(TAG,"device added to list");
                                                    mAvailableBTDeviceList.add(bluetoothDevice);
                                                    break;
                                                  }
                                                }
                                              }
                                           if(!deviceAlreadyInList){
                                             BluetoothDeviceInfo info = new BluetoothDeviceInfo();
                                             info.setBluetoothDevice(bluetoothDevice);
                                             info.setSelected(false);
                                             info.setConnected(false);
                                             bluetoothDeviceList.add(info);
                                             Log.i(TAG,"device added to list");
                                             mAvailableBTDeviceList.add(bluetoothDevice);
                                             bluetoothDb.insertBluetoothDevice(item.getDevice().getAddress(),item.getDevice().getName());
                                           }
                                        }
                                     }
                                            // Refreshes the rows after a matching device, then
                                            // shows the list if it now has any rows.
                                            adapter.notifyDataSetChanged();
                                        showPrintersList();
                                    }

                                }
                            }
                            // Runs for every named imaging device, even one filtered out above, so
                            // the list and layout refresh on each such result.
                            adapter.notifyDataSetChanged();
                            showPrintersList();
                            int v = mAvailableBTDeviceList.size();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }catch(Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * Linear scan by device address that stops at the first match. An empty list returns false,
     * and a null address on either side throws.
     */
    public boolean isContainDevice(ArrayList<BluetoothDeviceInfo> lst, DeviceItem model) {
        boolean isAleadyExit = false;
        for (int i = 0; i < lst.size(); i++) {
            if (lst.get(i).getBluetoothDevice().getAddress().equals(model.getDevice().getAddress())) {
                isAleadyExit = true;
                break;
            }
        }
        return isAleadyExit;
    }



    // Called when a printer is chosen from the list; connects to it unless it is already connected.
    @Override
    public void ConnectivityDeviceInfo(BluetoothDevice device, int mPosition,
                                       boolean isConnecetdFlag) {
        try {
            // A row that is already connected needs no work: discovery stops and the activity
            // closes. Otherwise discovery is stopped first, since an active scan slows pairing,
            // and the loader replaces the list.
            if (isConnecetdFlag) {
                stopBluetoothDiscovery();
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.str_your_printer_is_connected), Toast.LENGTH_SHORT).show();
                getActivity().finish();
            } else {
                stopBluetoothDiscovery();
                printListLinearlayout.setVisibility(View.GONE);
                loadergifImageView.setVisibility(View.VISIBLE);
                // The row is marked and the device name is stored for later screens before the
                // background task starts.
                adapter.setSelected(mPosition);
                BTDevice = device;
                DataManager.getInstance().setBtName(BTDevice.getName());
                // This title also acts as a marker: the discovery-finished branch checks for it
                // and leaves the layout alone while a connection is in progress.
                textViewMainTitle.setText(R.string.str_connecting_to_internet);
                textViewTitle.setText(R.string.str_connecting_to_internet);
                new DeviceConnectionAsyncTask(mPosition).execute(device);
            }
        } catch (Exception ex)
        {
            // If anything above throws, the loader is hidden and the found titles come back; the
            // list container stays in whatever state it reached.
            loadergifImageView.setVisibility(View.GONE);
            textViewMainTitle.setText(R.string.str_printer_found);
            textViewTitle.setText(R.string.str_printer_found_text);
        }
    }

    private void pairDevice(BluetoothDevice device) {
        try {
            // createBond is invoked through reflection and its return value is ignored. Bonding
            // proceeds asynchronously, and connectDevice polls the bond state to learn the
            // outcome.
            Method m = device.getClass().getMethod("createBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            Log.e("OnBoardPrinterList", e.getMessage());
        }
    }

    /**
     * Removes the bond of each device in the list through reflection; a failure on one device is
     * ignored and the loop moves on to the next.
     */
    private void unPairAllDevice() {
        if (devices.size()>0){
            for (BluetoothDevice device:devices) {
                try {
                    @SuppressWarnings("rawtypes")
                    Method m = device.getClass().getMethod("removeBond", (Class[]) null);
                    m.invoke(device, (Object[]) null);
                } catch (Exception e) {
                }

            }
        }

    }

    private void callGalleryScreen() {
        // Returns from the loader to the list container and hides the first list section once a
        // link has been reported.
        loadergifImageView.setVisibility(View.GONE);
        printListLinearlayout.setVisibility(View.VISIBLE);
        printerListFirstLinearlayout.setVisibility(View.GONE);
    }

    /**
     * Does the slow Bluetooth work off the main thread: it clears old bonds, starts pairing if the
     * device is unbonded, then calls connectDevice, which blocks while waiting for the bond. UI
     * changes from that path go through runOnUiThread.
     */
    public class DeviceConnectionAsyncTask extends AsyncTask<BluetoothDevice, Void, Void> {

        int mposition;

        public DeviceConnectionAsyncTask(int mposition) {
            this.mposition = mposition;
        }

        @Override
        protected Void doInBackground(BluetoothDevice... device) {

            unPairAllDevice();
            try {
                // A device that is already bonding or bonded is not paired again; connectDevice
                // simply waits for BOND_BONDED.
                if (device[0].getBondState() == BluetoothDevice.BOND_NONE) {
                    Log.d(TAG, "onItemClick: PAiring Device");
                    pairDevice(device[0]);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            deviceAddress = device[0].getAddress();
            connectDevice(device[0].getAddress(), mposition);
            return null;
        }
    }

    public void connectDevice(final String devAddr,final int pos) {
        // Runs on the task's background thread. pos is kept for marking the row disconnected on
        // failure, and an empty or null address connects nothing.
        this.pos = pos;
        if (devAddr != null && !devAddr.equals("")) {

            try {
                BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                // The device is looked up again by address, so the bond state polled below comes
                // from a fresh BluetoothDevice object.
                final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(devAddr);
                int bondState = device.getBondState();
                //long time before the call is executed
                long timeBefore = System.currentTimeMillis();
                // Waits at most ten seconds for the bond. Started at t = 5,000 ms, maxWaitTime is
                // 15,000 ms, and the loop ends at the first check that sees BOND_BONDED or once
                // the clock passes 15,000 ms.
                long maxWaitTime = timeBefore + 10000L;//10second wait time

                while (System.currentTimeMillis() < maxWaitTime && device.getBondState() != BluetoothDevice.BOND_BONDED) {

                }
                final String deviceAddr = devAddr;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The outcome is applied on the UI thread. A bonded device leads to a
                        // connect request after 500 ms; otherwise the list comes back, the row is
                        // marked disconnected and a not-paired toast is shown.
                        if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    try {
                                        if (bluetoothDb != null) {
                                            // deleteAll followed by the insert leaves the chosen
                                            // device as the only stored entry.
                                            bluetoothDb.deleteAll();
                                            bluetoothDb.insertBluetoothDevice(device.getAddress(),device.getName());
                                        }
                                        // The connection is started by whatever component handles
                                        // this action with the device_address extra; this screen
                                        // then learns of the link through ACTION_ACL_CONNECTED in
                                        // mReceiver.
                                        Intent serviceIntent = new Intent("CONNECT_REQUEST_ACTION");
                                        serviceIntent.putExtra("device_address", deviceAddr);
                                        getActivity().sendBroadcast(serviceIntent);
                                    } catch (Exception e) {
                                        // If storing or broadcasting fails, the found-printer
                                        // section comes back without the loader, and the row is
                                        // shown as disconnected.
                                        printListLinearlayout.setVisibility(View.GONE);
                                        findPrinterLinearlayout.setVisibility(View.VISIBLE);
                                        progress_bar_more_printers.setVisibility(View.GONE);
                                        loadergifImageView.setVisibility(View.GONE);
                                        adapter.setDisconnected(pos);
                                        Toast.makeText(getActivity(), getActivity().getString(R.string.str_unable_to_connect), Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }, 500L);
                        } else {
                            loadergifImageView.setVisibility(View.GONE);
                            printListLinearlayout.setVisibility(View.VISIBLE);
                            textViewMainTitle.setText(R.string.str_printer_found);
                            textViewTitle.setText(R.string.str_printer_found_text);
                            adapter.setDisconnected(pos);
                            Toast.makeText(getActivity(), getActivity().getString(R.string.device_not_paired), Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.d(TAG, "onCreate: got deviceAddress" + devAddr);
        } else {
            Toast.makeText(getActivity(), getActivity().getString(R.string.device_address_not), Toast.LENGTH_LONG).show();
        }

    }

    @Override
    public void notifyAlreadyConnected(Boolean isConnecetdFlag) {
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Only the bar is hidden; isAlertDialogShowing keeps its value until
            // handlePrinterListSearchAgain resets it at the next search.
            progress_bar.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }


    private void handleOkClick() {
    }

    /**
     * Handles the dialog shown after a permanent denial: the positive button opens the system
     * settings with request code 101, and the negative one closes every activity in the task.
     */
    private class OnPermissionRationaleClickListener implements UIUtilHelper.AlertDialogPermissionBoxClickInterface{

    @Override
    public void onButtonClicked(boolean isPositiveButtonClicked) {
        if (isPositiveButtonClicked) {
            DeviceManager.openSettings(getActivity(), 101);
        } else {
            ActivityCompat.finishAffinity(getActivity());
        }
    }
}

    /**
     * Callbacks a host can implement for back navigation and for a chosen connection.
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();

        void onCOnnectionSelected();
    }
}
