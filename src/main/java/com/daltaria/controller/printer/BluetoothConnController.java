/*
 * Runs as an Android service that owns the Bluetooth session to a printer through a
 * BluetoothConnModel. It works a shared static queue of print operations and turns the printer's
 * fixed-size response packets into state changes and app-wide broadcasts. Other components send
 * intents that MessageReceiver routes to connect, disconnect, send, queue, accessory-info or
 * firmware actions. A queued print is rendered to a JPEG and announced with a print-ready packet,
 * and its bytes are sent once the printer accepts. Bytes read from the socket come back through
 * MessageHandler, which splits them into packets for actionResponse; that method updates the print
 * counters, removes finished operations, calls ProcessQueue again and streams firmwareBytes on a
 * Timer during an upgrade.
 */
package com.daltaria.controller.printer;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.cyvotia.analytics.predifined.ConsumableUsageAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Bytes;
import com.daltaria.controller.util.Global;
import com.daltaria.view.activity.FindDeviceActivity;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Observer;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import io.shipbook.shipbooksdk.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Clients reach this service through broadcasts and its public static members, because onBind
 * returns null and nothing binds to it.
 */
public class BluetoothConnController extends Service {
    //region ------------------------CONSTANT------------------------

    private static final String TAG = "BluetoothConnController";
    private static final String TAG_DEBUG_DEV = "TAG_DEBUG_DEV";
    /**
     * Guards the verbose log calls; since it is a compile-time constant true, every guarded log
     * line runs.
     */
    private static final boolean D = true;

    /**
     * Message.what codes that MessageHandler switches on; MESSAGE_WRITE has no case and falls
     * through to the default branch.
     */
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public static final int MESSAGE_ALERT_DIALOG = 6;
    /**
     * Values of the MODE extra in a SEND_MSG_FROM_BT_ACTION intent: 1 writes the MESSAGE text to
     * all sockets and 2 passes it to SendFileToAllSockets.
     */
    public static final int MSG_MODE_SEND_STRING = 1;
    public static final int MSG_MODE_SEND_FILE = 2;
    /**
     * Key used both to read the toast text from a MESSAGE_TOAST bundle and to forward that text in
     * the DEVICE_CONNECT_FAILED broadcast.
     */
    public static final String TOAST = "toast";
    public static final String REQUEST_ECHO_ACTION = "REQUEST_ECHO_ACTION";
    public static final String RX_BYTES = "RX_BYTES";
    public static final String TX_BYTES = "TX_BYTES";
    //endregion

    public static Handler handler;
    private final int uploadProcessCompleteCount = 0;
    private MediaScannerConnection mScanner;
    private final ByteArrayOutputStream UploadImageData = new ByteArrayOutputStream();
    byte[] ImagebyteArray = new byte[1];
    /**
     * Maps an image id to its preview list. PrintImage takes the bitmap of the first entry and
     * printStartAlertBroadcas takes the URL of the first entry, both looked up by imgId.
     * addPrintImageArrayList fills it and removeAllOperation empties it.
     */
    private static final HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<>();
    /**
     * Pending operations in arrival order. ProcessQueue only reads index 0 and never removes it;
     * an operation leaves the list when all its copies finish, on an error, or when its ready
     * packet fails, and removeAllOperation and onDestroy clear the whole list.
     */
    public static ArrayList<Operation> OperationQueue = new ArrayList<>();
    public static boolean isReceivingImageData = false;
    public static int imageSize = 0;
    /**
     * Copy count parsed from the operation parameter; once currentCopyOfImage reaches it after a
     * successful finish, the operation is taken off the queue.
     */
    public static int totalCopiesOfCurrentImage = 0;
    /**
     * Raised by one on each print-start packet and lowered by showErrorMessage, never below zero;
     * when it equals totalCountOfPrints at a successful finish, the whole job counts as complete.
     */
    public static int currentPrintCount = 0;
    /**
     * Successful finishes in the current job; while the app is in the background, this reaching
     * totalCountOfPrints - 1 marks the last print.
     */
    public static int finishedPrints = 0;
    public static int currentCopyOfImage = 0;
    Timer t = new Timer();
    /**
     * Set to the image count by setIndividualAndTotalPrintCount and lowered by one on each
     * successful finish.
     */
    public static int printOperationCount = 0;
    /**
     * Set in printStartAlertBroadcas and cleared on job completion, on any shown error, when the
     * adapter turns off, or when the last socket is lost.
     */
    public static boolean isPrinting = false;
    public static boolean wasPrinting = false;
    /**
     * Set true whenever a MESSAGE_TOAST arrives without the isUPAConnectToast flag.
     */
    public static boolean connectionAttemptFailed = false;
    public static boolean isUpgradeCancel = false;
    public static int totalCountOfPrints = 0;
    public static boolean isSessionStarted = false;
    /**
     * Marks the next accessory-info reply as the follow-up to a print finish with status 1, so
     * that reply decides between continuing the queue and showing an error. The reply clears it,
     * and setAccessoryInfo clears it too.
     */
    public static boolean isPrintFinishErrorCheck = false;
    /**
     * Post-incremented for each new Operation, so the first one gets -1; showErrorMessage also
     * uses it to give a failed print a fresh id.
     */
    static int OperationId = -1;
    /**
     * Assigned in onCreate; MessageHandler uses it for the permission check and ProcessQueue uses
     * it to start the device search activity.
     */
    private static Context context;
    public static final String CONNECT_REQUEST_ACTION = "CONNECT_REQUEST_ACTION";
    public static final String DISCONNECT_REQUEST_ACTION = "DISCONNECT_REQUEST_ACTION";
    public static final String START_MONITOR_ACTION = "START_MONITOR_ACTION";
    public static final String SEND_MSG_FROM_BT_ACTION = "SEND_MSG_FROM_BT_ACTION";
    public static final String MONITOR_STATUS = "MONITOR_STATUS";
    public static final String GET_SERIVICE_STATUS_ACTION = "GET_SERIVICE_STATUS_ACTION";
    public static final String GET_SERIVICE_STATUS_EVENT = "GET_SERIVICE_STATUS_EVENT";
    /**
     * Operation being worked on. ProcessQueue sets it to the queue head, and it is nulled each
     * time that operation is removed from the queue.
     */
    public static Operation OperationInProcess;
    /**
     * Set to the current operation when PrintImage begins and when showErrorMessage handles a
     * print; removeAllOperation resets it to null.
     */
    private static Operation lastErrorOperation = null;
    private static ArrayList<PrintPreview> printImageList = new ArrayList<>();
    /**
     * PrintImage moves imgId into lastImgId before reading the new id, so they hold the current
     * and previous image ids.
     */
    private static String imgId = "", lastImgId = "";
    //region ------------------ MODEL ------------------
    private BluetoothConnModel mConnService = null;
    /**
     * Last device carried by a state-change or device-name message.
     */
    private BluetoothDevice mDevice = null;
    private MessageReceiver mBtMsgReceiver;
    //endregion

    //region ------------------ MESSAGE HANDLE ------------------
    private MessageHandler msgHandler;

