/*
 * Shows a full-screen printing animation while it queues print jobs for BluetoothConnController.
 * Callers use startPrintDialog, which stores the photo list and listener in static fields that
 * onResume reads later. The first onResume builds a map entry per image id, sets the print counts,
 * adds 510/601 operations and broadcasts ITEM_ADDED_IN_QUEUE; the next resume closes the screen. A
 * receiver registered during onCreate clears PRINT_CMD_ISSUED and closes the screen on print
 * start, print finish, or a disconnect while no print is running. onDestroy stops the timer and
 * unregisters that receiver.
 */
package com.daltaria.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.snackbar.Snackbar;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;

import io.shipbook.shipbooksdk.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * show loader with gif and issue the command to device for print images.
 */

public class PrintAlerDialogActivity extends BaseActivity {
    /**
     * Keyed by image id, and each value is a one-element list. The field is static, so it outlives
     * a single showing, and it is handed whole to BluetoothConnController.
     */
    private static final HashMap<String, ArrayList<PrintPreview>> printImageMap = new HashMap<String, ArrayList<PrintPreview>>();
    private TextView textViewSendingToPrinter;
    /**
     * Set by startPrintDialog before launch and read in onResume, so it must be assigned before
     * the activity starts.
     */
    private static ArrayList<PrintPreview> photoArrayList;
    private static String uniqId;
    /**
     * The timer path calls onPrintSuccess or onPrintFail on this listener, so it must be non-null
     * whenever that path runs.
     */
    public static ImagePrintListener imagePrintListener;
    private Timer refreshTimer;
    private GifImageView imageViewPrintingGif;
    private GifDrawable gifDrawable;

    private DeviceConnectionReceiver deviceConnectionReceiver = new DeviceConnectionReceiver();
    /**
     * False means the print command has not been sent for this showing. onResume flips it to true,
     * and the receiver resets it before finishing.
     */
    private boolean isPrintCommandFire = false;

    public static void startPrintDialog(Context mContext, ArrayList<PrintPreview> photoArrayList, ImagePrintListener imagePrintListener) {
        PrintAlerDialogActivity.photoArrayList = photoArrayList;
        PrintAlerDialogActivity.imagePrintListener = imagePrintListener;
        // No extras go on the intent; the activity gets its data only from the static fields set
        // above.
        mContext.startActivity(new Intent(mContext, PrintAlerDialogActivity.class));
    }

