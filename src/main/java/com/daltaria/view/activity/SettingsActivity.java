/*
 * Shows the printer and account settings screen and keeps its printer status, battery icon and
 * firmware label in step with Bluetooth and printer events. onResume draws the current state and
 * registers bluetoothReceiver. The receiver's branches call changePrinterConnectionStatus,
 * checkIfDevicePrinting, onFwUpdateAvailableHandleUi and setBatteryState, reading shared state
 * such as Global.printerStatus and AccessoryInfo. onPause unregisters the receiver and stops the
 * battery poll, so the two methods must stay paired. The poll is a self-reposting Handler task,
 * and the last battery reading is kept in SharePreference so it can be redrawn on return. Taps go
 * through onClick to helpers that open other screens, ask to enable Bluetooth or sign the user out
 * after a fixed three-second delay.
 */
package com.daltaria.view.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebIconDatabase;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.analytics.predifined.LoggedOutAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.TapMenuItemAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.Model.ErrorMessage;
import com.daltaria.R;
import com.daltaria.controller.dialogfragments.CameraStorageDialogFragment;
import com.daltaria.controller.helper.MultiClickPreventer;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.minthelper.BluetoothDb;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.NetworkUtils;
import com.daltaria.controller.util.UIUtilHelper;
import com.daltaria.customevents.CameraPermissionAccessEvent;
import com.daltaria.customevents.CameraPermissionDeniedEvent;

import io.shipbook.shipbooksdk.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.facebookphotopicker.NewFacebookLoginActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * The main settings screen of the application, which caters for connection to the printer, and controls signing in/out
 * to the platform
 */
public class SettingsActivity extends BaseActivity implements View.OnClickListener, CameraStorageDialogFragment.CameraStorageClickListener, BaseActivity.Messanger {
    /**
     * Constants
     */
    private final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * Request code used with enableBluetoothIntent in startActivityForResult; onActivityResult
     * matches on it to pick out the user's answer to the Bluetooth enable prompt from any other
     * result.
     */
    public static final int ENABLE_BT_REQUEST_CODE = 131;

    /**
     * Services/Helpers
     */
    private BluetoothAdapter mBtAdapter;

    /**
     * User-interface views
     */
    private LinearLayout seetingsLinearlayout;
    private LinearLayout mintTitleLinearlayout;
    private AppBarLayout appBarLayout;
    private ImageView cameraImageView, galleryImageView, imageViewConnectPrinter, imageViewConnectPrinterBtn, imageViewConnectPrinterSub;
    private LinearLayout legalLinearLayout, linearlayoutToolbar, linearlayoutConnectPrinter, linearlayoutConnectPrinterBtn,
            logoutLinearLayout, aboutLinearLayout, supportLinearLayout, qickTipsLinearLayout, buyPaperLinearLayout, connectLinearlayout, socialLinearLayout;
    private TextView mintMainTitle, buyPaperTextView, textViewConnectPrinterbtn, textViewMintTitle, textViewConnectPrinter,
            quickTipsTextView, supportTextView, aboutTextView, logoutTextView, legalTextView;
    private CardView quickTipsCardView;
    private ImageView imageViewConnect;
    private TextView textViewConnect;
    private TextView mTvJointMint;
    private TextView textViewConnection, firmwareUpdateTextView;
    private LinearLayout linearLayoutConnection;
    private ImageView imageViewBatteryStatus;
    private CardView firmwareCardView;
    private LinearLayout linearLayoutJoinMint;


    /**
     * Class fields
     */
    private boolean isBluetoothOn = false;
    /**
     * Firmware update flag as last computed by onFwUpdateAvailableHandleUi; handleFirmwareUpdate
     * forwards it to the firmware screen, so it is only as fresh as the last call of that method.
     */
    private boolean isFWAvailable = false;
    /**
     * Poll handler, non-null from the moment requestBatteryStatus starts the poll until
     * stopRequestingBatteryStatus clears it; the null state is what lets the poll be started again
     * later.
     */
    private Handler batteryHandler;
    private Runnable batteryHandlerTask;
    /**
     * Built once in onCreate and reused by handleConnectPrinter each time the system prompt to
     * turn Bluetooth on is needed.
     */
    Intent enableBluetoothIntent;