    /**
     * Runs when the app's task is swiped away. It clears the queue and job counters, resets the
     * shared printer and firmware flags and the stored print-command preference, forgets the last
     * auto-connected device, and cancels any firmware upload. It then stops the service, which
     * brings onDestroy and the session teardown.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.d(TAG, "onTaskRemoved: stop service when app kills rootIntent = " + rootIntent);
        super.onTaskRemoved(rootIntent);
        removeAllOperation();
        resetCurrentPrintCount();
        Global.isFWAvailableChecked = false;
        Global.printerStatus = 0;
        SharePreference.putBoolean(this, "PRINT_CMD_ISSUED", false);
        BluetoothSocketConfig.getInstance();
        BtAutoConnect.lastConnectedDevice = null;
        cancelFwTransfer();
        stopSelf();
    }

    /**
     * Built in onCreate on the main thread, so it uses the main Looper and every message from the
     * session model is handled there. deviceName keeps the name from the last state-change or
     * device-name message.
     */
    private final class MessageHandler extends Handler {
        public String deviceName = null;

        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MESSAGE_READ:


                    // msg.obj is the read buffer and arg1 the number of valid bytes in it.
                    byte[] bytes = (byte[]) msg.obj;
                    Log.e(TAG, "mint Message: len >> " + msg.arg1);
                    // Responses arrive as one or more 34-byte packets
                    if (msg.arg1 == BluetoothConnModel.RESPONSE_PACKET_SIZE) {
                        actionResponse(Arrays.copyOfRange(bytes, 0, msg.arg1));
                    } else if (msg.arg1 > BluetoothConnModel.RESPONSE_PACKET_SIZE) {
                        if (msg.arg1 % BluetoothConnModel.RESPONSE_PACKET_SIZE == 0) {
                            int count = msg.arg1 / BluetoothConnModel.RESPONSE_PACKET_SIZE;
                            for (int i = 0; i < count; i++) {
                                actionResponse(Arrays.copyOfRange(bytes, i * BluetoothConnModel.RESPONSE_PACKET_SIZE, (i + 1) * BluetoothConnModel.RESPONSE_PACKET_SIZE));
                            }
                        }
                    }

                    this.deviceName = null;
                    break;
                case MESSAGE_STATE_CHANGE:
                case MESSAGE_DEVICE_NAME:
                    // Both message kinds carry a BluetoothDevice in msg.obj, which is stored
                    // before the permission check.
                    mDevice = (BluetoothDevice) msg.obj;


                    // On recent Android versions getName needs BLUETOOTH_CONNECT; without it the
                    // method returns with mDevice updated and deviceName left as it was.
                    if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                    this.deviceName = mDevice.getName();
                    Log.w(TAG, "[handleMessage] Device name: " + this.deviceName);
                    break;
                case MESSAGE_TOAST:

                    Log.d(TAG, "handleMessage: MESSAGE_TOAST: AppUtil.isAppOnForeground(BluetoothConnController.this) = " + AppUtil.isAppOnForeground(BluetoothConnController.this));
                    Bundle bundle = msg.getData();

                    // The toast appears only if the sender asked for one and the app is in the
                    // foreground, but one of the two broadcasts below is sent in every case.
                    if (bundle.getBoolean("isToastToShow") && AppUtil.isAppOnForeground(BluetoothConnController.this)) {
                        Toast.makeText(getApplicationContext(), msg.getData().getString(TOAST), Toast.LENGTH_SHORT).show();
                    }
                    // isUPAConnectToast separates a successful connection, announced as
                    // DEVICE_CONNECT, from every other toast. Those are treated as a failed
                    // connection attempt and forwarded with their text.
                    if (msg.getData().getBoolean("isUPAConnectToast")) {
                        Intent intent = new Intent("DEVICE_CONNECT");
                        BluetoothConnController.this.sendBroadcast(intent);
                    } else {
                        connectionAttemptFailed = true;
                        Intent intent = new Intent("DEVICE_CONNECT_FAILED");
                        intent.putExtra(TOAST, msg.getData().getString(TOAST));
                        BluetoothConnController.this.sendBroadcast(intent);
                    }

