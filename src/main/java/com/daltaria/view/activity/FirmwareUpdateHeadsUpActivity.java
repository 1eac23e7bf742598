/*
 * Shows a firmware-update prompt for a connected printer. One second after launch it asks the
 * printer for its accessory info by broadcast, and UpgradeReceiver handles the reply. If the
 * battery is high enough and an update is flagged, it downloads the firmware file, either straight
 * from a cached URL or after fetching a version JSON and comparing versions. DownloadFWFileFromURL
 * streams the file into the app's documents folder with percent progress, then reveals the prompt
 * or opens a failure screen. State is shared with other screens through Global statics and
 * SharePreference keys.
 */
package com.daltaria.view.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.DownloadFileFromURL;
import com.daltaria.controller.printer.InterfaceDownloadStatus;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.NetworkSpeed;
import com.daltaria.controller.util.NetworkUtils;
import com.daltaria.controller.util.VersionUtils;

import io.shipbook.shipbooksdk.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

/**
 * Also receives network-speed results through NetworkSpeed.NetworkSpeedListener;
 * onOkNetworkSpeedClick and onNetworkFailed are those callbacks.
 */
public class FirmwareUpdateHeadsUpActivity extends ParentBaseActivity implements View.OnClickListener, NetworkSpeed.NetworkSpeedListener {
    private final String TAG = "FirmwareUpdateHeadsUpActivity";
    NetworkSpeed networkSpeed;
    private String firmware_url;
    private TextView headsUpTextView, firmwareTitleTextView, connectingPrinterTextView, infofirmwareCompleteTextView;
    private Button updateButtonButton;
    private ImageView backImageView;
    private LinearLayout headsUpLinearlayout;
    /**
     * True only when the server's firmware version compares as strictly greater than the printer's
     * current version.
     */
    private boolean isFWAvailable;
    private String newFwVersion, fwVersion;
    /**
     * Holds the JSON "force_update" value; when the key is absent it defaults to "yes", which
     * marks the update as forced.
     */
    private String firmware_type;
    /**
     * One receiver instance is registered for two actions in regiserReceivers and removed once in
     * onDestroy.
     */
    private final UpgradeReceiver mReceiver = new UpgradeReceiver();
    /**
     * Kept so onBackPressed can cancel the most recent firmware download.
     */
    private DownloadFWFileFromURL fvDownloadTask;
    private View view;
    private ProgressBar progressBarSync;
    private TextView tvProgress;
    private RelativeLayout relativeLayoutProgressPercent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_heads_up_screen);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("firmware_update_heads_up"));

        networkSpeed = NetworkSpeed.getInstance(this);


        initializeView();
        setTypeface();
        registerEvent();
        regiserReceivers();
        // Receivers are registered before this runs, so the printer's reply can't arrive unheard;
        // the reply comes back asynchronously to UpgradeReceiver, not to this Runnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Log.e("TEST", "onReceive: Sent ACTION_GET_ACCESSORY_INFO : GET_ACCESSORY_INFO");
                relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
                getAccessoryInfo();
            }
        }, 1000);


    }

    private void regiserReceivers() {
        // On this branch the receivers are flagged not exported, so only broadcasts sent from
        // inside the app reach them; the action strings must match the sender's spelling exactly,
        // including "ACCESSARY".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"), Context.RECEIVER_NOT_EXPORTED);
            registerReceiver(mReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mReceiver, new IntentFilter("GET_ACCESSARY_INFO_RESPONSE"));
            registerReceiver(mReceiver, new IntentFilter("ERROR_MESSAGE_ACKNOWLEDGEMENT"));
        }
    }

    /**
     * The request goes out only while BluetoothConn reports a printer connection; otherwise it
     * only logs, no reply reaches UpgradeReceiver, and the progress area shown in onCreate stays
     * visible.
     */
    private void getAccessoryInfo() {
        //Send broadcast to get Accesory Info of the priner connected
        if (BluetoothConn.isConnectedToPrinter()) {
            Intent getAccessoryInfoIntent = new Intent("ACTION_GET_ACCESSORY_INFO");
            sendBroadcast(getAccessoryInfoIntent);
        } else {
            Log.d(TAG, "onCreate: BluetoothConn.MainSocket is not connected");
        }
    }

    /**
     * Fetches the firmware version JSON through DownloadFileFromURL, where status 1 means success,
     * then decides whether an update exists and starts the file download if so. Every failure path
     * (no internet, non-1 status, or any exception while reading or parsing) writes the same
     * reset: Global.isFWAvailable false, FWUpdateStatus 0, and both ISFWAVAILABlE and
     * CHECKING_FW_UPDATE false.
     */
    private void downloadFirmwareJSONOnePointZero(String url, final String deviceAddress) {
        Log.e(TAG, "downloadFile: url : " + url);
        if (NetworkUtils.isInternetAvailable(this)) {
            new DownloadFileFromURL(getApplicationContext(), null, new InterfaceDownloadStatus() {
                @Override
                public void onDownloadFinish(int status, String result) {
                    Log.e(TAG, "onDownloadFinish: status : " + status);
                    Log.i("FIRMWARE", "onDownloadFinish: status : " + status);
                    if (status == 1) {
                        try {
                            FileInputStream fis = null;

                            Context context = FirmwareUpdateHeadsUpActivity.this.getApplicationContext();
                            File mediaStorage = new ContextWrapper(context).getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);

                            File file = null;

                            // The JSON is read back from a fixed file under the app's external
                            // documents folder, not from the result string passed to this
                            // callback.
                            file = new File(mediaStorage, "DaltaRia" + File.separator + "FirmwareVersion" + ".json");

                            fis = new FileInputStream(file);
                            InputStreamReader isr = new InputStreamReader(fis);
                            BufferedReader bufferedReader = new BufferedReader(isr);
                            StringBuilder sb = new StringBuilder();
                            try {
                                String line;
                                while ((line = bufferedReader.readLine()) != null) {
                                    sb.append(line);
                                }
                            } finally {
                                bufferedReader.close();
                            }

                            Log.e(TAG, "onDownloadJSONFinish: " + sb.toString());


                            // Expected shape is data.firmware with "version", "url" and
                            // "filename", plus optional "force_update"; any missing required key
                            // throws JSONException, which lands in the catch below and counts as
                            // no update.
                            JSONObject obj = new JSONObject(sb.toString());
                            JSONObject objData = obj.getJSONObject("data");
                            JSONObject objFirmware = objData.getJSONObject("firmware");
                            // The server version is stored both under NEW_FW_VERSION_PROPER_FORMAT
                            // here and under NEW_FW_VERSION below.
                            SharePreference.putdata(FirmwareUpdateHeadsUpActivity.this, "NEW_FW_VERSION_PROPER_FORMAT", objFirmware.getString("version"));
                            newFwVersion = objFirmware.getString("version");
                            firmware_url = objFirmware.getString("url");
                            if (objFirmware.has("force_update"))
                                firmware_type = objFirmware.getString("force_update");
                            else
                                firmware_type = "yes";
                            fwVersion = AccessoryInfo.getFWVersionString();
                            // Only the IS_GREATER_THAN result sets the flag, so an equal or lower
                            // server version leaves isFWAvailable false.
                            isFWAvailable = new VersionUtils(newFwVersion).compareTo(new VersionUtils(fwVersion)) == VersionUtils.IS_GREATER_THAN;
                            // Caching the URL lets onOkNetworkSpeedClick and UpgradeReceiver skip
                            // this JSON step later, and fwFileName is the name doInBackground
                            // writes the firmware file under.
                            Global.downloadurl = firmware_url;
                            Global.fwFileName = objFirmware.getString("filename");
                            SharePreference.putdata(FirmwareUpdateHeadsUpActivity.this, "FIRMWARE_URL", firmware_url);
                            SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", isFWAvailable);
                            SharePreference.putdata(FirmwareUpdateHeadsUpActivity.this, "NEW_FW_VERSION", newFwVersion);

                            if (isFWAvailable) {
                                Global.isFWAvailable = true;
                                Global.isFWAvailableChecked = true;
                                // Only the exact string "yes" sets the forced flag; any other
                                // value leaves Global.isForceFWAvailable as it was.
                                if (firmware_type.equals("yes"))
                                    Global.isForceFWAvailable = true;
                                // The inner task is created against this activity instance, so its
                                // callbacks update this screen's views.
                                fvDownloadTask = FirmwareUpdateHeadsUpActivity.this.new DownloadFWFileFromURL("fv");
                                fvDownloadTask.execute(firmware_url);
                                // ISFWAVAILABlE was already written from isFWAvailable above; this
                                // writes true again only when the checked device is still the main
                                // connected printer.
                                if (BluetoothConn.MainConnectedBluetoothDeviceAddress.equals(deviceAddress)) {
                                    SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", true);
                                }
                            } else {
                                Global.isFWAvailable = false;
                                Global.FWUpdateStatus = 0;
                                SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", false);
                                SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "CHECKING_FW_UPDATE", false);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, "Api called with error: " + result);
                            Global.isFWAvailable = false;
                            Global.FWUpdateStatus = 0;
                            SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", false);
                            SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "CHECKING_FW_UPDATE", false);
                        }
                    } else {
                        Log.e(TAG, "onDownloadFinish with error: " + result);
                        Global.isFWAvailable = false;
                        Global.FWUpdateStatus = 0;
                        SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", false);
                        SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "CHECKING_FW_UPDATE", false);
                    }
                }
            }, 3
            ).execute(url);

        } else {
            Global.isFWAvailable = false;
            Global.FWUpdateStatus = 0;
            SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "ISFWAVAILABlE", false);
            SharePreference.putBoolean(FirmwareUpdateHeadsUpActivity.this, "CHECKING_FW_UPDATE", false);
        }
    }


    /**
     * Looks up all views; the back icon and the progress area start hidden and are shown later by
     * the delayed request and by the download task.
     */
    private void initializeView() {
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        headsUpTextView = (TextView) findViewById(R.id.headsUpTextView);
        connectingPrinterTextView = (TextView) findViewById(R.id.connectingPrinterTextView);
        infofirmwareCompleteTextView = (TextView) findViewById(R.id.infofirmwareCompleteTextView);
        updateButtonButton = (Button) findViewById(R.id.updateButtonButton);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        backImageView.setVisibility(View.GONE);
        headsUpLinearlayout = (LinearLayout) findViewById(R.id.headsUpLinearlayout);
        firmwareTitleTextView.setText(getString(R.string.str_firmware));
        relativeLayoutProgressPercent = (RelativeLayout) findViewById(R.id.relativeLayoutProgressPercent);
        progressBarSync = (ProgressBar) findViewById(R.id.progress);
        tvProgress = (TextView) findViewById(R.id.textView);

        relativeLayoutProgressPercent.setVisibility(View.GONE);
    }

    private void setTypeface() {
        // createFromAsset throws if a font asset is missing, which would abort onCreate.
        Typeface tfMontserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface tfMontserratBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface tfMontserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface tfRobotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(tfMontserratMedium);
        headsUpTextView.setTypeface(tfMontserratBold);
        connectingPrinterTextView.setTypeface(tfMontserratRegular);
        infofirmwareCompleteTextView.setTypeface(tfRobotoRegular);
        updateButtonButton.setTypeface(tfMontserratRegular);

    }

    private void registerEvent() {
        updateButtonButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        // Only the back icon and the Update button are registered here, so other ids fall through
        // without action.
        switch (v.getId()) {
            case R.id.backImageView:
                handleFinishActivity();
                break;
            case R.id.updateButtonButton:
                handleLowBatteryScreen();
                break;
        }

    }

    /**
     * A Global.printerStatus of 0 sends the user to the can't-see-printer screen; otherwise the
     * battery is compared with FW_UPGRADE_BATTERY_LOW_PERCENT. A level equal to the threshold
     * counts as enough and opens the progress screen while this activity stays; anything below
     * opens the low-battery screen and finishes this one. The two battery conditions are
     * complements, so exactly one runs.
     */
    private void handleLowBatteryScreen() {
        if (Global.printerStatus == 0) {
            //connect to disconnected printer
            Intent printerDisconnectedPopup = new Intent(this, FirmwareCantSeePrinterActivity.class);
            startActivity(printerDisconnectedPopup);

        } else {
            //check battery level
            if (AccessoryInfo.batteryStatus >= AccessoryInfo.FW_UPGRADE_BATTERY_LOW_PERCENT) {
                Intent intent = new Intent(getApplicationContext(), FirmwareProgressUpdateActivity.class);
                startActivity(intent);

            } else if (AccessoryInfo.batteryStatus < AccessoryInfo.FW_UPGRADE_BATTERY_LOW_PERCENT) {
                startActivity(new Intent(getBaseContext(), FirmwareLowBatteryActivity.class));
                finish();
            }
        }
    }

    @Override
    public void onOkNetworkSpeedClick(final boolean quality) {
        // The view changes are posted to the main thread, so this callback can be invoked from any
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                relativeLayoutProgressPercent.setVisibility(View.GONE);
                if (quality) {
                    // A cached non-empty download URL goes straight to the file download;
                    // otherwise the version JSON for API "1.0" is fetched first, using the device
                    // address held in Global.
                    if (Global.downloadurl != null && !Global.downloadurl.equals("") && !Global.downloadurl.isEmpty()) {
                        fvDownloadTask = FirmwareUpdateHeadsUpActivity.this.new DownloadFWFileFromURL("fv");
                        fvDownloadTask.execute(Global.downloadurl);
                    } else
                        downloadFirmwareJSONOnePointZero(AppUrl.BASE_URL + AppUrl.new_mint_printer_api + "1.0", Global.deviceAddress);
                } else {
                    // Showing a dialog for a window that is already gone throws; the exception is
                    // only logged, and the dialog's OK closes this screen.
                    try {
                        new AlertDialog.Builder(FirmwareUpdateHeadsUpActivity.this)
                                .setTitle("Network Error")
                                .setMessage("Network connection is too slow, please check your Network connection to continue with firmware update")
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        finish();
                                    }
                                })
                                .show();
                    } catch (Exception e) {
                        Log.d("FirmWareUpdateHeadsUp", "" + e);
                    }
                }
            }
        });


    }

    @Override
    public void onNetworkFailed() {
        // Opens the check-internet screen on top; this activity is not finished.
        Intent networkIntent = new Intent(this, FirmwareCheckInternetActivity.class);
        startActivity(networkIntent);
    }


    /**
     * Returns the destination file inside a folder under the app's external documents directory,
     * creating the folder if needed. It returns null when the folder can't be made, when filetype
     * is neither "fv" nor "tmd", or when the name resolves outside the folder. Example: the name
     * "../x.bin" canonicalizes to a path beside the folder, fails isInsideFolder, and yields null.
     */
    public File getOutputMediaFile(String filetype, String filename) {
        // make the download directory inside the app's documents folder
        File mediaStorage = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "DaltaRia");
        if (!mediaStorage.exists() && !mediaStorage.mkdirs()) {
            Log.d("DownloadAsync", "failed to create directory");
            return null;
        }

        File file = null;
        // Both known types build the same path; only the caller's choice of file name differs.
        switch (filetype) {
            case "fv":
                file = new File(mediaStorage.getPath() + File.separator + filename);
                break;
            case "tmd":
                file = new File(mediaStorage.getPath() + File.separator + filename);
                break;
        }
        if (file != null && !isInsideFolder(mediaStorage, file)) {
            Log.d("DownloadAsync", "file name points outside the download directory");
            return null;
        }
        return file;
    }

    /**
     * Compares canonical paths, so ".." segments are resolved before the check. Appending the
     * separator stops sibling names from matching: with base "/docs/dl", "/docs/dlx/f" fails while
     * "/docs/dl/f" passes. The folder itself also fails, and any IOException while resolving
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String base = folder.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unregisterReceiver removes the receiver for every filter it was registered with, so one
        // call undoes both registrations.
        if (mReceiver != null)
            unregisterReceiver(mReceiver);
    }

    /**
     * Acts only on the accessory-info reply; any other delivered action does nothing.
     */
    public class UpgradeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context arg0, Intent intent) {
            String action = intent.getAction();
            Log.e(TAG, "** ON RECEIVE **" + action);
            if (action == null)
                return;
            try {
                if (action.equals("GET_ACCESSARY_INFO_RESPONSE")) {
                    // The battery check comes before the firmware flag, so a low battery leads to
                    // the low-battery screen and closes this one even when no update is flagged.
                    // With enough battery but Global.isFWAvailable false, nothing happens here.
                    if (AccessoryInfo.batteryStatus >= AccessoryInfo.FW_UPGRADE_BATTERY_LOW_PERCENT) {
                        if (Global.isFWAvailable) {
                            // With no network the check-internet screen opens and no download
                            // starts.
                            if (!DeviceManager.isNetworkAvailable()) {
                                Intent networkIntent = new Intent(FirmwareUpdateHeadsUpActivity.this, FirmwareCheckInternetActivity.class);
                                startActivity(networkIntent);
                            } else {
                                relativeLayoutProgressPercent.setVisibility(View.GONE);

                                if (Global.downloadurl != null && !Global.downloadurl.equals("") && !Global.downloadurl.isEmpty()) {
                                    fvDownloadTask = FirmwareUpdateHeadsUpActivity.this.new DownloadFWFileFromURL("fv");
                                    fvDownloadTask.execute(Global.downloadurl);
                                } else
                                    downloadFirmwareJSONOnePointZero(AppUrl.BASE_URL + AppUrl.new_mint_printer_api + "1.0", Global.deviceAddress);
                            }

                        }
                    } else {
                        //show low battery popup
                        Intent lowBattery = new Intent(getBaseContext(), FirmwareLowBatteryActivity.class);
                        startActivity(lowBattery);
                        finish();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // cancel(true) interrupts the worker and makes isCancelled() true, which the copy loops
        // check after each chunk; a cancelled task runs onCancelled instead of onPostExecute.
        if (fvDownloadTask != null)
            fvDownloadTask.cancel(true);

    }

    /**
     * Downloads one file on a background thread. A fileType of "fv" saves under Global.fwFileName,
     * and any other value saves under Global.tmdFileName. doInBackground always returns null, so
     * success or failure travels through the exception field to onPostExecute.
     */
    class DownloadFWFileFromURL extends AsyncTask<String, String, String> {
        /**
         * Set on the worker thread and read in onPostExecute; AsyncTask makes background writes
         * visible to the main-thread callbacks.
         */
        Exception exception = null;
        String fileType;


        public DownloadFWFileFromURL(String fileType) {
            this.fileType = fileType;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the progress area is visible from
            // the start of the download.
            relativeLayoutProgressPercent.setVisibility(View.VISIBLE);
        }

        /**
         * Downloading file in background thread
         */
        @Override
        protected String doInBackground(String... f_url) {
            Log.e(TAG, "upgrade firmware doInBackground: ");
            if (fileType.equalsIgnoreCase("fv")) {
                InputStream input = null;
                OutputStream output = null;
                try {
                    // Only the first URL passed to execute is used.
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    input = new BufferedInputStream(url.openStream(), 8192);
                    // If getOutputMediaFile returns null, the FileOutputStream constructor throws
                    // NullPointerException, which the catch records as a failed download.
                    output = new FileOutputStream(getOutputMediaFile("fv", Global.fwFileName));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        if (fileLength > 0)
                            publishProgress("" + (int) (total * 100 / fileLength));
                        output.write(data, 0, count);

                        // Cancellation is checked after each chunk is written, so at most one more
                        // chunk is stored after cancel.
                        if (isCancelled()) break;
                    }

                    output.flush();
                    output.close();
                    input.close();


                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    exception = e;
                } finally {
                    // closeQuietly accepts null and ignores close errors, so streams opened before
                    // a failure still get closed, and closing the already-closed ones on success
                    // is harmless.
                    IOUtils.closeQuietly(output);
                    IOUtils.closeQuietly(input);
                }

            } else {
                // Any non-"fv" type follows the same copy loop but writes to the "tmd"
                // destination.
                try {
                    URL url = new URL(f_url[0]);
                    URLConnection connection = url.openConnection();
                    connection.connect();
                    // this will be useful so that you can show a typical 0-100% progress bar
                    int fileLength = connection.getContentLength();

                    // download the file
                    InputStream input = new BufferedInputStream(url.openStream(), 8192);
                    OutputStream output = new FileOutputStream(getOutputMediaFile("tmd", Global.tmdFileName));

                    byte data[] = new byte[1024];
                    long total = 0;
                    int count;
                    while ((count = input.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        publishProgress("" + (int) (total * 100 / fileLength));
                        output.write(data, 0, count);

                        if (isCancelled()) break;

                    }

                    output.flush();
                    output.close();
                    input.close();


                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                    exception = e;
                }


            }

            // The result is unused; onPostExecute reads only the exception field.
            return null;
        }

        /**
         * Updating progress bar
         */
        protected void onProgressUpdate(String... progress) {
            // Runs on the main thread. Because of integer division, "100" appears only once total
            // reaches fileLength, and that value hides both the text and the bar.
            String percent = progress[0];
            Log.e("progress: ", "" + percent);
            tvProgress.setText(percent + "%");
            tvProgress.setVisibility(View.VISIBLE);
            if (!percent.equals("100")) {
                progressBarSync.setVisibility(View.VISIBLE);
            } else {
                // hide the progress once the download is complete
                tvProgress.setVisibility(View.GONE);
                progressBarSync.setVisibility(View.GONE);

            }
        }


        /**
         * After completing background task
         **/
        @Override
        protected void onPostExecute(String file_url) {
            // On error the failure screen replaces this one. On success the heads-up prompt
            // appears with the update title, and the back icon turns into a visible close icon
            // whose click runs handleFinishActivity.
            relativeLayoutProgressPercent.setVisibility(View.GONE);
            if (exception != null) {
                Intent intent = new Intent(FirmwareUpdateHeadsUpActivity.this, FirmwareFailedActivity.class);
                startActivity(intent);
                finish();

            } else {
                headsUpLinearlayout.setVisibility(View.VISIBLE);
                firmwareTitleTextView.setText(R.string.str_firmware_update);
                backImageView.setImageResource(R.drawable.ic_close_x);
                backImageView.setVisibility(View.VISIBLE);
            }
        }

    }
}
