/*
 * Drives a firmware upgrade of the connected Bluetooth printer, shows its progress, then hands off
 * to a complete or failed screen. onCreate registers one receiver for the app's firmware
 * broadcasts and for Bluetooth state, then startUpdating reads the image from app storage and
 * checkUpdateReady stores it in BluetoothConnController.firmwareBytes and broadcasts a length
 * header. Progress broadcasts update the text and bar and restart a 30-second watchdog. If the
 * watchdog expires before completion it asks for a disconnect, and the disconnect that follows
 * opens the failed screen marked as stuck. isFirmwareUpdateStatus decides whether a disconnect or
 * Bluetooth shutdown counts as success or failure.
 */
package com.daltaria.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvotia.analytics.predifined.FirmwareUpgradeCompletedAnalyticsEvent;
import com.cyvotia.analytics.predifined.FirmwareUpgradeStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BluetoothSocketConfig;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;

import io.shipbook.shipbooksdk.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class FirmwareProgressUpdateActivity extends ParentBaseActivity implements View.OnClickListener {
    private static final String TAG = "FirmwareProgresActivity";
    private TextView firmwareTitleTextView, titleTextView, infoPrinterTextView, progressTextView;
    private Button doneButton;
    private ImageView backImageView;
    private LinearLayout progressLinearLayout, infoLinearLayout, updateButtonLinearlayout;
    /**
     * Becomes true only on FIRMWARE_INSTALLING_COMPLETE; while false, a disconnect, Bluetooth
     * turning off or the back icon route to the failed screen instead of the complete screen.
     */
    private boolean isFirmwareUpdateStatus;
    private ProgressBar mProgress;

    private RelativeLayout progressBarRelativelayout;
    private ImageView updateImageview;
    /**
     * Watchdog length in milliseconds: 30000 with a 1000 ms tick gives about 30 logged ticks
     * before onFinish runs.
     */
    private final int counterTime = 30000;
    /**
     * Set only when the watchdog expires, so the printer disconnect that follows opens the failed
     * screen with isUpdateStuck true rather than false.
     */
    private boolean isDisconnectionRequested = false;

    // Watchdog timer that aborts the update when no progress arrives in time
    private CountDownTimer countDownTimer = null;

    /**
     * Reset Firmware timeout
     */
    private void resetTimer() {

        // Cancelling and restarting the same timer gives a full new 30 seconds from the latest
        // progress broadcast; with the header sent at 0 s and progress arriving at 10 s and 35 s,
        // the deadline moves from 30 s to 40 s and then to 65 s.
        if (countDownTimer != null) {

            // cancel
            // timer
            countDownTimer.cancel();
            Log.i("timer", "restart!");

            // start it again
            countDownTimer.start();

        } else {

            // start the timer for the first time
            startTimer();
        }
    }

    /*
     * starting timer
     */
    private void startTimer() {

        countDownTimer = new CountDownTimer(counterTime, 1000) {
            public void onTick(long millisUntilFinished) {
                Log.i("timer", "seconds remaining: " + millisUntilFinished / 1000);
            }

            public void onFinish() {
                // disconnect the device.
                Log.i("timer", "done!");

                if (!isFirmwareUpdateStatus) {
                    resetFirmwareUpdateVariables();
                    // The flag is set before the broadcast so that the disconnect event it causes
                    // already sees it and passes isUpdateStuck true.
                    isDisconnectionRequested = true;
                    Intent intent = new Intent("DISCONNECT_REQUEST_ACTION");
                    // setPackage limits delivery of the disconnect request to receivers in this
                    // app's package.
                    intent.setPackage(getPackageName());
                    intent.putExtra("disconnected_device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
                    sendBroadcast(intent);
                }

            }
        };
        // Counting starts at once, and the field keeps this instance so that resetTimer and
        // stopTimer act on it.
        countDownTimer.start();

    }

    private void stopTimer() {
        // The field is null until the first startTimer, so stopping before the header is sent does
        // nothing.
        if (countDownTimer != null) {
            Log.i("timer", "stop timer!");
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initializeView has to run before setTypeface and registerEvent, which dereference the
        // views it looks up.
        setContentView(R.layout.firmware_progress_update);
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("firmware_progress_update"));
        setTypeface();
        registerEvent();
        // Receivers are registered only when Bluetooth is on and the printer status is not 0;
        // otherwise no progress, completion or disconnect broadcast reaches this screen.
        // Registration comes before startUpdating so broadcasts caused by the transfer are not
        // missed.
        if (BluetoothAdapter.getDefaultAdapter().isEnabled() && Global.printerStatus != 0)
            registerListener();
        startUpdating();

    }

    @Override
    protected void onResume() {
        // On resume, a Global.FWUpdateStatus of 403 opens the complete screen and 404 opens the
        // failed screen, so a result stored while this screen was not in front still moves it on.
        if (Global.FWUpdateStatus == 403) {
            handleUpdatedFirmware();
        }
        if (Global.FWUpdateStatus == 404) {
            handleFailedFirmware(false);
        }
        super.onResume();
    }

    private void registerListener() {
        // From API 26 the flag form is used: the app's own actions are registered not exported and
        // the two system Bluetooth actions exported. The same receiver is registered once per
        // action.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_UPDATE_PROGRESS"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_STARTED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_COMPLETE"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_FAILED"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), Context.RECEIVER_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_UPDATE_PROGRESS"));
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_STARTED"));
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_COMPLETE"));
            registerReceiver(mReceiver, new IntentFilter("FIRMWARE_INSTALLING_FAILED"));
            registerReceiver(mReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            registerReceiver(mReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            registerReceiver(mReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        }
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, final Intent intent) {
            try {
                Log.e(TAG, "onReceive: " + "bluetoothReceiver");
                // A null action throws on the equals call below and is swallowed by the outer
                // catch.
                final String action = intent.getAction();
                if (action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    // Only STATE_OFF acts; a missing extra reads as ERROR and matches no case.
                    switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)) {
                        case BluetoothAdapter.STATE_OFF:
                            Log.e(TAG, "onReceive: " + "bluetoothReceiver" + " : " + "STATE_OFF");
                            if (isFirmwareUpdateStatus) {
                                handleUpdatedFirmware();
                            } else {
                                handleFailedFirmware(false);
                            }
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            Log.e(TAG, "onReceive: " + "bluetoothReceiver" + " : " + "STATE_TURNING_ON");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            Log.e(TAG, "onReceive: " + "bluetoothReceiver" + " : " + "STATE_ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            Log.e(TAG, "onReceive: " + "bluetoothReceiver" + " : " + "STATE_TURNING_OFF");
                            break;
                    }
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
                    Log.e(TAG, "onReceive: " + "BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED");
                } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action) ||
                        "ALERT_DEVICE_DISCONNECTED".equals(action)) {
                    // The system's ACL disconnect counts only while a socket is still listed and
                    // only for the printer's address; the controller sends
                    // ALERT_DEVICE_DISCONNECTED once the list is empty.
                    if ((BluetoothSocketConfig.getInstance().getConnectedSocketList()
                            .size() > 0 && isPrinterDevice(intent)) || "ALERT_DEVICE_DISCONNECTED".equals(action)) {
                        // Marking the printer as gone also keeps registerListener from running if
                        // this screen is created again.
                        Global.printerStatus = 0;
                        Log.e(TAG, "onReceive: " + "BluetoothDevice.ACTION_ACL_DISCONNECTED");
                        if (isFirmwareUpdateStatus) {
                            handleUpdatedFirmware();
                        } else {
                            // isDisconnectionRequested is true only after the watchdog fired,
                            // which tells the failed screen the update stalled.
                            handleFailedFirmware(isDisconnectionRequested);
                        }
                    }
                }

                if (action.equals("FIRMWARE_UPDATE_PROGRESS")) {
                    try {
                        // A missing extra reads as 0, so the screen shows 0%.
                        int progress = intent.getIntExtra("FIRMWARE_UPDATE_STATUS", 0);
                        Log.e(TAG, "onReceive: " + "progress" + " = " + progress);
                        updateProgressText(progress);

                        // Every progress broadcast, including one at 100, pushes the watchdog
                        // deadline back by a full 30 seconds.
                        resetTimer();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (action.equals("FIRMWARE_INSTALLING_STARTED")) {
                    Copilot.getInstance().Report.logEvent(new FirmwareUpgradeStartedAnalyticsEvent());
                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_STARTED");

                    // Dismissing and then showing looks up the circular bar again and reapplies
                    // its drawable; Done stays disabled and dimmed until completion.
                    dismissAlertDialog();
                    showAlertDialog();
                    doneButton.setEnabled(false);
                    doneButton.setAlpha(0.4f);
                } else if (action.equals("FIRMWARE_INSTALLING_COMPLETE")) {
                    Copilot.getInstance().Report.logEvent(new FirmwareUpgradeCompletedAnalyticsEvent(FirmwareUpgradeCompletedAnalyticsEvent.FirmwareUpgradeCompletedStatus.Success));
                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_COMPLETE");
                    // Set before leaving, so any disconnect or Bluetooth-off broadcast delivered
                    // before this activity is destroyed also goes to the complete screen.
                    isFirmwareUpdateStatus = true;
                    doneButton.setEnabled(true);
                    doneButton.setAlpha(1.0f);
                    handleUpdatedFirmware();
                    // Cancelling ends the tick logging; the watchdog's onFinish would take no
                    // action anyway, because the flag is now true.
                    stopTimer();
                } else if (action.equals("FIRMWARE_INSTALLING_FAILED")) {
                    Log.e(TAG, "onReceive: BluetoothConn.FIRMWARE_INSTALLING_COMPLETE");
                    dismissAlertDialog();
                    doneButton.setEnabled(false);
                    doneButton.setAlpha(0.4f);
                    // Failure reported by the printer is not treated as stuck, so isUpdateStuck is
                    // false.
                    handleFailedFirmware(false);
                    stopTimer();
                }
            } catch (Exception e) {
                // Any exception raised while handling a broadcast is printed and the broadcast is
                // dropped.
                e.printStackTrace();
            }

        }
    };

    private boolean isPrinterDevice(Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // A missing device gives false, and the address must equal
        // MainConnectedBluetoothDeviceAddress exactly, so disconnects of other devices are
        // ignored.
        return device != null && device.getAddress().equals(BluetoothConn.MainConnectedBluetoothDeviceAddress);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException when the receiver was never
            // registered, as when onCreate skipped registerListener; the catch absorbs that. One
            // call removes every registration of this receiver.
            unregisterReceiver(mReceiver);
        } catch (Exception e) {

        }
        stopTimer();
    }

    private void updateProgressText(int progress) {
        // For example, progress 45 shows "45%". mProgress stays null until showAlertDialog runs,
        // and until then only the text changes.
        progressTextView.setText(progress + "%");
        if (mProgress != null) {
            mProgress.setProgress(progress);
        }
        // Only an exact 100 shows the toast; the value is not clamped.
        if (progress == 100) {
            Toast.makeText(FirmwareProgressUpdateActivity.this, getResources().getString(R.string.str_firmware_complete_info_text), Toast.LENGTH_LONG).show();
        }
    }

    private void startUpdating() {
        if (BluetoothConn.isConnectedToPrinter()) {
            // File type 2 becomes the last header byte, and "fv" selects the firmware file path.
            sendFirmwareUpdate(2, "fv");
        } else {
            Toast.makeText(FirmwareProgressUpdateActivity.this, getString(R.string.please_connect_to_device), Toast.LENGTH_LONG).show();
        }
    }

    // Sends accessory info to the printer
    public void setAccessoryInfo(int sysVer) {
        // The one-argument form fixes deviceId at 0 and tmdType at 1.
        setAccessoryInfo(0, sysVer,
                1);
    } // setAccessoryInfo(int sysVer)

    public void setAccessoryInfo(int deviceId, int sysVer, int tmdType) {
        // Each of the three bytes comes from Bytes.toByte with its own second argument; the packet
        // is broadcast only while the printer is connected.
        byte[] byteSend = new byte[3];
        byteSend[0] = Bytes.toByte(deviceId, 0);
        byteSend[1] = Bytes.toByte(sysVer, 8);
        byteSend[2] = Bytes.toByte(tmdType, 1);

        Log.e(TAG, "setAccessoryInfo: mainSocket = " + BluetoothConn.MainSocket);
        try {
            // The isConnected call sits in a try, so a null MainSocket only prints a stack trace.
            Log.e(TAG, "setAccessoryInfo: mainSocket.isconnected = " + BluetoothConn.MainSocket.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (BluetoothConn.isConnectedToPrinter()) {
            Intent intent = new Intent("ACTION_UPDATE_ACCESSORY_INFO");
            intent.setPackage(getPackageName());
            intent.putExtra("extraByteArray", byteSend);
            sendBroadcast(intent);
        } else {
            Log.d(TAG, "setAccessoryInfo: BluetoothConn.MainSocket is not connected");
            Toast.makeText(FirmwareProgressUpdateActivity.this, "Device is not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reads the stored image into memory and starts the transfer. A missing file or read error
     * shows a toast. Any other exception, including a null path, shows a toast and opens the
     * failed screen.
     */
    public void sendFirmwareUpdate(int fileType, String version) {

        try {
            showAlertDialog();

            Log.d("***** ", getFWFilePath(version) + ", " + version);
            FileInputStream fis = new FileInputStream(
                    getFWFilePath(version));

            // The buffer is sized from available() and filled by a single read, so the whole image
            // is held in memory before any transfer.
            byte[] fwBuf = new byte[fis.available()];
            fis.read(fwBuf);
            fis.close();

            // The connection is checked again after reading; if it has dropped, only the bar is
            // dismissed, and no toast or screen change follows.
            if (BluetoothConn.isConnectedToPrinter()) {
                checkUpdateReady(fileType, fwBuf);
            } else {
                dismissAlertDialog();
            }

        } catch (FileNotFoundException ex) {
            Toast.makeText(FirmwareProgressUpdateActivity.this, "Fail to update firmware", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            dismissAlertDialog();
        } catch (IOException ex) {
            Toast.makeText(FirmwareProgressUpdateActivity.this, "Fail to update firmware", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            dismissAlertDialog();
        } catch (Exception ex) {
            Toast.makeText(FirmwareProgressUpdateActivity.this, "Fail to update firmware", Toast.LENGTH_LONG).show();
            ex.printStackTrace();
            dismissAlertDialog();
            handleFailedFirmware(false);
        }
    }

    private void initializeView() {
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        infoPrinterTextView = (TextView) findViewById(R.id.infoPrinterTextView);
        doneButton = (Button) findViewById(R.id.doneButton);
        // Done starts disabled at 40% opacity and is enabled only on FIRMWARE_INSTALLING_COMPLETE.
        doneButton.setEnabled(false);
        doneButton.setAlpha(0.4f);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        progressTextView = (TextView) findViewById(R.id.progressTextView);

        progressLinearLayout = (LinearLayout) findViewById(R.id.progressLinearLayout);
        infoLinearLayout = (LinearLayout) findViewById(R.id.infoLinearLayout);
        updateButtonLinearlayout = (LinearLayout) findViewById(R.id.updateButtonLinearlayout);
        progressBarRelativelayout = (RelativeLayout) findViewById(R.id.progressBarRelativelayout);
    }

    private void registerEvent() {
        doneButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        // The back icon is hidden, so its onClick branch runs only if the icon is made visible
        // again.
        backImageView.setVisibility(View.GONE);
    }

    private void setTypeface() {
        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        firmwareTitleTextView.setTypeface(montserratMedium);
        titleTextView.setTypeface(boldTypeface);
        infoPrinterTextView.setTypeface(montserratRegular);
        progressTextView.setTypeface(montserratRegular);
        doneButton.setTypeface(montserratRegular);
    }

    @Override
    public void onClick(View v) {
        v.getId();

        switch (v.getId()) {
            case R.id.doneButton:
                // Done opens the complete screen without checking the flag, relying on the button
                // being enabled only after completion.
                handleUpdatedFirmware();
                break;
            case R.id.backImageView:
                if (isFirmwareUpdateStatus) {
                    handleUpdatedFirmware();
                } else {
                    handleFailedFirmware(false);
                }
                break;
        }
    }

    /**
     * Stores the firmware image and broadcasts the upgrade-ready header
     * (24-bit image length followed by the file type).
     *
     * @param fileType file type sent as the last header byte
     * @param fwBuf  firmware image
     */
    public void checkUpdateReady(int fileType, byte[] fwBuf) {
        // The image travels through a static field on BluetoothConnController rather than in the
        // intent, and it is set before the header is broadcast.
        BluetoothConnController.firmwareBytes = fwBuf;
        byte[] byteSend = new byte[4];
        // The length is split big-endian into 24 bits; for example, 300000 bytes (0x0493E0) gives
        // 0x04, 0x93, 0xE0, followed by file type 2. A length of 16,777,216 or more keeps only its
        // low 24 bits.
        byteSend[0] = (byte) ((fwBuf.length & 0xFF0000) >> 16);
        byteSend[1] = (byte) ((fwBuf.length & 0x00FF00) >> 8);
        byteSend[2] = (byte) (fwBuf.length & 0x0000FF);
        byteSend[3] = (byte) fileType;

        Log.e(TAG, "setFWnTMDVersion: mainSocket = " + BluetoothConn.MainSocket);
        try {
            Log.e(TAG, "setFWnTMDVersion: mainSocket.isconnected = " + BluetoothConn.MainSocket.isConnected());
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (BluetoothConn.isConnectedToPrinter()) {
            Intent intent = new Intent("ACTION_UPGRADE_READY_FW");
            intent.setPackage(getPackageName());
            intent.putExtra("extraByteArray", byteSend);
            sendBroadcast(intent);

            //start timer
            startTimer();
        } else {
            Log.d(TAG, "setFWnTMDVersion: BluetoothConn.MainSocket is not connected");
            Toast.makeText(FirmwareProgressUpdateActivity.this, "Device is not connected.", Toast.LENGTH_SHORT).show();
        }
    }

    private void handleUpdatedFirmware() {
        Intent intent = new Intent(FirmwareProgressUpdateActivity.this, FirmwareUpdateCompleteActivity.class);
        startActivity(intent);
        // finish removes this screen from the back stack, so back from the complete screen cannot
        // return here.
        finish();
    }

    private void resetFirmwareUpdateVariables() {
        // Called from the failure path and from the watchdog: it marks firmware as available again
        // and clears the checking flag, storing both under the keys as written.
        Global.isFWAvailable = true;
        SharePreference.putBoolean(this, "ISFWAVAILABlE", Global.isFWAvailable);
        SharePreference.putBoolean(this, "CHECKING_FW_UPDATE", false);
    }

    private void handleFailedFirmware(boolean isUpdateStuck) {
        resetFirmwareUpdateVariables();
        Intent intent = new Intent(FirmwareProgressUpdateActivity.this, FirmwareFailedActivity.class);
        // isUpdateStuck is true only on the path where the watchdog expired and requested the
        // disconnect.
        intent.putExtra("isUpdateStuck", isUpdateStuck);
        startActivity(intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        // back navigation is disabled while the update runs
    }

    private void showAlertDialog() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("isCancelable", false);
        Drawable drawable = getResources().getDrawable(R.drawable.firmware_progressbar);
        // Sets mProgress, which updateProgressText and dismissAlertDialog null-check before use.
        mProgress = (ProgressBar) findViewById(R.id.circularProgressbar);
        mProgress.setProgressDrawable(drawable);
    }

    private void dismissAlertDialog() {
        // From API 26 a running animation is cleared and the bar stays visible; on older versions
        // a shown bar is hidden.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            if (mProgress != null && mProgress.isAnimating()) {
                mProgress.clearAnimation();
            }
        } else {
            if (mProgress != null && mProgress.isShown()) {
                mProgress.setVisibility(View.GONE);
            }
        }
    }

    public String getFWFilePath(String version) {
        // Throws NullPointerException when getOutputMediaFile returns null; sendFirmwareUpdate
        // turns that into the failed screen.
        return getOutputMediaFile(version, Global.fwFileName).getAbsolutePath();
    }

    public File getOutputMediaFile(String version, String fileName) {
        // To be safe, you should check that the SDCard is mounted
        // using Environment.getExternalStorageState() before doing this.

        File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS),
                "DaltaRia");
        // Create the storage directory if it does not exist
        if (!mediaStorageDir.exists()) {
            // If the directory cannot be created, the caller receives null instead of a file.
            if (!mediaStorageDir.mkdirs()) {
                Log.d("DownloadAsync", "failed to create directory");
                return null;
            }
        }

        File mediaFile = null;
        String timeStamp = new SimpleDateFormat("yyyy").format(new Date());

        // "tmd" and "fv" both resolve to Documents/DaltaRia/fileName in app-specific external
        // storage; any other version leaves mediaFile null.
        switch (version) {
            case "tmd": {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + fileName);
            }
            break;
            case "fv": {
                mediaFile = new File(mediaStorageDir.getPath() + File.separator
                        + fileName);
            }
            break;
        }

        return mediaFile;
    }
}