                    break;
                // Forwards msg.obj as the text and arg1 as the counter in an ALERT_MSG broadcast.
                case MESSAGE_ALERT_DIALOG: {
                    Log.d(TAG, "MESSAGE_ALERT_DIALOG");
                    //bring up alert dialog
                    sendBroadcast((String) msg.obj, "ALERT_MSG", msg.arg1);
                    break;
                }
                default:
                    break;
            }
        }

        /**
         * Sends a broadcast whose action is the mode string, with the text under STR and the
         * counter under COUNTER. OUTGOING_MSG text gets a "Me : " prefix and every other mode
         * passes it on unchanged.
         */
        private void sendBroadcast(String str, String mode, int counter) {
            if (mode.equals("OUTGOING_MSG") == true) {
                str = "Me : " + str;
            } else if (mode.equals("INCOMING_MSG") == true) {

            }

            Intent i = new Intent(mode);
            i.putExtra("STR", str);
            i.putExtra("COUNTER", counter);
            BluetoothConnController.this.sendBroadcast(i);
        }


    }
    //endregion

    //region ------------------ BROADCAST RECEIVER ------------------
    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Dispatches each registered action by string comparison. Any exception, such as a missing
         * extras bundle, is caught and only printed, so a malformed intent is dropped without
         * further effect.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String bMsg;
                String bAction = intent.getAction();
                Log.d(TAG, "** ON RECEIVE **" + bAction);
                if (bAction.equals(SEND_MSG_FROM_BT_ACTION)) {
                    bMsg = intent.getExtras().getString("MESSAGE");
                    // A MODE other than the two known values matches no case and nothing is sent.
                    int mode = intent.getExtras().getInt("MODE");
                    switch (mode) {
                        case MSG_MODE_SEND_STRING:
                            sendMessage(bMsg);
                            break;
                        case MSG_MODE_SEND_FILE:
                            sendFile(bMsg);
                            break;
                    }
                } else if (bAction.equals(CONNECT_REQUEST_ACTION)) {
                    // The status is set before the address is checked; connectTo replaces it with
                    // 12 if validation, lookup or connecting fails.
                    Global.printerStatus = 4;
                    String deviceAddress = intent.getExtras().getString("device_address");
                    if (D) Log.i(TAG, "[onReceive] deviceAddress = " + deviceAddress);
                    connectTo(deviceAddress);
                } else if (bAction.equals(DISCONNECT_REQUEST_ACTION)) {
                    if (D) Log.i(TAG, "[onReceive] DISCONNECT_REQUEST_ACTION");
                    String disconnectDeviceAddress = intent.getExtras().getString("disconnected_device_address");
                    if (D) Log.i(TAG, "[onReceive] disconnect device address = " + disconnectDeviceAddress);
                    disconnectTo(disconnectDeviceAddress);
                } else if (bAction.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
                    if (D) Log.i(TAG, "[onReceive] ACTION_STATE_CHANGED");
                    // ERROR is the fallback when the extra is missing and matches none of the
                    // cases.
                    int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
                    switch (state) {
                        // Only STATE_OFF changes state, dropping the printer status and the
                        // printing flag; the other adapter states are just logged.
                        case BluetoothAdapter.STATE_OFF:
                            Global.printerStatus = 0;
                            if (D) Log.i(TAG, "[onReceive] current state = OFF");
                            isPrinting = false;
                            break;
                        case BluetoothAdapter.STATE_TURNING_OFF:
                            if (D) Log.i(TAG, "[onReceive] current state = TURNING_OFF");
                            break;
                        case BluetoothAdapter.STATE_ON:
                            if (D) Log.i(TAG, "[onReceive] current state = ON");
                            break;
                        case BluetoothAdapter.STATE_TURNING_ON:
                            if (D) Log.i(TAG, "[onReceive] current state = TURNING_ON");
                            break;
                    }
                } else if (bAction.equals(START_MONITOR_ACTION)) {
                    Log.d(TAG, "START_MONITOR_ACTION");
                    // Forwards MONITOR_STATUS, false when absent, to the model's file monitor;
                    // before onStart has created the model the request is ignored.
                    if (mConnService != null) {
                        boolean isEnabled = intent.getBooleanExtra(MONITOR_STATUS, false);
                        mConnService.startFileMonitor(isEnabled);
                    }
                } else if (bAction.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) ||
                        bAction.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                    // Both ACL events carry the remote device. Its socket is closed first, and
                    // then the number of sockets still connected decides the printer status.
                    BluetoothDevice device = intent.getExtras().getParcelable(BluetoothDevice.EXTRA_DEVICE);

                    disconnectTo(device.getAddress());
                    Log.d(TAG, "BT connection was disconnected!" + device.getAddress());
                    BluetoothSocketConfig socketConfig = BluetoothSocketConfig.getInstance();
                    Log.d(TAG, "onReceive: Connected size: " + socketConfig.getConnectedSocketList().size());
                    // With at least one socket left, the status becomes 1. With none left,
                    // printing stops, the mapped address is cleared and ALERT_DEVICE_DISCONNECTED
                    // names the lost device.
                    if (socketConfig.getConnectedSocketList().size() > 0) {
                        Global.printerStatus = 1;
                    } else {
                        Global.printerStatus = 0;
                        isPrinting = false;
                        Global.macAddressToMap = "";
                        Intent i = new Intent("ALERT_DEVICE_DISCONNECTED");
                        i.putExtra("device_address", device.getAddress());
                        sendBroadcast(i);
                    }
                } else if (bAction.equals("ITEM_ADDED_IN_QUEUE")) {
                    // Starts work on whatever operation is currently at the head of
                    // OperationQueue.
                    ProcessQueue();
                } else if (bAction.equals("ACTION_UPDATE_ACCESSORY_INFO")) {
                    Log.d(TAG, "ACTION_UPDATE_ACCESSORY_INFO action: " + bAction);
                    // The payload extra is forwarded unchanged to build the update-accessory-info
                    // packet.
                    byte[] bytes = intent.getByteArrayExtra("extraByteArray");
                    Log.d(TAG, "ProcessQueue: payload = " + bytes);
                    setAccessoryInfo(bytes);
                } else if (bAction.equals("ACTION_GET_ACCESSORY_INFO")) {
                    Log.d(TAG, "ACTION_GET_ACCESSORY_INFO action: " + bAction);
                    getAccessoryInfo();
                } else if (bAction.equals("ACTION_UPGRADE_READY_FW")) {
                    Log.d(TAG, "ACTION_UPGRADE_READY_FW action: " + bAction);
                    // The payload becomes the upgrade-ready request; the firmware chunks follow
                    // only when actionResponse later sees a firmware start-of-send
                    // acknowledgement.
                    byte[] bytes = intent.getByteArrayExtra("extraByteArray");
                    updateReadyFirmware(bytes);
                } else {
                    // Actions registered without a branch, such as GET_SERIVICE_STATUS_ACTION and
                    // ACTION_CONNECTION_STATE_CHANGED, end up here and are only logged.
                    Log.d(TAG, "another action: " + bAction);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    //endregion

    //region Read file into byte array
    public static byte[] convertFileToByteArray(File f) {
        byte[] byteArray = null;
        try (InputStream inputStream = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] b = new byte[(int) f.length()];
            int bytesRead = 0;

            while ((bytesRead = inputStream.read(b)) != -1) {
                bos.write(b, 0, bytesRead);
            }

            byteArray = bos.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteArray;
    }
    //endregion

    public static void removeAllOperation() {
        try {
            Log.d(TAG, "removeAllOperation: ");
            totalCountOfPrints = 0;
            OperationQueue.clear();
            printImageMap.clear();
            printImageList.clear();
            lastErrorOperation = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only appends; processing starts on an ITEM_ADDED_IN_QUEUE broadcast or after the current
     * operation leaves the queue.
     */
    public static void addOperation(int triggerId, int state, String URL) {
        OperationQueue.add(new Operation(OperationId++, triggerId, state, URL));
        Log.i(TAG, " " + OperationQueue.size() + triggerId);
    }

    /**
     * Merges the entries into printImageMap, and an id already present is replaced by the new
     * list.
     */
    public static void addPrintImageArrayList(HashMap<String, ArrayList<PrintPreview>> printData) {
        Log.i(TAG, "addPrintImageArrayList: " + printData);
        printImageMap.putAll(printData);
    }

    /**
     * Starts a new job's accounting. printCount is the total compared with currentPrintCount on
     * each successful finish, imageCount becomes printOperationCount, and the start counter goes
     * back to zero.
     */
    public static void setIndividualAndTotalPrintCount(int printCount, int imageCount) {
        Log.i(TAG, "setIndividualAndTotalPrintCount ");
        currentPrintCount = 0;
        totalCountOfPrints = printCount;
        printOperationCount = imageCount;
    }

    //region ---------------------- SERVICE LIFE CYCLE -----------------------
    @Override
    public void onCreate() {


        // Sets the static context and creates the handler before anything can deliver messages,
        // then registers the receiver and, from Android O, moves the service to the foreground.
        Log.i(TAG, "[onCreate]");
        context = this;
        msgHandler = new MessageHandler();
        IntentFilter sendMsgFilter = new IntentFilter(SEND_MSG_FROM_BT_ACTION);
        IntentFilter intentFilterForOperationQ = new IntentFilter("ITEM_ADDED_IN_QUEUE");
        IntentFilter intentFilterUpdateAccessoryInfo = new IntentFilter("ACTION_UPDATE_ACCESSORY_INFO");
        IntentFilter intentFilterGetAccessoryInfo = new IntentFilter("ACTION_GET_ACCESSORY_INFO");
        IntentFilter intentFilterUpdateFw = new IntentFilter("ACTION_UPGRADE_READY_FW");

        // One receiver instance is registered once per filter, so the single unregisterReceiver
        // call in onDestroy removes all of these registrations together.
        mBtMsgReceiver = new MessageReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.registerReceiver(mBtMsgReceiver, sendMsgFilter, RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, intentFilterForOperationQ, RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, intentFilterUpdateAccessoryInfo, RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, intentFilterGetAccessoryInfo, RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, intentFilterUpdateFw, RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(START_MONITOR_ACTION), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(CONNECT_REQUEST_ACTION), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(DISCONNECT_REQUEST_ACTION), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(GET_SERIVICE_STATUS_ACTION), RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED), RECEIVER_NOT_EXPORTED);
        } else {
            this.registerReceiver(mBtMsgReceiver, sendMsgFilter);
            this.registerReceiver(mBtMsgReceiver, intentFilterForOperationQ);
            this.registerReceiver(mBtMsgReceiver, intentFilterUpdateAccessoryInfo);
            this.registerReceiver(mBtMsgReceiver, intentFilterGetAccessoryInfo);
            this.registerReceiver(mBtMsgReceiver, intentFilterUpdateFw);
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(START_MONITOR_ACTION));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(CONNECT_REQUEST_ACTION));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(DISCONNECT_REQUEST_ACTION));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(GET_SERIVICE_STATUS_ACTION));
            this.registerReceiver(mBtMsgReceiver, new IntentFilter(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED));

        }
        super.onCreate();
        // From Android O a notification must belong to a channel, so the channel is created before
        // the blank notification is built. From Q the foreground call passes a service type and
        // uses id 1; before Q it uses id 2.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String NOTIFICATION_CHANNEL_ID = "my_channel_02";
            String channelName = "Channel human readable title";
            NotificationChannel chan = new NotificationChannel(NOTIFICATION_CHANNEL_ID, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            manager.createNotificationChannel(chan);

            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, NOTIFICATION_CHANNEL_ID);
            Notification notification = notificationBuilder.setContentTitle("")
                    .setContentText("").build();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);

            } else {
                startForeground(2, notification);

            }

        }
    }

    /**
     * The default onStartCommand still calls this callback. It creates and starts the session
     * model only the first time, so a later start only sets isSessionStarted again.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (D) Log.i(TAG, "[onStart]");
        super.onStart(intent, startId);
        if (mConnService == null) {
            mConnService = new BluetoothConnModel(BluetoothConnController.this, msgHandler);
            mConnService.startSession();
            isSessionStarted = true;
        } else {
            isSessionStarted = true;
        }
    }

    /**
     * Keeps the default behaviour, which in turn calls onStart and so creates the session.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "onStartCommand: ");
        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * Ends the session, cancels both timers and empties the queue before unregistering the
     * receiver. The unregister is wrapped because it throws when the receiver is not registered.
     */
    @Override
    public void onDestroy() {
        if (D) Log.i(TAG, "[onDestroy]");
        if (mConnService != null) {
            mConnService.terminated();
        }
        mConnService = null;
        isSessionStarted = false;
        this.stopSelf();

        if (t != null) {
            t.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        OperationInProcess = null;
        OperationQueue.clear();
        try {
            this.unregisterReceiver(mBtMsgReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        if (D) Log.i(TAG, "[onBind]");
        return null;
    }
    //endregion

    public void ProcessQueue() {

        // Reads the head of the queue without removing it; it stays at the head until
        // actionResponse, showErrorMessage or PrintImage's failure path removes it.
        Log.d(TAG, "ProcessQueue: Operation Left: " + OperationQueue.size());
        // Only REQUEST_PRINT starts work here; an operation with another code is recorded as
        // OperationInProcess and nothing else happens.
        if (BluetoothConn.isConnectedToPrinter()) {
            Operation operation = null;
            if (OperationQueue.size() == 0) {
                operation = null;
            } else {
                operation = OperationQueue.get(0);
            }
            if (operation != null) {
                if (isPrinting && operation.getOperationCode() == REQUEST_PRINT) {
                    Log.d(TAG, "actionResponse: PRINT going on");
                }
                OperationInProcess = operation;
                if (operation.getOperationCode() == REQUEST_PRINT) {
                    Log.d(TAG, "ProcessQueue: Operation Print requested");
                    callPrintIMageObservable(operation.getOperationParameter());
                }
            }
        } else {
            // Reports ERROR_DISCONNECTED, which also drops the current operation, and opens the
            // device search screen. FLAG_ACTIVITY_NEW_TASK is needed because the activity is
            // started from a service context.
            Log.d(TAG, "ProcessQueue: while processing operation, device got disconnected");
            showErrorMessage((byte) ERROR_DISCONNECTED, false);
            startActivity(new Intent(context, FindDeviceActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * The complete firmware image. repeatSendBulkUpdate slices it into chunks and uses its length
     * for progress and for deciding when to stop.
     */
    public static byte[] firmwareBytes;

    /**
     * Runs PrintImage on RxJava's computation scheduler, so the bitmap work and file write happen
     * off the main thread. Anything PrintImage lets escape reaches onError and is printed.
     */
    private void callPrintIMageObservable(String operationParameter) {

        Observable.just(operationParameter).map(data -> {
            PrintImage(data);
            return Observable.just(true);
        }).subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Observable<Boolean>>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Observable<Boolean> value) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Renders the operation's image and sends only the print-ready request; actionResponse sends
     * the image bytes after the printer accepts. The parameter is comma separated, with field 1
     * the copy count, field 2 the image id, field 3 whether to stamp a time and field 4 the time
     * text. For example "x,2,img7,true,10:42" prints two copies of img7 with 10:42 stamped on
     * them.
     */
    private void PrintImage(String operationParameter) {
        try {
            String[] splited = operationParameter.split(",");

            totalCopiesOfCurrentImage = Integer.parseInt(splited[1]);
            // Starts the copy count for this image; actionResponse raises it once per successful
            // finish.
            currentCopyOfImage = 0;
            lastImgId = imgId;
            imgId = splited[2];
            Bitmap newBitmap = null;
            // An unknown id or an empty preview list throws here into the outer catch, which only
            // logs it.
            Bitmap ImageBitmap = printImageMap.get(imgId).get(0).getImagebitmap();
            newBitmap = Bitmap.createBitmap(ImageBitmap, 0, 0,
                    ImageBitmap.getWidth(), ImageBitmap.getHeight(), new Matrix(), true);
            Bitmap mutableBitmap = newBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(mutableBitmap);
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(ImageBitmap, 0, 0, null);
            boolean setTime = Boolean.parseBoolean(splited[3]);
            FileOutputStream fos = null;
            lastErrorOperation = OperationInProcess;
            float width = newBitmap.getWidth();
            float height = newBitmap.getHeight();
            // Width and height are read before stamping; stamping draws on a copy of the same
            // size, so the orientation test below still holds.
            if (setTime) {
                String getTime = splited[4];
                // Portrait images get the portrait stamp, whose font formula uses 2160 in place of
                // 2940.
                if (height > width) {
                    newBitmap = getBitmapWithportraitTimestamp(newBitmap, getTime);
                } else {
                    newBitmap = getBitmapWithTimestamp(newBitmap, getTime);
                }
            }
            // Portrait images are turned 90 degrees before the crop below; for example 1080x1920
            // becomes 1920x1080.
            if (height > width) {
                newBitmap = RotateBitmap(newBitmap, 90);
                width = newBitmap.getWidth();
                height = newBitmap.getHeight();
            }
            float aspectRatio = width / height;
            Log.d(TAG, "PrintImage: ImageBitmap.getHeight : " + newBitmap.getHeight());
            Log.d(TAG, "PrintImage: ImageBitmap.getWidth : " + newBitmap.getWidth());
            // Unless width/height is exactly 0.63, the bitmap is placed in a detached 980x640
            // ImageView with centre crop and captured, which scales it to cover 980x640 and cuts
            // off the overflow. A 1920x1080 image scales by 640/1080 to about 1138x640, losing
            // about 79 pixels on each side.
            if (aspectRatio != 0.63f) {
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                        980, 640
                );

                imageParams.gravity = Gravity.CENTER;
                imageView.setLayoutParams(imageParams);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageBitmap(newBitmap);
                newBitmap = screenShot(imageView);
            }
            // Written to a subfolder of the app-specific DCIM directory under one fixed file name,
            // so each print replaces the previous file.
            File folder = new File(getExternalFilesDir(Environment.DIRECTORY_DCIM), "DaltaRia");
            if (!folder.exists()) {
                boolean result = folder.mkdir();
            }
            File file = new File(folder, "image_print" + ".jpeg");
            try {
                fos = new FileOutputStream(file);
                // JPEG at quality 100; the stream is closed in finally whether or not the compress
                // call throws.
                newBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            Log.d(TAG, "onClick: tvPrint file created");
            try {
                // Kept on the instance because the print-ready reply branch of actionResponse
                // writes these bytes to the socket later.
                ImagebyteArray = new byte[(int) file.length()];
                ImagebyteArray = convertFileToByteArray(file);
                Log.d(TAG, "PrintImage: Writing PrintReadyRequestPacket ImagebyteArray : " + ImagebyteArray.length);
                if (mConnService != null) {
                    // The ready packet is built from the image's byte length and the copy count
                    // and goes out before any image data.
                    byte[] ready = BluetoothConn.getPrintReadyRequestPacket(ImagebyteArray.length, totalCopiesOfCurrentImage);
                    mConnService.writeToSocket(BluetoothConn.MainSocket, ready);
                }
            } catch (Exception ex) {
                // If reading the file or building or writing the ready packet throws, the
                // operation is dropped and the next one is started at once.
                Log.d("QueSize : ", "Removed By Exception11 " + OperationQueue.size());
                OperationQueue.remove(OperationInProcess);
                OperationInProcess = null;
                ProcessQueue();
                ex.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "ERROR : PrintImage " + e.getMessage());
        }
    }

    //region Draw current time on image
    private Bitmap getBitmapWithTimestamp(Bitmap originalBitmap, String timeStampText) {
        Bitmap newBitmap = null;
        try {
            newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.color_white));
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            if (timeStampText != null) {
                Typeface tfBold = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf");
                Paint paintBold = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBold.setColor(getResources().getColor(R.color.time_stamp_color));
                float fontSize = 2940f / newBitmap.getWidth();
                float fontVal = 24 - fontSize;
                paintBold.setTextSize(fontVal);
                paintBold.setStyle(Paint.Style.FILL);
                paintBold.setTypeface(tfBold);
                paintBold.setShadowLayer(2.0f, 0.0f, 1.0f, getResources().getColor(R.color.time_stamp_shadow_color));
                Rect rectBold = new Rect();
                paintBold.getTextBounds(timeStampText, 0, timeStampText.length(), rectBold);
                int xPosBold = newBitmap.getWidth() - rectBold.width() - 30;
                int yPosBold = newBitmap.getHeight() - rectBold.height() - 30;
                canvas.drawText(timeStampText, xPosBold, yPosBold, paintBold);
            } else {
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR : getBitmapWithTimestamp " + e.getMessage());
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * Works like the landscape stamp but with 2160 in the size formula; a 1080-wide portrait image
     * gets 24 - 2 = 22.
     */
    private Bitmap getBitmapWithportraitTimestamp(Bitmap originalBitmap, String timeStampText) {
        Bitmap newBitmap = null;
        try {
            Bitmap.Config config = originalBitmap.getConfig();
            if (config == null) {
                config = Bitmap.Config.ARGB_8888;
            }
            newBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(newBitmap);
            canvas.drawColor(getResources().getColor(R.color.color_white));
            canvas.drawBitmap(originalBitmap, 0, 0, null);
            if (timeStampText != null) {
                Typeface tfBold = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Bold.ttf");
                Paint paintBold = new Paint(Paint.ANTI_ALIAS_FLAG);
                paintBold.setColor(getResources().getColor(R.color.time_stamp_color));
                float fontSize = 2160f / newBitmap.getWidth();
                float fontVal = 24 - fontSize;
                paintBold.setTextSize(fontVal);
                paintBold.setStyle(Paint.Style.FILL);
                paintBold.setTypeface(tfBold);
                paintBold.setShadowLayer(2.0f, 0.0f, 1.0f, getResources().getColor(R.color.time_stamp_shadow_color));
                Rect rectBold = new Rect();
                paintBold.getTextBounds(timeStampText, 0, timeStampText.length(), rectBold);
                int xPosBold = newBitmap.getWidth() - rectBold.width() - 30;
                int yPosBold = newBitmap.getHeight() - rectBold.height() - 30;
                canvas.drawText(timeStampText, xPosBold, yPosBold, paintBold);
            } else {
                Toast.makeText(getApplicationContext(), "caption empty!", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            Log.e(TAG, "ERROR : getBitmapWithportraitTimestamp " + e.getMessage());
            e.printStackTrace();
        }
        return newBitmap;
    }

    /**
     * Measures and lays out the view at 980x640, paints its background white and draws it into a
     * new bitmap of that size. This lets a view that was never attached to a window be rendered.
     */
    public Bitmap screenShot(View view) {
        //Define the size as per your layout design
        int DESIRED_WIDTH = 980;
        int DESIRED_HEIGHT = 640;
        int width = 0;
        int height = 0;
        width = DESIRED_WIDTH;
        height = DESIRED_HEIGHT;
        view.measure(width, height);
        view.layout(0, 0, width, height);
        view.setBackgroundColor(Color.WHITE);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new android.graphics.Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Returns a filtered, rotated copy; if createBitmap throws an exception, the source is
     * returned unrotated.
     */
    public static Bitmap RotateBitmap(Bitmap source, float angle) {
        try {
            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        } catch (Exception e) {

        }
        return source;
    }

    /**
     * Zeroes every per-job counter; isPrinting and the queue are reset by other code.
     */
    public static void resetCurrentPrintCount() {
        Log.d("RESET PRINT COUNT ", "");
        currentPrintCount = 0;
        finishedPrints = 0;
        printOperationCount = 0;
        totalCopiesOfCurrentImage = 0;
        currentCopyOfImage = 0;
        totalCountOfPrints = 0;
    }

    /**
     * Returns the bits of val least significant first in a 32-element array; for example 6 gives
     * 0, 1, 1 followed by zeros. Zero or a negative value leaves the loop unentered and returns
     * all zeros.
     */
    public static int[] toBinary(int val) {
        int[] bin = new int[32];
        int i = 0;
        while (val > 0) {
            bin[i++] = val % 2;
            val /= 2;
        }
        return bin;
    }
    //endregion

    //region ------------------ CONNECTION ------------------
    private void sendFile(String bMsg) {
        // Empty text is skipped; otherwise the text goes to SendFileToAllSockets when a session
        // model exists.
        if (bMsg.length() > 0) {
            if (mConnService != null) {
                mConnService.SendFileToAllSockets(bMsg);
            }
        }
    }

    /**
     * Empty text is skipped; otherwise it is written to every connected socket through the session
     * model.
     */
    private void sendMessage(String bMsg) {
        if (bMsg.length() > 0) {
            if (mConnService != null) {
                mConnService.writeToAllSockets(bMsg);
            }
        }
    }

    /**
     * Accepts only six two-digit hex pairs joined by colons; a dash-separated or shorter address
     * sets status 12 and returns before the adapter is touched.
     */
    private void connectTo(String DeviceAddress) {
        if (!DeviceAddress.matches("([0-9a-fA-F][0-9a-fA-F]:){5}([0-9a-fA-F][0-9a-fA-F])")) {
            Log.e(TAG, "address " + DeviceAddress + " is wrong, length = " + DeviceAddress.length());
            Global.printerStatus = 12;
            return;
        }
        if (BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceAddress) == null) {
            Log.e(TAG, "adapter is not exist");
            Global.printerStatus = 12;
            return;
        }
        try {
            BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(DeviceAddress);
            if (mConnService != null) {
                mConnService.connectTo(device);
            }
            // Below Android O the service goes to the foreground only here, when a connection is
            // requested; from O onCreate has already done it.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                Notification notification = new Notification();
                startForeground(1234, notification);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Global.printerStatus = 12;
        }
        if (D) Log.d(TAG, "connectTo!!!");
    }

    /**
     * Closes the socket for this address, leaves the foreground state and removes its
     * notification, then cancels any firmware upload and resets the firmware flags.
     */
    private void disconnectTo(String deviceAddress) {
        if (mConnService != null) {
            mConnService.disconnectSocketFromAddress(deviceAddress);
        }
        stopForeground(true);
        cancelFwTransfer();
        if (D) Log.d(TAG, "disconnectTo!!!" + deviceAddress);
    }

    /**
     * A cancelled Timer cannot schedule again, so the field is nulled and the next upload builds a
     * new one; the shared firmware and update flags are cleared afterwards.
     */
    private void cancelFwTransfer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
        resetFWValues();
    }

    /**
     * Ends the session and any firmware upload; with mConnService null, a later onStart builds a
     * new model.
     */
    private void terminatedAllSockets() {
        if (mConnService != null) {
            mConnService.terminated();
        }
        mConnService = null;
        isSessionStarted = false;
        cancelFwTransfer();
        if (D) Log.d(TAG, "terminatedAllSockets!!!");
    }
    //endregion

    private void updateReadyFirmware(byte[] bytes) {
        // Only the upgrade-ready request goes out here; chunked sending starts when actionResponse
        // sees a firmware start-of-send acknowledgement.
        Log.d(TAG, "updateReadyFirmware: mConnService = " + mConnService + " payload = " + bytes);
        if (mConnService != null) {
            byte[] updateRequestPacket = BluetoothConn.getUpgradeReadyRequestPacket(bytes);
            mConnService.writeToSocket(BluetoothConn.MainSocket, updateRequestPacket);
        }
        Log.d(TAG, "updateReadyFirmware: UpgradeReady request sent");
    }

    /**
     * Reads a big-endian 16-bit size from byte 10 (high) and byte 11 (low), masking each to 0-255
     * so sign extension cannot leak into the result; 0x03 and 0x20 give 800.
     */
    private int getMaxPayloadSize(byte[] accessaryInfoAck) {
        int max_packet_size_lower_byte = accessaryInfoAck[11] & 0xff;
        int max_packet_size_upper_byte = accessaryInfoAck[10] & 0xff;
        return (max_packet_size_upper_byte << 8 | max_packet_size_lower_byte);
    }

    /**
     * Firmware chunk timer, separate from t; it is non-null only while an upload is scheduled.
     */
    Timer timer;

    /**
     * Writes one bulk-transfer packet whose length is the payload plus BULK_TRANSFER_HEADER_SIZE
     * and whose size bytes give the payload size, high byte first.
     */
    private void sendFwInParts(int length, byte[] packetSizeBytes, byte[] firmwareBytes) {
        if (mConnService != null) {
            mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getBulkTransferFWRequestPacket(length, packetSizeBytes, firmwareBytes));
        }
    }

    /**
     * Schedules a fixed-rate task whose first run is immediate. Each tick sends one firmware
     * chunk, moves the offset forward and broadcasts progress, and the task cancels the upload
     * once the offset reaches the end. The offset and size live in the task, so each tick carries
     * on where the last stopped.
     */
    private void repeatSendBulkUpdate(long milliSecond, int startPosition, int packetSize_) {


        timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
            int startPosition_ = startPosition, packetSize = packetSize_;
            int test = 0;

            @Override
            public void run() {
                if (mConnService == null) {
                    return;
                }
                Log.d(TAG, "repeatSendBulkUpdate: run: startPosition = " + startPosition_ + " packetSize = " + packetSize);
                // The exclusive end index of this chunk in firmwareBytes.
                int length = startPosition_ + packetSize;
                // The size is split into two bytes, high byte first; 780 is 0x030C and gives 0x03,
                // 0x0C.
                byte highByte = (byte) ((packetSize & 0x0000FF00) >> 8);
                byte lowByte = (byte) (packetSize & 0x000000FF);
                byte[] packetSizeBytes = new byte[]{highByte, lowByte};
                if (length > 0 && firmwareBytes.length > 0) {
                    try {
                        byte[] subArray = Arrays.copyOfRange(firmwareBytes, startPosition_, length);
                        sendFwInParts(packetSize + BluetoothConn.BULK_TRANSFER_HEADER_SIZE, packetSizeBytes, subArray);
                        startPosition_ = startPosition_ + packetSize;
                        // With 2000 bytes and a size of 780, the ticks send 0-779 and then
                        // 780-1559. The next end, 2340, passes 2000, so the size shrinks to 440
                        // and the third tick sends 1560-1999.
                        int nextChunkEnd = startPosition_ + packetSize;
                        // Shrink the last packet to what is left of the firmware
                        if (nextChunkEnd > firmwareBytes.length) {
                            packetSize = firmwareBytes.length - startPosition_;
                        }
                        // Progress is the share of bytes already sent; the example above reports
                        // 39, 78 and 100.
                        int progressInPercentage = (startPosition_ * 100) / firmwareBytes.length;
                        Log.d(TAG, "repeatSendBulkUpdate: run: progressInPercentage = " + progressInPercentage);
                        Intent progressIntent = new Intent("FIRMWARE_UPDATE_PROGRESS");
                        progressIntent.putExtra("FIRMWARE_UPDATE_STATUS", progressInPercentage);
                        sendBroadcast(progressIntent);
                    } catch (Exception exception) {
                        Log.d("BluetoothConControlller", "" + exception);
                    }
                }
                Log.d(TAG, "repeatSendBulkUpdate: run: startPosition = " + startPosition_ + " firmwareBytes.length = " + firmwareBytes.length);


                Log.d(TAG, "run: test = " + test);
                test = 1;
                // The tick that sends the last chunk already sees the offset at the end and
                // cancels the timer, so no empty tick follows.
                if (startPosition_ < firmwareBytes.length) {
                    Log.d(TAG, "run: before restarting handler = " + handler);
                    Log.d(TAG, "run: handler = " + handler);
                } else {
                    Log.d(TAG, "run: before restarting cancel the fw transfer");
                    cancelFwTransfer();
                }
            }
        }, 0, milliSecond);
    }

    /**
     * The reply comes back as a packet with bytes 6 and 7 equal to 1 and 2, handled in
     * actionResponse.
     */
    private void getAccessoryInfo() {
        Log.d(TAG, "getAccessoryInfo: Send Socket request to get accessory info device");
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getAccessoryInfoRequestPacket());
    }

    /**
     * Clearing the flag first means the next accessory-info reply is broadcast as a plain response
     * and does not advance the queue.
     */
    private void setAccessoryInfo(byte[] payload) {
        isPrintFinishErrorCheck = false;
        mConnService.writeToSocket(BluetoothConn.MainSocket, BluetoothConn.getUpdateAccessoryInfoRequestPacket(payload));
    }

    /**
     * Runs printStartAlertBroadcas on a new single-thread executor and shuts the executor down
     * right after submitting, so its thread ends once that one task finishes.
     */
    public void printStart() {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                printStartAlertBroadcas();
            }
        });
        executor.shutdown();
    }

    /**
     * Decodes one response packet. Byte 6 picks the message group, byte 7 the message within it,
     * and byte 8, sometimes with byte 9, carries a status or type. The handled pairs are 0/2 print
     * start, 0/3 print finish, 1/2 accessory info, 2/0 and 2/1 start and end of send, 3/1 and 3/2
     * upgrade cancel and result, and 4/0, the reply to the print-ready request.
     */
    private void actionResponse(byte[] bytes) {
        if (bytes.length == BluetoothConnModel.RESPONSE_PACKET_SIZE) {
            Log.e(TAG, "actionResponse: bytesToHex Main " + BluetoothConn.bytesToHex(bytes));
            Log.d(TAG, "[ actionResponse ] : " + bytes[6]);
            switch (bytes[6]) {
                case 0:
                    switch (bytes[7]) {
                        case 2:
                            try {
                                Log.d(TAG_DEBUG_DEV, "actionResponse: PrintStart");
                                Log.d(TAG, "actionResponse: Print Start : currentPrintCount : " + Bytes.toHex(bytes[8]));
                                printStart();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            break;
                        case 3:
                            Log.d(TAG, "actionResponse: PrintFinish : with error bytes[8] = " + bytes[8]);
                            Log.d(TAG, "actionResponse: finishedPrints = " + finishedPrints + " totalCountOfPrints = " + totalCountOfPrints);
                            Log.d(TAG, "actionResponse: isAppForeGround = " + AppUtil.isAppOnForeground(this));
                            // While the app is in the background, the finish that arrives with
                            // finishedPrints one below the total clears the job before its status
                            // is examined.
                            if (!AppUtil.isAppOnForeground(this)) {
                                if (finishedPrints == totalCountOfPrints - 1) {
                                    Global.printerStatus = 6;
                                    resetCurrentPrintCount();
                                    removeAllOperation();
                                }
                            }
                            // Status 0 means a successful print. With a total of 3, the third
                            // print start raises currentPrintCount to 3, so its finish sends
                            // ALERT_PRINT_FINISH, clears the job and logs a paper consumable-usage
                            // event with the address stripped of colons.
                            if (bytes[8] == 0) {
                                finishedPrints++;
                                printOperationCount--;
                                currentCopyOfImage++;
                                if (currentPrintCount == totalCountOfPrints) {
                                    isPrinting = false;
                                    wasPrinting = false;
                                    Global.printerStatus = 6;
                                    resetCurrentPrintCount();
                                    removeAllOperation();
                                    Intent intent = new Intent("ALERT_PRINT_FINISH");
                                    sendBroadcast(intent);
                                    Copilot.getInstance().Report.logEvent(new ConsumableUsageAnalyticsEvent("", "Paper", BluetoothConn.MainConnectedBluetoothDeviceAddress.replace(":", "")));
                                }
                                Log.d(TAG, "actionResponse: printOperationCount = " + printOperationCount);
                                Log.d(TAG, " BluetoothConnController.finishedPrints = " + finishedPrints + ", totalCountOfPrints = " + totalCountOfPrints);
                                try {


                                    Log.d(TAG, "actionResponse: currentCopyOfImage = " + currentCopyOfImage + " totalCopiesOfCurrentImage = " + totalCopiesOfCurrentImage);

                                    // When every copy of the current image is done, its operation
                                    // leaves the queue and the next one starts; two copies need
                                    // two successful finishes.
                                    if (currentCopyOfImage == totalCopiesOfCurrentImage) {
                                        OperationQueue.remove(OperationInProcess);
                                        OperationInProcess = null;
                                        ProcessQueue();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (bytes[8] == 1) {
                                isPrintFinishErrorCheck = true;
                                getAccessoryInfo();
                            } else {
                                // Any other status is shown as an error code, and showErrorMessage
                                // drops the current operation.
                                showErrorMessage(bytes[8], false);
                            }
                            break;
                    }
                    break;
                case 1:
                    switch (bytes[7]) {
                        case 2:
                            Log.d(TAG, "actionResponse: accessaryInfoAck bytes = " + bytes);
                            Log.d(TAG, "actionResponse: accessaryInfoAck bytes in HEX = " + Bytes.toHex(bytes, 0, bytes.length));
                            // Parses the received accessory info payload
                            new AccessoryInfo(Bytes.getPayloadBytes(bytes));
                            Log.d(TAG, "actionResponse: isPrintFinishErrorCheck = " + isPrintFinishErrorCheck);
                            // For the follow-up check, status 0 broadcasts the info and moves to
                            // the next operation. Any other status shows the error, with error 3
                            // turned into code 4 when the firmware version string starts with "1".
                            if (isPrintFinishErrorCheck) {
                                isPrintFinishErrorCheck = false;
                                if (bytes[8] == 0) {
                                    Intent infoIntent = new Intent("GET_ACCESSARY_INFO_RESPONSE");
                                    infoIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                                    sendBroadcast(infoIntent);
                                    processInQueueIsFinished();
                                } else {
                                    Log.d(TAG, "actionResponse: AccessoryInfoAck got error in response, errorCode = " + bytes[8]);
                                    Log.d(TAG, "actionResponse: AccessoryInfo.getFWVersionString() = " + AccessoryInfo.getFWVersionString());
                                    boolean isBackBuffer = AccessoryInfo.getFWVersionString().startsWith("1") && bytes[8] == 3;
                                    showErrorMessage(bytes[8], isBackBuffer);
                                }
                            } else {
                                // A plain request only broadcasts the whole packet under
                                // RECIEVED_BYTEDATA.
                                Intent infoIntent = new Intent("GET_ACCESSARY_INFO_RESPONSE");
                                infoIntent.putExtra("RECIEVED_BYTEDATA", bytes);
                                sendBroadcast(infoIntent);
                            }
                            break;
                    }
                    break;
                case 2:
                    switch (bytes[7]) {
                        case 0:
                            Log.d(TAG, "actionResponse: bytes[6] =  2, bytes = " + bytes);
                            Log.d(TAG, "actionResponse: bytes[6] =  2, bytes[7] = " + bytes[7]);
                            Log.d(TAG, "actionResponse: bytes[6] =  2, bytes[8] = " + bytes[8]);
                            Log.d(TAG, "actionResponse: bytes[6] =  2, Bytes.toHex(bytes) = " + Bytes.toHex(bytes));
                            switch (bytes[8]) {
                                case 0:
                                    Log.d(TAG, "actionResponse: bytes[8] = 0, ie Image");
                                    break;
                                case 1:
                                    Log.d(TAG, "actionResponse: bytes[8] = 1, ie TMD");
                                    break;
                                case 2:
                                    Log.d(TAG, "actionResponse: bytes[8] = 2, ie FW");
                                    Log.d(TAG, "actionResponse: StartOfSendAck Response for FW: bytes = " + bytes);
                                    Log.d(TAG, "actionResponse: StartOfSendAck Response for FW: bytes[9] i.e errorCode = " + bytes[9]);
                                    // Bytes 10 and 11 give the printer's maximum payload, and the
                                    // chunk size is that value minus 20. When either byte is zero,
                                    // 780 is used, so a maximum of 800 yields 780 on both paths.
                                    if (bytes[10] != 0 && bytes[11] != 0) {
                                        int pSize = getMaxPayloadSize(bytes);
                                        Log.d(TAG, "actionResponse: pSize = " + pSize);
                                        repeatSendBulkUpdate(BluetoothConn.DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS, 0, pSize - 20);
                                    } else {
                                        Log.d(TAG, "actionResponse: pSize = " + 800);
                                        repeatSendBulkUpdate(BluetoothConn.DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS, 0, 780);
                                    }
                                    break;
                            }
                            break;
                        // End-of-send acknowledgements are only logged for every type.
                        case 1:
                            switch (bytes[8]) {
                                case 0:
                                    Log.d(TAG, "actionResponse:EndOfSendAck bytes[8] = 0, ie Image");
                                    break;
                                case 1:
                                    Log.d(TAG, "actionResponse: EndOfSendAck bytes[8] = 1, ie TMD");
                                    break;
                                case 2:
                                    Log.d(TAG, "actionResponse:EndOfSendAck: bytes[8] = 2, ie FW");
                                    Log.d(TAG, "actionResponse: EndOfSendAck Response for FW: bytes = " + bytes);
                                    Log.d(TAG, "actionResponse: EndOfSendAck Response for FW: bytes[9] i.e errorCode = " + bytes[9]);
                                    Log.d(TAG, "actionResponse: Transferring data is ended");
                                    break;
                            }
                            break;
                    }
                    break;
                case 3:
                    switch (bytes[7]) {
                        case 1:
                            //This is the response of Upgrade Cancel
                            Log.d(TAG, "actionResponse: Upgrade Cancel byte[6] = 3 & byte[7] = 1");
                            break;
                        // Byte 8 is 0 for started, 1 for finished and 2 for failed. The finished
                        // case also clears the firmware globals and forwards byte 9 in the
                        // completion broadcast.
                        case 2:
                            Log.d(TAG, "actionResponse: Upgrade Ack Response byte[6] = 3 & byte[7] = 2");
                            switch (bytes[8]) {
                                case 0:
                                    sendBroadcast(new Intent("FIRMWARE_INSTALLING_STARTED"));
                                    Log.d(TAG, "actionResponse: Upgrade is started");
                                    break;
                                case 1:
                                    Log.d(TAG, "actionResponse: Upgrade is Finished");
                                    Log.d(TAG, "executeUpgradeCheck : run: running after 100 s");
                                    Global.FWUpdateStatus = 403;
                                    resetFWValues();
                                    Intent installInfo = new Intent("FIRMWARE_INSTALLING_COMPLETE");
                                    installInfo.putExtra("FIRMWARE_UPDATE_STATUS", bytes[9]);
                                    sendBroadcast(installInfo);
                                    break;
                                case 2:
                                    Log.d(TAG, "actionResponse: Upgrade is Failed");
                                    Global.FWUpdateStatus = 404;
                                    sendBroadcast(new Intent("FIRMWARE_INSTALLING_FAILED"));
                                    break;
                            }
                            break;
                    }
                    break;
                case 4:
                    Log.d(TAG, "actionResponse: ErrorMessageAck: bytes[7] = " + bytes[7] + " bytes[8] = " + bytes[8]);
                    // Status 0 means the printer accepted the ready request. The image bytes
                    // stored by PrintImage are written one second later through a handler on the
                    // main Looper, because actionResponse runs on MessageHandler's thread. Any
                    // other status is shown as an error.
                    if (bytes[7] == 0) {
                        if (bytes[8] == 0) {
                            Log.d(TAG, "actionResponse: ErrorMessageAck: Printer is ready, send Image to print");
                            Log.d(TAG, "actionResponse: accessaryInfoAck bytes in HEX = " + Bytes.toHex(bytes, 0, bytes.length));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mConnService != null) {
                                        mConnService.writeToSocket(BluetoothConn.MainSocket, ImagebyteArray);
                                    }
                                }
                            }, 1000);
                        } else {
                            Log.e(TAG, "actionResponse: Getting error after PrintReady command sent: errorCode = " + bytes[8]);
                            Log.d(TAG, "actionResponse: accessaryInfoAck bytes in HEX = " + Bytes.toHex(bytes, 0, bytes.length));
                            showErrorMessage(bytes[8], false);
                        }
                    }
                    break;
            }
        } else {
            Log.e(TAG, "actionResponse: Bytes null");
        }
    }

    /**
     * Counts one more print start, marks printing and broadcasts ALERT_PRINT_START with the first
     * preview URL for imgId, or an empty string for an unknown id. It runs on printStart's
     * executor thread, so these shared counters change off the main thread.
     */
    private void printStartAlertBroadcas() {
        currentPrintCount++;
        isPrinting = true;
        Intent intent = new Intent("ALERT_PRINT_START");

        String imgURL = "";
        printImageList = printImageMap.get(imgId);
        if (printImageList != null) {
            imgURL = printImageList.get(0).getImageUrl();
        }
        intent.putExtra("SELECTED_IMAGE_LIST", imgURL);
        Log.e(TAG, "actionResponse:Broadcast send  " + imgURL);
        sendBroadcast(intent);
    }

    /**
     * Clears every firmware and TMD global, including FWUpdateStatus, which goes back to 0.
     */
    private void resetFWValues() {
        Global.tmdFileName = "";
        Global.tmdDownloadUrl = "";
        Global.TmdUpdateVersion = "";
        Global.isForceFWAvailable = false;
        Global.isFWAvailable = false;
        Global.isTmdAvailable = false;
        Global.FWUpdateStatus = 0;
    }

    /**
     * Removes the current operation and starts the next one; it does nothing when no operation is
     * in process.
     */
    private void processInQueueIsFinished() {
        Log.d(TAG, "processInQueueIsFinished: OperationInProcess = " + OperationInProcess);
        if (OperationInProcess != null) {
            Log.d(TAG, "processInQueueIsFinished: Queue Size BEFORE removing operation = " + OperationQueue.size());
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;
            Log.d(TAG, "processInQueueIsFinished: Queue Size AFTER removing operation = " + OperationQueue.size());
            ProcessQueue();
        }
    }

    /**
     * REQUEST_PRINT is the only operation code ProcessQueue acts on. ERROR_DISCONNECTED is 254,
     * and cast to a byte it reaches the error extra as -2.
     */
    private static final int REQUEST_PRINT = 510, ERROR_DISCONNECTED = 0xFE;

    /**
     * Broadcasts ERROR_MESSAGE_ACKNOWLEDGEMENT with the code, forced to 4 when isBackBuffer is
     * set, and the main device address. It then sets status 3, stops printing, removes the current
     * operation and undoes one print-start count. A failed print operation is also kept in
     * lastErrorOperation under a fresh id.
     */
    private void showErrorMessage(byte errorCode, boolean isBackBuffer) {
        byte code = errorCode;
        if (isBackBuffer) {
            code = 4;
        }
        Intent intent = new Intent("ERROR_MESSAGE_ACKNOWLEDGEMENT");
        intent.putExtra("device_address", BluetoothConn.MainConnectedBluetoothDeviceAddress);
        intent.putExtra("error", code);
        sendBroadcast(intent);
        Global.printerStatus = 3;
        isPrinting = false;
        if (OperationInProcess != null) {
            if (OperationInProcess.getOperationCode() == REQUEST_PRINT) {
                lastErrorOperation = OperationInProcess;
                lastErrorOperation.setOperationId(OperationId++);
            }


            Log.d("QueSize : ", "Removed103 " + OperationQueue.size() + " " + OperationInProcess.getOperationCode());
            OperationQueue.remove(OperationInProcess);
            OperationInProcess = null;

        }
        // The guard keeps the counter at zero when an error arrives before any print start.
        if (currentPrintCount > 0) {
            currentPrintCount--;
        }
    }

}