    /**
     * One receiver serves both the system Bluetooth actions and the app's own string actions; each
     * branch refreshes only the views that its event can change.
     */
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {


        @Override
        public void onReceive(Context context, Intent intent) {
            // Every failure inside is reported as an error event and swallowed, so a bad broadcast
            // cannot crash the screen. This includes a null action reaching action.equals.
            try {
                Log.e(TAG, "onReceive: bluetoothReceiver");
                String action = intent.getAction();

                /**
                 *  Detect changes in bluetooth state
                 */
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // EXTRA_STATE defaults to BluetoothAdapter.ERROR when missing, which matches
                    // neither case, so such an intent leaves the views unchanged; the turning-on
                    // and turning-off states are ignored the same way.
                    int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (newState) {
                        case BluetoothAdapter.STATE_ON:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_ON");
                            changePrinterConnectionStatus();
                            break;

                        case BluetoothAdapter.STATE_OFF:
                            Log.e(TAG, "onReceive: bluetoothReceiver : STATE_OFF");
                            changePrinterConnectionStatus();
                            break;
                    }

                }
                /**
                 *  Detect if printing has finished, an error was acknowledged or a device connected
                 */
                else if (intent.getAction().equals("ALERT_PRINT_FINISH") || intent.getAction().equals("ERROR_MESSAGE_ACKNOWLEDGEMENT") || intent.getAction().equals("ALERT_DEVICE_CONNECTED")) {
                    // The print-finished, error-acknowledged and connected events redraw the
                    // firmware label, then the connection views, then checkIfDevicePrinting. That
                    // last call must follow changePrinterConnectionStatus so a running print can
                    // replace the plain connected label it just set.
                    onFwUpdateAvailableHandleUi();
                    changePrinterConnectionStatus();
                    checkIfDevicePrinting();
                }
                /**
                 *  Detect if device has disconnected
                 */
                else if (intent.getAction().equals("ALERT_DEVICE_DISCONNECTED")) {
                    // Here checkIfDevicePrinting runs before changePrinterConnectionStatus, so the
                    // disconnected views drawn last win over any connected views it may have set.
                    checkIfDevicePrinting();

                    changePrinterConnectionStatus();
                    imageViewBatteryStatus.setVisibility(View.GONE);
                    stopRequestingBatteryStatus();
                }
                /**
                 *  PRINTER response received.
                 */
                else if (action.equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    // The reading is only used while PRINT_CMD_ISSUED is false; otherwise the
                    // stored value and the icon keep their previous state. It is stored as a
                    // string so checkAndUpdateBatteryStatus can parse it back the next time the
                    // printer shows as connected.
                    final boolean isPrintCMDIssued = SharePreference.getBoolean(SettingsActivity.this, "PRINT_CMD_ISSUED");
                    if (!isPrintCMDIssued) {
                        SharePreference.putdata(SettingsActivity.this, Global.printerPreviousBatteryStatus, String.valueOf(AccessoryInfo.batteryStatus));
                        setBatteryState();
                    }
                    // The firmware label is refreshed for every response, whether or not the
                    // battery reading was used.
                    onFwUpdateAvailableHandleUi();
                }

            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
                e.printStackTrace();
            }
        }
    };

    /**
     * On activity create
     *
     * @param savedInstanceState - A Bundle containing the previous state of the activity
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before initializeView, and initializeView before the calls
        // below, since they all dereference the view fields that it fills.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        enableBluetoothIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        // Marks this screen as the foreground one in the shared globals and resets
        // MainActivity.resumeStatus to false on each creation.
        Global.forgroundActivity = "SettingsActivity";
        MainActivity.resumeStatus = false;

        // Passes this activity as the BaseActivity.Messanger; its two callbacks near the end of
        // the class both just redraw the connection status.
        super.setPostman(this);
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("settings"));
        collapseToolbarAction();
        setTypeface();
        addClickListener();
        hideAndShowSocialLayout();
    }

    /**
     * Exactly one of the two entries is visible: when KEY_PREF_I_LL_DO_IT_LATER is true the join
     * entry is shown and logout hidden, otherwise the reverse.
     */
    private void hideAndShowSocialLayout() {
        if (SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER")) {
            linearLayoutJoinMint.setVisibility(View.VISIBLE);
            logoutLinearLayout.setVisibility(View.GONE);
        } else {
            linearLayoutJoinMint.setVisibility(View.GONE);
            logoutLinearLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Store reference to views of activity
     */
    private void initializeView() {
        // Every field read later by setTypeface, addClickListener, the receiver and the status
        // methods is assigned here. A view left out would surface as a NullPointerException at its
        // first use.
        linearLayoutJoinMint = findViewById(R.id.linearLayoutJoinMint);
        socialLinearLayout = findViewById(R.id.socialLinearLayout);
        cameraImageView = (ImageView) findViewById(R.id.cameraImageView);
        galleryImageView = (ImageView) findViewById(R.id.galleryImageView);
        imageViewConnectPrinter = (ImageView) findViewById(R.id.imageViewConnectPrinter);
        imageViewConnectPrinterBtn = (ImageView) findViewById(R.id.imageViewConnectPrinterbtn);
        imageViewConnectPrinterSub = (ImageView) findViewById(R.id.imageViewConnectPrinterSub);
        legalLinearLayout = (LinearLayout) findViewById(R.id.legalLinearLayout);
        linearlayoutToolbar = (LinearLayout) findViewById(R.id.linearlayoutToolbar);
        linearlayoutToolbar = (LinearLayout) findViewById(R.id.linearlayoutToolbar);
        linearlayoutConnectPrinter = (LinearLayout) findViewById(R.id.linearlayoutConnectPrinter);
        linearlayoutConnectPrinterBtn = (LinearLayout) findViewById(R.id.linearlayoutConnectPrinterBtn);
        logoutLinearLayout = findViewById(R.id.logoutLinearLayout);
        aboutLinearLayout = findViewById(R.id.aboutLinearLayout);
        supportLinearLayout = findViewById(R.id.supportLinearLayout);
        qickTipsLinearLayout = findViewById(R.id.qickTipsLinearLayout);
        buyPaperLinearLayout = findViewById(R.id.buyPaperLinearLayout);
        seetingsLinearlayout = (LinearLayout) findViewById(R.id.seetingsLinearlayout);
        connectLinearlayout = (LinearLayout) findViewById(R.id.connectLinearlayout);
        mintTitleLinearlayout = (LinearLayout) findViewById(R.id.mintTitleLinearlayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        textViewConnectPrinterbtn = (TextView) findViewById(R.id.textViewConnectPrinterbtn);
        textViewMintTitle = (TextView) findViewById(R.id.textViewMintTitle);
        textViewConnectPrinter = (TextView) findViewById(R.id.textViewConnectPrinter);
        mintMainTitle = (TextView) findViewById(R.id.mintMainTitle);
        buyPaperTextView = (TextView) findViewById(R.id.buyPaperTextView);
        quickTipsTextView = (TextView) findViewById(R.id.quickTipsTextView);
        supportTextView = (TextView) findViewById(R.id.supportTextView);
        aboutTextView = (TextView) findViewById(R.id.aboutTextView);
        logoutTextView = (TextView) findViewById(R.id.logoutTextView);
        legalTextView = (TextView) findViewById(R.id.legalTextView);
        firmwareUpdateTextView = (TextView) findViewById(R.id.firmwareUpdateTextView);
        quickTipsCardView = (CardView) findViewById(R.id.quickTipsCardView);
        firmwareCardView = (CardView) findViewById(R.id.firmwareCardView);
        imageViewConnect = (ImageView) findViewById(R.id.imageViewConnect);
        textViewConnect = (TextView) findViewById(R.id.textViewConnect);
        mTvJointMint = findViewById(R.id.textViewJoinMint);
        textViewConnection = (TextView) findViewById(R.id.textViewConnection);
        linearLayoutConnection = (LinearLayout) findViewById(R.id.linearLayoutConnection);
        imageViewBatteryStatus = (ImageView) findViewById(R.id.imageViewBatteryStatus);
    }

    /**
     * Set custom fonts for layout
     */
    private void setTypeface() {
        // Both faces are loaded from the app assets on each call; createFromAsset throws if a font
        // file is absent from the assets.
        Typeface myCustomFont = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Medium.ttf");
        Typeface myCustomFontRegular = Typeface.createFromAsset(getAssets(),
                "fonts/Montserrat-Regular.ttf");
        legalTextView.setTypeface(myCustomFont);
        mintMainTitle.setTypeface(myCustomFont);
        textViewConnectPrinterbtn.setTypeface(myCustomFontRegular);
        textViewConnectPrinter.setTypeface(myCustomFontRegular);
        textViewMintTitle.setTypeface(myCustomFont);
        buyPaperTextView.setTypeface(myCustomFont);
        quickTipsTextView.setTypeface(myCustomFont);
        supportTextView.setTypeface(myCustomFont);
        aboutTextView.setTypeface(myCustomFont);
        logoutTextView.setTypeface(myCustomFont);
        legalTextView.setTypeface(myCustomFont);
        textViewConnect.setTypeface(myCustomFontRegular);
    }

    /**
     * Handles the support click listener which handles when the user wants to contact support via email
     */
    private void handleSupport() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("support", "settings(support)"));
        // ACTION_SENDTO with a mailto: URI limits the chooser to apps that handle email. The
        // address, subject and body all come from string resources.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + getString(R.string.send_email)));
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.email_subject));
        emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_text));
        emailIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // With no matching app startActivity throws ActivityNotFoundException, which is
            // reported and turned into a short toast instead of a crash.
            startActivity(Intent.createChooser(emailIntent, "Send mail..."));
        } catch (ActivityNotFoundException exception) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(exception.getMessage(),"settings"));
            Toast.makeText(getBaseContext(), R.string.there_are_no_email_clients_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Add click listeners to views and classes
     */
    private void addClickListener() {
        // All views share this activity as their listener and onClick dispatches on the view id,
        // so a view added here also needs a matching case there.
        cameraImageView.setOnClickListener(this);
        galleryImageView.setOnClickListener(this);
        legalLinearLayout.setOnClickListener(this);
        firmwareCardView.setOnClickListener(this);
        buyPaperLinearLayout.setOnClickListener(this);
        logoutLinearLayout.setOnClickListener(this);
        logoutTextView.setOnClickListener(this);
        mTvJointMint.setOnClickListener(this);
        aboutLinearLayout.setOnClickListener(this);
        supportLinearLayout.setOnClickListener(this);
        qickTipsLinearLayout.setOnClickListener(this);
        linearlayoutConnectPrinter.setOnClickListener(this);
        linearlayoutConnectPrinterBtn.setOnClickListener(this);
        linearLayoutConnection.setOnClickListener(this);
        connectLinearlayout.setOnClickListener(this);
        socialLinearLayout.setOnClickListener(this);
        linearLayoutJoinMint.setOnClickListener(this);
    }

    /**
     * On resume
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The global context is pointed at this activity on every resume, so code using it reaches
        // the visible settings screen.
        Global.mGlobalContext = SettingsActivity.this;
        // The camera grant check runs before the try block, so the one-time access event is logged
        // even if the status redraw throws.
        cameraAccessEvent();
        try {
            // The views are redrawn before the receiver is registered, so changes made while the
            // screen was paused are shown; events arriving afterwards are handled by
            // bluetoothReceiver.
            changePrinterConnectionStatus();
            onFwUpdateAvailableHandleUi();
            checkIfDevicePrinting();
            // One filter per action. The system Bluetooth actions are registered as exported
            // because the system sends them. The app's own string actions are registered as not
            // exported, so other apps cannot deliver them.
            IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
            IntentFilter intentFilter1 = new IntentFilter("ALERT_DEVICE_DISCONNECTED");
            IntentFilter intentFilter2 = new IntentFilter("ALERT_PRINT_FINISH");
            IntentFilter intentFilter3 = new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT");
            IntentFilter intentFilter4 = new IntentFilter("ALERT_DEVICE_CONNECTED");
            IntentFilter intentFilter5 = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            IntentFilter intentFilter6 = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            IntentFilter intentFilter7 = new IntentFilter("GET_ACCESSARY_INFO_RESPONSE");
            // Check android sdk version
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Register receiver for Android 8 and above
                registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter, Context.RECEIVER_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter1, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter2, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter3, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter4, Context.RECEIVER_NOT_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter5, Context.RECEIVER_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter6, Context.RECEIVER_EXPORTED);
                registerReceiver(bluetoothReceiver, intentFilter7, Context.RECEIVER_NOT_EXPORTED);
            } else {
                // Register receiver for Android 7 and below
                registerReceiver(bluetoothReceiver, intentFilter);
                registerReceiver(bluetoothReceiver, intentFilter);
                registerReceiver(bluetoothReceiver, intentFilter1);
                registerReceiver(bluetoothReceiver, intentFilter2);
                registerReceiver(bluetoothReceiver, intentFilter3);
                registerReceiver(bluetoothReceiver, intentFilter4);
                registerReceiver(bluetoothReceiver, intentFilter5);
                registerReceiver(bluetoothReceiver, intentFilter6);
                registerReceiver(bluetoothReceiver, intentFilter7);
            }
        } catch (NullPointerException e) {
            // Only NullPointerException is caught. It is logged, and everything after the throwing
            // call is skipped, including any receiver registration not yet done.
            Log.d("SetingsActivity", "" + e);
        }
    }

    /**
     * Logs the camera access event at most once per grant. IS_CAMERA_ACCESS is set here and
     * cleared in onRequestPermissionsResult when the permission is found denied, which re-arms the
     * event.
     */
    private void cameraAccessEvent() {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (!SharePreference.getBoolean(this, "IS_CAMERA_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new CameraPermissionAccessEvent("camera_permission_access"));
                SharePreference.putBoolean(this, "IS_CAMERA_ACCESS", true);
            }
        }
    }


    /**
     * Changes the view of the printing state on the screen depending on whether a printer is connected or not
     */
    private void changePrinterConnectionStatus() {
        // The adapter is re-read on every call and is null on devices without Bluetooth, which
        // takes the final branch. handleConnectPrinter and onActivityResult use the field as
        // stored here.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null) {
            // isBluetoothOn records only that the adapter is enabled, not that a printer is
            // linked. The click handlers use it to choose between opening FindDeviceActivity and
            // asking to turn Bluetooth on. When the adapter exists but is disabled, isBluetoothOn
            // is cleared and the disconnected views are shown.
            isBluetoothOn = mBtAdapter.isEnabled();
            if (isBluetoothOn && isPrinterConnected()) {
                // A firmware string of "0.0.0" while connected sends ACTION_GET_ACCESSORY_INFO.
                // The reply arrives as GET_ACCESSARY_INFO_RESPONSE in bluetoothReceiver, which
                // redraws the firmware label.
                if (AccessoryInfo.getFWVersionString().equals("0.0.0")) {
                    android.util.Log.d("FWTEST", "fw version error occurred - Version - " + AccessoryInfo.getFWVersionString());
                    android.util.Log.d("FWTEST", "Printer is connected - sending accessory info broadcast to get correct fw version ");
                    Intent intent = new Intent("ACTION_GET_ACCESSORY_INFO");
                    sendBroadcast(intent);
                }
                // Set the views for a connected printer
                imageViewConnect.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_connected_new));
                textViewConnect.setText(R.string.str_connected);
                // INVISIBLE rather than GONE keeps the space of the connect prompt, so the layout
                // does not shift when the printer links.
                linearLayoutConnection.setVisibility(View.INVISIBLE);
                imageViewConnectPrinterSub.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_connected_green));
                // Battery display and polling are only started on this connected path; both
                // disconnected paths hide the icon and stop the poll.
                checkAndUpdateBatteryStatus();
                firmwareCardView.setVisibility(View.VISIBLE);
            } else {
                // Set the views for a disconnected printer
                linearLayoutConnection.setVisibility(View.VISIBLE);
                imageViewBatteryStatus.setVisibility(View.GONE);
                stopRequestingBatteryStatus();
                textViewConnect.setText(R.string.str_disconnected);
                imageViewConnect.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_disabled_new));
                // Global.connectedPreviously picks the prompt: red "solve it" text after an
                // earlier connection, blue "connect" text otherwise.
                if (Global.connectedPreviously) {
                    textViewConnection.setText(R.string.str_solve_it);
                    textViewConnection.setTextColor(getResources().getColor(R.color.btn_color_red));
                } else {
                    textViewConnection.setText(R.string.str_connect);
                    textViewConnection.setTextColor(getResources().getColor(R.color.btn_color_blue));
                }
                imageViewConnectPrinterSub.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_not_connected));
                firmwareCardView.setVisibility(View.GONE);
            }
        } else {
            // Set the views for a disconnected printer
            isBluetoothOn = false;
            linearLayoutConnection.setVisibility(View.VISIBLE);
            imageViewBatteryStatus.setVisibility(View.GONE);
            stopRequestingBatteryStatus();
            textViewConnect.setText(R.string.str_disconnected);
            imageViewConnect.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_disabled_new));
            if (Global.connectedPreviously) {
                textViewConnection.setText(R.string.str_solve_it);
                textViewConnection.setTextColor(getResources().getColor(R.color.btn_color_red));
            } else {
                textViewConnection.setText(R.string.str_connect);
                textViewConnection.setTextColor(getResources().getColor(R.color.btn_color_blue));
            }
            imageViewConnectPrinterSub.setImageDrawable(getResources().getDrawable(R.drawable.ic_blue_connected));
            firmwareCardView.setVisibility(View.GONE);
        }
    }

    /**
     * A printerStatus of 0 hides the battery icon. Otherwise the stored reading is restored into
     * AccessoryInfo and drawn, and polling starts unless the status is 2, the value
     * checkIfDevicePrinting shows as printing. For example, a stored "45" with status 1 draws
     * ic_battery_4 and starts the poll.
     */
    private void checkAndUpdateBatteryStatus() {
        if (Global.printerStatus != 0) {
            String prevStatus = SharePreference.getdata(this, Global.printerPreviousBatteryStatus);
            // An empty stored value skips the redraw and leaves the icon as it was, but the poll
            // can still start below.
            if (!prevStatus.isEmpty()) {
                try {
                    // If the stored text is not a number, the parse error is reported and
                    // setBatteryState still runs with whatever AccessoryInfo.batteryStatus already
                    // held.
                    AccessoryInfo.batteryStatus = Integer.parseInt(prevStatus);
                } catch (Exception e) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
                    e.printStackTrace();
                }
                setBatteryState();
            }
            if (Global.printerStatus != 2) {
                requestBatteryStatus();
            }
        } else {
            imageViewBatteryStatus.setVisibility(View.GONE);
        }
    }

    /**
     * Starting while a poll runs has no effect: the null check keeps repeated calls from
     * changePrinterConnectionStatus from stacking extra tasks.
     */
    private void requestBatteryStatus() {
        if (batteryHandler == null) {
            // new Handler() binds to the Looper of the thread that first starts the poll, so every
            // tick and repost runs on that thread.
            batteryHandler = new Handler();
            batteryHandlerTask = new Runnable() {
                @Override
                public void run() {
                    // A request is broadcast only when a printer is connected and one of the
                    // firmware flags is set; otherwise the tick only logs.
                    if (BluetoothConn.isConnectedToPrinter()) {
                        if (Global.isForceFWAvailable || Global.isFWAvailable) {
                            Intent intent = new Intent("ACTION_GET_ACCESSORY_INFO");
                            sendBroadcast(intent);
                            Log.d(TAG, "onCreate: ACTION_GET_ACCESSORY_INFO sendBroadcast");
                        }
                    } else {
                        Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
                    }
                    // Reposts every 10000 ms (ten seconds) whether or not a request was sent, so
                    // the loop only ends through stopRequestingBatteryStatus.
                    batteryHandler.postDelayed(batteryHandlerTask, 10000);
                }
            };
            // The first tick runs at once rather than after ten seconds, so a request can go out
            // as soon as the connected view is drawn.
            batteryHandlerTask.run();
        }
    }

    /**
     * Define behaviour of when the toolbar is scrolled
     */
    private void collapseToolbarAction() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            // -1 marks that the range has not been read yet; it is fetched on the first offset
            // callback, once the bar has been measured.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded to minus the total range when fully
                // collapsed. For example, with range 300 an offset of -300 gives 0, so the compact
                // toolbar shows and the large title hides. An offset of -120 gives 180 and falls
                // to the branches below.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    linearlayoutToolbar.setVisibility(View.VISIBLE);
                    mintTitleLinearlayout.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    linearlayoutToolbar.setVisibility(View.GONE);
                    mintTitleLinearlayout.setVisibility(View.VISIBLE);
                } else {
                    mintTitleLinearlayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Handles click listener events depending on the view
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // User clicked camera
            case R.id.cameraImageView:
                handleCameraClick();
                break;
            // User clicked linked printer
            case R.id.linearlayoutConnectPrinter:
                // A tap while Bluetooth is off does nothing here; turning it on is left to
                // linearLayoutConnection.
                if (isBluetoothOn) {
                    intent = new Intent(SettingsActivity.this, FindDeviceActivity.class);
                    overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                    startActivity(intent);
                }
                break;
            //User clicked connect printer
            case R.id.connectLinearlayout:
                Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("connect_printer", "settings(connect_printer)"));
                // The check compares the displayed text, so the tap does nothing while the label
                // reads disconnected or shows the printing text set by checkIfDevicePrinting.
                if (textViewConnect.getText().equals(getString(R.string.str_connected))) {
                    if (isBluetoothOn) {
                        intent = new Intent(SettingsActivity.this, FindDeviceActivity.class);
                        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                        startActivity(intent);
                    }
                }
                break;
            // User clicked connect printer
            case R.id.linearLayoutConnection:
                Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("connect_printer", "settings(connect_printer)"));
                handleConnectPrinter();
                break;
            //User clicked gallery
            case R.id.galleryImageView:
                handleGalleryClick();
                break;
            // User clicked support
            case R.id.supportLinearLayout:
                handleSupport();
                break;
            // User clicked tips
            case R.id.qickTipsLinearLayout:
                handleQuickTips();
                break;
            // User clicked buy paper
            case R.id.buyPaperLinearLayout:
                handleBuyPaper();
                break;
            // The join text and the join row both pass the view to MultiClickPreventer before
            // starting the delayed sign-out flow in handleJoinMint.
            case R.id.textViewJoinMint:
                MultiClickPreventer.avoidDoubleClicks(v);
                handleJoinMint();
                break;
            // User clicked legal
            case R.id.legalLinearLayout:
                handleLegalClick();
                break;
            // User clicked firmware update
            case R.id.firmwareCardView:
                // Firmware updates are refused while BluetoothConnController.isPrinting is set;
                // the busy error is built from BluetoothConn.ErrorBusy and shown as the printing
                // error popup.
                if (!BluetoothConnController.isPrinting) {
                    handleFirmwareUpdate();
                } else {
                    ErrorMessage errorMessage = BluetoothConn.getPrintError(BluetoothConn.ErrorBusy, SettingsActivity.this);
                    AppUtil.showPrintingErrorMsgPopUP(SettingsActivity.this, errorMessage.getImageResId(), errorMessage.getErrorTitle(), errorMessage.getErrorDesc(), BluetoothConn.ErrorBusy, "", null, null);
                }
                break;
            // User clicked logout
            case R.id.logoutLinearLayout:
                handleLogoutFunctionlaity();
                break;
            case R.id.linearLayoutJoinMint:
                MultiClickPreventer.avoidDoubleClicks(v);
                handleJoinMint();
                break;
            // The logout row and its text both lead to the same confirmation dialog.
            case R.id.logoutTextView:
                handleLogoutFunctionlaity();
                break;
            case R.id.socialLinearLayout:
                handleSocialClick();
                break;
            case R.id.aboutLinearLayout:
                handleAboutRedirection();
                break;
        }
    }

    /**
     * Sends the user to the sign-up screen after clearing linked sources. It sets USER_ELEVATE
     * unless the user is an offline guest and starts a Google logout. After 3000 ms it clears
     * stored source data, the login and saved Bluetooth records. Unlike handleLogout it finishes
     * no activity and leaves KEY_PREF_FIRST_TIME alone.
     */
    private void handleJoinMint() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("join_mint", "settings(join_mint)"));
        if (!SharePreference.getBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE")) {
            SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", true);
        }
        ProgressDialog progressDialog = UIUtilHelper.showCustomLoader(this);

        // Every listener callback is empty, so only the act of starting the Google logout matters;
        // its outcome is not waited for.
        NewGoogleLoginActivity.startGoogleActivity("googleLogout", this, new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
            @Override
            public void onAlbumFetchError(Exception exception) {

            }

            @Override
            public void onAlbumFetchSuccessFromLocal(String albumId, ArrayList<Photo> photo) {

            }

            @Override
            public void onAlbumFetchSuccessFromServer(String albumId, ArrayList<Photo> photo) {

            }

            @Override
            public void onAlbumHasNextToken(String albumId, String nextPageToken) {

            }

            @Override
            public void onLoginSuccess(String userId, String userFirstName, String userLastName) {
            }
        });

        // The clearing runs on the state present when the delay ends, not when the tap happened,
        // and the loader stays up for the whole delay.
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UIUtilHelper.dismissDialog(progressDialog);
                InstagramPhotoPicker.logoutFb(SettingsActivity.this);
                InstagramPhotoPicker.logoutInsta(SettingsActivity.this);
                InstagramPhotoPicker.logoutDropbox(SettingsActivity.this);
                InstagramPhotoPicker.logoutGoogle(SettingsActivity.this);
                // The rating counters are reset only if no rating was submitted, so a submitted
                // rating survives the sign-out.
                if (!SharePreference.getBoolean(SettingsActivity.this, "ISRATINGSUBMITTED")) {
                    SharePreference.putBoolean(SettingsActivity.this.getBaseContext(), "IS_RATING_CANCEL", false);
                    SharePreference.putInt(SettingsActivity.this.getBaseContext(), "PRINT_COUNT", 0);
                }
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "INSTA_URI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "INSTA_IMAGE_COUNT", 0);
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "FBURI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "FACEBOOK_PHOTOS_COUNT", 0);
                SharePreference.putdata(SettingsActivity.this.getApplicationContext(), "LOGIN_USER_NAME", "");
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "DROPBOXURI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "GOOGLE_IMAGE_COUNT", 0);
                InstagramPhotoPicker.saveGoogleUserNameToPreferences(SettingsActivity.this.getBaseContext(), "");
                InstagramPhotoPicker.saveGoogleUserIdToPreferences(SettingsActivity.this.getBaseContext(), "");
                AppUtil.makeUserLogout(getApplicationContext());
                new BluetoothDb(SettingsActivity.this).deleteAll();
                Intent intent = new Intent(SettingsActivity.this.getBaseContext(), SignUpOptionsActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            }
        };
        Handler handler = new Handler();
        // onClick runs on the main thread, so this Handler posts the clearing back to the main
        // thread three seconds later.
        handler.postDelayed(runnable, 3000);
    }

    private void handleSocialClick() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("social_media", "settings(social_media)"));
        Intent intent = new Intent(SettingsActivity.this.getBaseContext(), SocialMediaActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Handles the connect printer function, depending whether a bluetooth connection is already established
     */
    private void handleConnectPrinter() {
        Intent intent;
        // With Bluetooth on, the tap goes straight to device search; when it is off, the user is
        // asked to enable it and the status is redrawn afterwards.
        if (isBluetoothOn) {
            intent = new Intent(SettingsActivity.this, FindDeviceActivity.class);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            startActivity(intent);
        } else {
            // With no adapter (no Bluetooth hardware) the tap does nothing.
            if (mBtAdapter != null) {
                // S_V2 is API 32, so from API 33 the system prompt is used and the answer arrives
                // through onActivityResult; older versions enable the adapter directly.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.S_V2) {
                    startActivityForResult(enableBluetoothIntent, ENABLE_BT_REQUEST_CODE);
                } else {
                    mBtAdapter.enable();
                }
                // Re-checks after 500 ms so the views follow the adapter if it came on in time; a
                // slower start is picked up by the STATE_ON broadcast in bluetoothReceiver.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        changePrinterConnectionStatus();
                    }
                }, 500);
            }
        }
    }

    /**
     * Show quick tips Activity
     */
    private void handleQuickTips() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("tips", "settings(tips)"));
        Intent intent = new Intent(SettingsActivity.this, QuickTipsActivity.class);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        startActivity(intent);
    }

    /**
     * Show about Activity
     */
    private void handleAboutRedirection() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("about", "settings(about)"));
        Intent intent = new Intent(SettingsActivity.this, AboutUsActivity.class);
        // The about screen receives the settings base URL with "link.php" appended, plus a
        // SETTINGCODE of 1.
        intent.putExtra("SETTINGSURL", AppUrl.urlsettings + "link.php");
        intent.putExtra("SETTINGCODE", 1);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Handles buy paper functionality
     * Redirects if network is available or shows dialog prompting user to turn on network
     */
    private void handleBuyPaper() {
        // The network check comes first; offline, a no-network popup is shown and no tap event is
        // logged.
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("order_paper", "settings(order_paper)"));
            Intent intent = new Intent(SettingsActivity.this, BuyPaperActivity.class);
            intent.putExtra("BUY_PAPER_LINK", AppUrl.BUY_APP_URL1);
            intent.putExtra("BUY_PAPER_TITLE", getString(R.string.str_buy_paper));
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        } else {
            AppUtil.showErrorMsgPopUP(SettingsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_buy_paper));
        }
    }

    /**
     * Handles firmware update functionality
     * Redirects to firmware update activity, or if the printer is disconnected, redirects to printer
     * disconnected activity
     */
    private void handleFirmwareUpdate() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("firmware", "settings(firmware)"));
        Intent intent;
        // A printerStatus of 0 leads to the screen for a printer that cannot be seen. Any other
        // status opens the update screen with the current isFWAvailable value and "Settings" as
        // the origin.
        if (Global.printerStatus != 0) {
            intent = new Intent(SettingsActivity.this, FirmwareNewUpdateActivity.class);
            intent.putExtra("FIRMWARE_UPDATE_AVAIALBLE", isFWAvailable);
            intent.putExtra("REDIRECT_FIRMWAREUPDATE_KEY", "Settings");
        } else {
            intent = new Intent(SettingsActivity.this, FirmwareCantSeePrinterActivity.class);
        }
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        startActivity(intent);
    }

    /**
     * Time of the last accepted camera tap from SystemClock.elapsedRealtime, which keeps counting
     * through sleep and ignores wall-clock changes.
     */
    private long mLastClickTime = 0;

    /**
     * Checks permissions for camera functionality
     * Redirects to camera app or shows permissions dialog
     */
    private void handleCameraClick() {
        // Taps less than 1000 ms apart are dropped. For example, after a tap accepted at 5000 ms,
        // a tap at 5600 gives 600 and returns, while one at 6100 gives 1100 and goes through.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        checkCameraPermission();
    }

    private void checkCameraPermission() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("camera", "settings(camera)"));
        // A grant opens the camera screen and finishes this one. A permanent denial shows the
        // explanation dialog. A plain denial does nothing, so the user can tap again.
        askCompactPermissions(new String[]{android.Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                Intent intent = new Intent(SettingsActivity.this, SnapTouchCameraActivity.class);
                intent.putExtra("page", "fromSettings");
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                startActivity(intent);
                finish();
            }

            @Override
            public void permissionForeverDenied() {
                handleCameraPermission();
            }

            @Override
            public void permissionDenied() {

            }
        });
    }

    /**
     * Show permissions dialog
     */
    private void handleCameraPermission() {
        CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment();
        // The dialog is given this activity, which implements CameraStorageClickListener, together
        // with the "camera" type and 1.
        cameraStorageDialogFragment = CameraStorageDialogFragment.getInstance(this, "camera", 1);
        cameraStorageDialogFragment.show(getSupportFragmentManager(), "dialog");
    }

    /**
     * Handles gallery click functionality
     * Redirects to gallery activity
     */
    private void handleGalleryClick() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("gallery", "settings(gallery)"));
        // Opens MainActivity and finishes this screen, so back from the gallery does not return
        // here.
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        startActivity(intent);
        finish();
    }

    /**
     * Show legal activity
     */
    private void handleLegalClick() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("legal", "settings(legal)"));
        Intent intent = new Intent(SettingsActivity.this, LegalActivity.class);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        startActivity(intent);
    }

    /**
     * Set battery state icon depending on the battery level
     */
    private void setBatteryState() {
        int batteryStatus = AccessoryInfo.batteryStatus;
        imageViewBatteryStatus.setVisibility(View.VISIBLE);


        // Branches are tried in order, so a shared boundary goes to the lower bucket: 10 gives
        // ic_battery_0, 20 gives ic_battery_1, 45 gives ic_battery_4 and 85 gives ic_battery_8.
        // The icon is made visible first, so a value below 0 or above 100 shows it with its
        // previous drawable.
        if (batteryStatus >= 0 && batteryStatus <= 10) {
            // 0-10 battery
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_0));

        } else if (batteryStatus >= 10 && batteryStatus <= 20) {
            // 10-20 battery
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_1));
        } else if (batteryStatus >= 20 && batteryStatus <= 30) {
            // 20-30 battery
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_2));
        } else if (batteryStatus >= 30 && batteryStatus <= 40) {
            // 30-40 battery
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_3));
        } else if (batteryStatus >= 40 && batteryStatus <= 50) {
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_4));
        } else if (batteryStatus >= 50 && batteryStatus <= 60) {
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_5));
        } else if (batteryStatus >= 60 && batteryStatus <= 70) {
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_6));
        } else if (batteryStatus >= 70 && batteryStatus <= 80) {
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_7));
        } else if (batteryStatus >= 80 && batteryStatus <= 100) {
            imageViewBatteryStatus.setImageDrawable(getDrawable(R.drawable.ic_battery_8));
        }
    }

    /**
     * Check if device has printing state
     */
    private void checkIfDevicePrinting() {
        // Only ever switches to connected views and never draws disconnected ones, so it relies on
        // changePrinterConnectionStatus for the other case. A printerStatus of 2 replaces the
        // label with the printing text.
        mBtAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBtAdapter != null && mBtAdapter.isEnabled()) {
            // Also sets isBluetoothOn as a side effect, which the click handlers read.
            isBluetoothOn = true;
            if ((isPrinterConnected())) {

                imageViewConnect.setImageDrawable(getResources().getDrawable(R.drawable.ic_printer_connected_new));
                textViewConnect.setText(R.string.str_connected);
                linearLayoutConnection.setVisibility(View.INVISIBLE);
                if (Global.printerStatus == 2) {
                    textViewConnect.setText(getString(R.string.printing) + "...");
                }
            }
        }
    }

    /**
     * On pause
     */
    @Override
    protected void onPause() {
        // Pairs with the registrations in onResume; stopping the poll here keeps the ten-second
        // task from running while the screen is not in front.
        unregisterReceiver(bluetoothReceiver);
        stopRequestingBatteryStatus();
        super.onPause();
    }

    private void stopRequestingBatteryStatus() {
        if (batteryHandler != null) {
            batteryHandler.removeCallbacks(batteryHandlerTask);
            batteryHandler.removeCallbacksAndMessages(batteryHandlerTask);
            // Clearing the handler after removing the task lets requestBatteryStatus build a new
            // one and restart the poll the next time the printer shows as connected.
            batteryHandler = null;
        }
    }

    /**
     * Handle logout functionality
     */
    private void handleLogoutFunctionlaity() {
        Copilot.getInstance().Report.logEvent(new TapMenuItemAnalyticsEvent("logout", "settings(logout)"));
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.alert));
        builder.setMessage(getString(R.string.str_logout_message));
        // The dialog cannot be dismissed by back or an outside tap; only OK starts the logout, and
        // Cancel just closes it.
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    // USER_ELEVATE is cleared and the logged-out event sent before the platform
                    // call starts. Anything thrown while starting it is reported and leaves the
                    // user on this screen.
                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                    Copilot.getInstance().Report.logEvent(new LoggedOutAnalyticsEvent());
                    logoutCopilot();

                } catch (Exception e) {
                    Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
                    e.printStackTrace();
                }
            }
        });
        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Local sign-out run after the platform logout. It hides the settings content and makes the
     * camera and gallery icons unclickable during the 3000 ms wait. It then clears sources, stored
     * data and saved Bluetooth records and calls handleLoginRedirection.
     */
    private void handleLogout() {
        ProgressDialog progressDialog = UIUtilHelper.showCustomLoader(this);
        seetingsLinearlayout.setVisibility(View.GONE);
        galleryImageView.setClickable(false);
        cameraImageView.setClickable(false);
        cameraImageView.setClickable(false);
        NewGoogleLoginActivity.startGoogleActivity("googleLogout", this, new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
            @Override
            public void onAlbumFetchError(Exception exception) {

            }

            @Override
            public void onAlbumFetchSuccessFromLocal(String albumId, ArrayList<Photo> photo) {

            }

            @Override
            public void onAlbumFetchSuccessFromServer(String albumId, ArrayList<Photo> photo) {

            }

            @Override
            public void onAlbumHasNextToken(String albumId, String nextPageToken) {

            }

            @Override
            public void onLoginSuccess(String userId, String userFirstName, String userLastName) {
            }
        });
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                UIUtilHelper.dismissDialog(progressDialog);
                InstagramPhotoPicker.logoutFb(SettingsActivity.this);
                InstagramPhotoPicker.logoutInsta(SettingsActivity.this);
                InstagramPhotoPicker.logoutDropbox(SettingsActivity.this);
                InstagramPhotoPicker.logoutGoogle(SettingsActivity.this);
                if (!SharePreference.getBoolean(SettingsActivity.this, "ISRATINGSUBMITTED")) {
                    SharePreference.putBoolean(SettingsActivity.this.getBaseContext(), "IS_RATING_CANCEL", false);
                    SharePreference.putInt(SettingsActivity.this.getBaseContext(), "PRINT_COUNT", 0);
                }
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "INSTA_URI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "INSTA_IMAGE_COUNT", 0);
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "FBURI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "FACEBOOK_PHOTOS_COUNT", 0);
                SharePreference.putdata(SettingsActivity.this.getApplicationContext(), "LOGIN_USER_NAME", "");
                SharePreference.putdata(SettingsActivity.this.getBaseContext(), "DROPBOXURI", "");
                SharePreference.putInt(SettingsActivity.this.getBaseContext(), "GOOGLE_IMAGE_COUNT", 0);
                // KEY_PREF_FIRST_TIME is set to true only on this path, not in handleJoinMint.
                SharePreference.putBoolean(SettingsActivity.this.getBaseContext(), "KEY_PREF_FIRST_TIME", true);
                InstagramPhotoPicker.saveGoogleUserNameToPreferences(SettingsActivity.this.getBaseContext(), "");
                InstagramPhotoPicker.saveGoogleUserIdToPreferences(SettingsActivity.this.getBaseContext(), "");
                AppUtil.makeUserLogout(getApplicationContext());
                NewFacebookLoginActivity.logout();
                new BluetoothDb(SettingsActivity.this).deleteAll();
                handleLoginRedirection();
            }
        };
        Handler handler = new Handler();
        handler.postDelayed(runnable, 3000);
    }

    /**
     * Logs the user out of the platform, then clears the local session on success or on a connectivity/general error
     */
    private void logoutCopilot() {
        // Success, ConnectivityError and GeneralError all end in handleLogout, so a user without a
        // connection is still signed out locally. The switch has no default branch.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build().execute(new RequestListener<Void, LogoutError>() {
            @Override
            public void success(Void result) {
                handleLogout();
            }

            @Override
            public void error(LogoutError error) {
                switch (error) {
                    case ConnectivityError:
                        handleLogout();
                        break;
                    case GeneralError:
                        handleLogout();
                        break;
                }
            }
        });
    }

    /**
     * Show login composition
     */
    private void handleLoginRedirection() {
        Intent intent = new Intent(getBaseContext(), SignUpOptionsActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        // finishAffinity closes every activity of this task, so back from the sign-up screen
        // cannot return to the signed-in screens.
        finishAffinity();
    }

    /**
     * Handles functionality for enabling clicking the camera/storage cards
     *
     * @param permissionType - The integer representing the type of event
     */
    @Override
    public void camerEnableClick(int permissionType) {
        // permissionType is ignored; every call opens the device settings with request code 101.
        DeviceManager.openSettings(this, 101);
    }

    /**
     * Clear cached webviews
     */
    public void clearCache() {
        // The WebView cache is shared by all WebViews of the app, so clearing it through a
        // throwaway instance clears it app-wide; true also removes the disk files.
        final WebView myWebView = new WebView(this);
        myWebView.clearCache(true);
    }

    /**
     * Clears history in chrome
     */
    private void clearHistoryChrome() {
        ContentResolver cr = getContentResolver();
        // deleteHistoryWhere gets a null selection, which matches every row, so the whole history
        // goes when any row exists.
        if (canClearHistory(cr))
            deleteHistoryWhere(cr, null);
    }

    /**
     * Deletes history where
     *
     * @param cr            - ContentResolver
     * @param where         - The selection String
     */
    private void deleteHistoryWhere(ContentResolver cr, final String where) {
        Cursor cursor = null;
        try {
            final Uri HISTORY_URI
                    = Uri.parse("content://com.android.chrome.browser/history");
            cursor = cr.query(HISTORY_URI, new String[]{"url"}, where, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                final WebIconDatabase iconDb = WebIconDatabase.getInstance();
                // Each stored url has its icon released from WebIconDatabase before the rows are
                // deleted; the delete only runs when at least one row was read.
                do iconDb.releaseIconForPageUrl(cursor.getString(0));
                while (cursor.moveToNext());
                cr.delete(HISTORY_URI, where, null);
            }
        } catch (IllegalStateException e) {
            // Only IllegalStateException is caught here; it skips the success log, while finally
            // closes the cursor on both paths. Other exceptions reach the caller.
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
            Log.i("DEBUG_", "deleteHistoryWhere IllegalStateException: " + e.getMessage());
            return;
        } finally {
            if (cursor != null) cursor.close();
        }
        Log.i("DEBUG_", "deleteHistoryWhere: GOOD");
    }

    /**
     * Checks if the history can be cleared
     *
     * @param cr - ContentResolver
     * @return True if history is able to be deleted
     */
    public boolean canClearHistory(ContentResolver cr) {
        boolean ret = false;
        Cursor cursor = null;
        try {
            final Uri HISTORY_URI
                    = Uri.parse("content://com.android.chrome.browser/history");
            cursor = cr.query(HISTORY_URI, new String[]{"_id", "visits"}, null, null, null);
            // True only with a non-null cursor that holds at least one row; an
            // IllegalStateException from the query leaves it false.
            ret = (cursor != null && cursor.getCount() > 0);
        } catch (IllegalStateException e) {
            Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
            Log.i("DEBUG_", "canClearHistory IllegalStateException: " + e.getMessage());
        } finally {
            if (cursor != null) cursor.close();
        }
        Log.i("DEBUG_", "canClearHistory: " + ret);
        return ret;
    }

    /**
     * Clear the disk cache
     *
     * @param context           - Activity Context
     * @param numDays           - Number of days
     */
    @SuppressWarnings("ResultOfMethodCallIgnored")
    public static void clearCache(Context context, final int numDays) {
        Log.i("Settings", String.format("Starting cache prune, deleting files older than %d days", numDays));
        // numDays sets the age cutoff, and the count returned by the recursive walk is only used
        // for the log line.
        int numDeletedFiles = clearCacheFolder(context.getCacheDir(), numDays);
        Log.i("Settings", String.format("Cache pruning completed, %d files deleted", numDeletedFiles));
    }

    /**
     * Clear cache folder
     *
     * @param dir           - Cache Directory
     * @param numDays       - Number of days
     * @return Number of deleted files
     */
    static int clearCacheFolder(final File dir, final int numDays) {
        int deletedFiles = 0;
        // A null or non-directory argument returns 0 without touching the disk.
        if (dir != null && dir.isDirectory()) {
            try {
                // listFiles() returns null on an IO error; the resulting exception is caught below
                // like any other, ending the walk and returning the count so far.
                for (File child : dir.listFiles()) {
                    if (child.isDirectory()) {
                        // A subdirectory is emptied first, so the same pass can then delete the
                        // directory itself if its own timestamp is old enough, because File.delete
                        // fails on a non-empty directory.
                        deletedFiles += clearCacheFolder(child, numDays);
                    }
                    // One day in milliseconds
                    if (child.lastModified() < new Date().getTime() - numDays * 86400000L) {
                        // 86400000L makes the product a long. For example, 30 days gives
                        // 2,592,000,000 ms, beyond the int limit of 2,147,483,647, and 7 days puts
                        // the cutoff 604,800,000 ms before now. Deletes that fail are not counted.
                        if (child.delete()) {
                            deletedFiles++;
                        }
                    }
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(),"settings"));
                Log.e("Settings", String.format("Failed to clean the cache, error %s", e.getMessage()));
            }
        }
        return deletedFiles;
    }

    /**
     * Shows the update label when a firmware update is available for the connected printer
     */
    public void onFwUpdateAvailableHandleUi() {
        // The label shows only when printerStatus is nonzero, Global.isFWAvailable is true and the
        // internet is reachable. In every other case it is hidden and the field set false.
        // Global.isForceFWAvailable alone never shows it, though both flags are passed to the base
        // method.
        if (Global.printerStatus != 0) {
            if (Global.isFWAvailable && NetworkUtils.isInternetAvailable(this)) {
                firmwareUpdateTextView.setText(getString(R.string.update_available));
                firmwareUpdateTextView.setVisibility(View.VISIBLE);
                isFWAvailable = true;
                super.onFwUpdateAvailableHandleUi(Global.isForceFWAvailable, Global.isFWAvailable);
            } else {
                firmwareUpdateTextView.setVisibility(View.GONE);
                isFWAvailable = false;
            }

        } else {
            firmwareUpdateTextView.setVisibility(View.GONE);
            isFWAvailable = false;
        }
    }

    @Override
    public void onBackPressed() {
        // Back always opens MainActivity and closes this task through finishAffinity instead of
        // returning to the previous screen.
        Intent intent = new Intent(SettingsActivity.this, MainActivity.class);
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public void onMessageReceived(int what, byte[] message) {
        // Both Messanger callbacks ignore their arguments and just redraw the connection views.
        changePrinterConnectionStatus(); // on Connect Printer
    }

    @Override
    public void onMessageBTDisconnected() {
        changePrinterConnectionStatus();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Runs for every permission result, whatever the request code. It checks the current
        // camera grant and, when it is denied, re-arms cameraAccessEvent by storing
        // IS_CAMERA_ACCESS as false.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new CameraPermissionDeniedEvent("camera_permission_denied"));
            SharePreference.putBoolean(this, "IS_CAMERA_ACCESS", false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Check which request we're responding to
        if (requestCode == ENABLE_BT_REQUEST_CODE) {
            // RESULT_OK enables the adapter stored by changePrinterConnectionStatus and
            // RESULT_CANCELED shows a toast; any other result code does nothing.
            if (resultCode == RESULT_OK) {
                mBtAdapter.enable();
            } else if (resultCode == RESULT_CANCELED) {
                Toast.makeText(getApplicationContext(), "Bluetooth is not enabled.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