    /**
     * Builds a single-page copy of each photo with an empty timestamp. If an image id repeats, the
     * later copy replaces the earlier entry, because put overwrites by key.
     */
    private static void setImageIdList(ArrayList<PrintPreview> photoArrayList) {
        for (PrintPreview printPreview : photoArrayList) {
            PrintPreview newPrint = new PrintPreview();
            newPrint.setImageUrl(printPreview.getImageUrl());
            newPrint.setImageId(printPreview.getImageId());
            newPrint.setPageCount(1);
            newPrint.setPageCount(1);
            newPrint.setTimeStamp("");
            newPrint.setTimeStampStatus(false);
            newPrint.setImagebitmap(printPreview.getImagebitmap());
            ArrayList<PrintPreview> printPreviews = new ArrayList<>();
            printPreviews.add(newPrint);
            printImageMap.put(newPrint.getImageId(), printPreviews);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Any failure while inflating the layout, finding views or loading the font closes the
        // screen immediately.
        try {
            setContentView(R.layout.new_print_loader_layout);
            initializeViews();
            setFontStyle();
        } catch (Exception e) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The first resume sends the command and sets the flag. The next resume, for example
            // after returning from another window, closes the screen instead.
            if (isPrintCommandFire) {
                isPrintCommandFire = false;
                finish();
            } else {
                sendPrintCommandTodevice();
                isPrintCommandFire = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isPrintCommandFire = false;
            finish();
        }
    }

    /**
     * send print command to device
     */
    private void sendPrintCommandTodevice() {
        try {

            // A null list throws here in the for-each, and the catch below turns that into
            // stopping the timer and finishing.
            setImageIdList(photoArrayList);
            BluetoothConnController.addPrintImageArrayList(printImageMap);
            int pageCount = 0;
            // The total is the sum of the page counts. Example: photos with 2 and 3 pages give
            // setIndividualAndTotalPrintCount(5, 1). An empty or null list falls back to (1, 1).
            if (photoArrayList != null && !AppUtil.isCollectionEmpty(photoArrayList)) {
                for (PrintPreview printPreview : photoArrayList) {
                    pageCount = pageCount + printPreview.getPageCount();
                }
                BluetoothConnController.setIndividualAndTotalPrintCount(pageCount, 1);
            } else {
                BluetoothConnController.setIndividualAndTotalPrintCount(1, 1);
            }


            if (!AppUtil.isCollectionEmpty(photoArrayList)) {
                /**
                 * Print Call
                 *
                 */
                for (PrintPreview printPreview : photoArrayList) {
                    if (photoArrayList != null) {
                        int pageCount1 = printPreview.getPageCount();
                        String imageId = printPreview.getImageId();
                        // timeStamp is always false
                        String isTimeStamp = "false";
                        String timeStamp = "";
                        String imgUrlPrintOperationCount = "1";
                        Log.d("****", "Operation Added");
                        Log.d("****", "Operation Added" + pageCount1 + " imgId : " + imageId + "isTimeStamp : " + isTimeStamp + "timeStamp :" + timeStamp + "imgUrlPrintOperationCount" + imgUrlPrintOperationCount);
                        // The payload holds operation count, page count, image id, timestamp flag
                        // and timestamp, each followed by a comma. Example: image "abc" with 2
                        // pages gives "1,2,abc,false,,".
                        BluetoothConnController.addOperation(510, 601,
                                imgUrlPrintOperationCount + "," + pageCount1 + "," + imageId + "," + isTimeStamp + "," + timeStamp + ",");
                    }
                }

            } else {
                /**
                 * Print Call
                 */
                String imageId = String.valueOf(uniqId);
                // Here the operation count and page count are both fixed at 1, and the id comes
                // from uniqId, giving a payload of the form "1,1,id,false,,".
                String imgUrlPrintOperationCount = "1,1";
                String isTimeStamp = "false";
                String timeStamp = "";
                Log.d("****", "Operation Added1" + " imgId : " + imageId + "isTimeStamp : " + isTimeStamp + "timeStamp :" + timeStamp + "imgUrlPrintOperationCount1");
                BluetoothConnController.addOperation(510, 601,
                        imgUrlPrintOperationCount + "," + imageId + "," + isTimeStamp + "," + timeStamp + ",");
            }
            // Sent only after every operation above has been added.
            sendBroadcast(new Intent("ITEM_ADDED_IN_QUEUE"));
        } catch (Exception e) {
            // Any failure while queuing stops the timer, resets the flag and closes the screen.
            e.printStackTrace();
            stopRefreshTimer();
            isPrintCommandFire = false;
            finish();
        }
    }

    @Override
    public void snack(String msg) {
        // Prefixes the message with the printing_error text. Nothing is shown if the content view
        // cannot be found.
        msg = getString(R.string.printing_error) + " : " + msg;
        View view = findViewById(android.R.id.content);
        if (view != null) {
            Snackbar.make(view, msg, Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
        }
    }

    public void startAnimationFromBackgroundThread() {
        // The worker thread only posts back to the UI thread, where setGif runs because it touches
        // a view. shutdown lets the submitted task finish and then ends the thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.submit(new Runnable() {
            @Override
            public void run() {
                Log.e("TAG", "Worker thread id:" + Thread.currentThread().getId());
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.e("TAG", "Animation thread id:" + Thread.currentThread().getId());
                        setGif();
                    }
                });
            }
        });
        executor.shutdown();
    }

    /**
     * initialize all views
     */
    private void initializeViews() {
        imageViewPrintingGif = (GifImageView) findViewById(R.id.imageViewPrintingGif);
        textViewSendingToPrinter = (TextView) findViewById(R.id.textViewSendingToPrinter);
        registerConnectionReceiver();

        startAnimationFromBackgroundThread();
    }

    private void setGif() {
        // The cast requires the image view's drawable to be a GifDrawable. The animation then
        // loops up to 100 times and jumps to frame 5.
        gifDrawable = (GifDrawable) imageViewPrintingGif.getDrawable();
        gifDrawable.start();
        gifDrawable.setLoopCount(100);
        gifDrawable.seekToFrameAndGet(5);
    }

    /**
     * set the font style
     */
    private void setFontStyle() {
        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewSendingToPrinter.setTypeface(montserratMedium);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sets the window to full width and height on every start.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void destroyRagister() {
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. In that case the field is cleared, so later calls skip the attempt.
            if (deviceConnectionReceiver != null)
                unregisterReceiver(deviceConnectionReceiver);
        } catch (IllegalArgumentException e) {
            deviceConnectionReceiver = null;
        }
    }


    public interface ImagePrintListener {
        void onPrintSuccess();

        void onPrintFail();

        void onPrintFailReceive();
    }

    /**
     * start the timer that reports the print as completed after a timeout
     */
    public void startTimerToRefreshUI() {
        refreshTimer = new Timer();
        // Ticks once a second with no initial delay, raising the shared Global counter each time.
        // Only the tick where the counter equals exactly 42 acts, so a counter starting at 0
        // reports success after about 42 seconds.
        refreshTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                Global.timeSinceLastPrintSuccess++;
                if (Global.timeSinceLastPrintSuccess == 42) {
                    try {
                        Log.d("TIME FINISH : ", "" + Global.timeSinceLastPrintSuccess);
                        // The text change, the listener call and finish are posted to the UI
                        // thread, because this code runs on the timer's own thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                textViewSendingToPrinter.setText(getString(R.string.str_print_completed));
                                imagePrintListener.onPrintSuccess();
                                finish();
                            }
                        });
                        // The counter reset, the printing flag and the timer cancel happen here on
                        // the timer thread, not inside the posted block.
                        Global.timeSinceLastPrintSuccess = 0;
                        Global.isDevicePrinting = false;
                        stopRefreshTimer();
                    } catch (Exception e) {
                        // On failure the counter is reset, the screen closes, and the listener
                        // gets onPrintFail instead of success.
                        Global.timeSinceLastPrintSuccess = 0;
                        stopRefreshTimer();
                        finish();
                        imagePrintListener.onPrintFail();
                    }
                }
            }
        }, 0, 1000);
    }

    /**
     * stop the refresh timer
     */
    @Override
    void stopRefreshTimer() {

        // refreshTimer stays null until startTimerToRefreshUI runs, hence the check.
        if (refreshTimer != null)
            refreshTimer.cancel();
        super.stopRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the timer and unregisters the receiver, so neither one fires for this activity
        // after it is destroyed.
        stopRefreshTimer();
        destroyRagister();
    }

    private void registerConnectionReceiver() {
        IntentFilter filterFinish = new IntentFilter("ALERT_PRINT_FINISH");
        IntentFilter filterAcknowledgement = new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT");
        IntentFilter filterStart = new IntentFilter("ALERT_PRINT_START");
        // From Android 8.0 the flagged overload registers each filter as exported; older versions
        // use the plain overload. A single receiver instance handles all four actions.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            registerReceiver(deviceConnectionReceiver, filterFinish, Context.RECEIVER_EXPORTED);
            registerReceiver(deviceConnectionReceiver, filterAcknowledgement, Context.RECEIVER_EXPORTED);
            registerReceiver(deviceConnectionReceiver, filterStart, Context.RECEIVER_EXPORTED);
            registerReceiver(deviceConnectionReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"), Context.RECEIVER_EXPORTED);
        } else {
            registerReceiver(deviceConnectionReceiver, filterFinish);
            registerReceiver(deviceConnectionReceiver, filterAcknowledgement);
            registerReceiver(deviceConnectionReceiver, filterStart);
            registerReceiver(deviceConnectionReceiver, new IntentFilter("ALERT_DEVICE_DISCONNECTED"));
        }
    }

    public class DeviceConnectionReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, final Intent intent) {

            // Every action clears PRINT_CMD_ISSUED. Print finish and print start also reset the
            // flag and close the screen, while an acknowledgement only clears the preference.
            if (intent.getAction().equals("ALERT_PRINT_FINISH")) {
                SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", false);
                isPrintCommandFire = false;
                finish();
            } else if (intent.getAction().equals("ERROR_MESSAGE_ACKNOWLEDGEMENT")) {
                SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", false);
            } else if (intent.getAction().equals("ALERT_PRINT_START")) {
                SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", false);
                isPrintCommandFire = false;
                finish();
            } else if (intent.getAction().equals("ALERT_DEVICE_DISCONNECTED")) {
                SharePreference.putBoolean(getBaseContext(), "PRINT_CMD_ISSUED", false);
                // A disconnect closes the screen only when BluetoothConnController reports that no
                // print was running.
                if (!BluetoothConnController.wasPrinting) {
                    isPrintCommandFire = false;
                    finish();
                }
            }
        }
    }

    /**
     * The back key is ignored, so the screen closes only through the receiver, a second resume,
     * the timer or an error path.
     */
    @Override
    public void onBackPressed() {

    }

}
