package com.daltaria.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.Global;

import permission.auron.com.marshmallowpermissionhelper.PermissionResult;

/**
 * Home screen of the application. It owns the intents of the two Bluetooth services (the printer
 * connection controller and the auto-connect scanner), starts them when it is created, and
 * receives the printer messages through the Messanger callbacks. From here the user goes to the
 * camera and to the settings.
 */
public class MainActivity extends BaseActivityPermission implements View.OnClickListener, BaseActivity.Messanger {
    private static final String TAG = "MainActivity";

    /**
     * Set by screens that changed the photos shown here (a print, a screenshot) so the home screen
     * refreshes on its next resume; cleared by screens that must not trigger that refresh.
     */
    public static boolean resumeStatus = false;
    /**
     * Started by FindDeviceActivity when a printer is picked and the controller is not running.
     */
    public static Intent startIntent;
    /**
     * Stopped by FindDeviceActivity while the user picks a printer there.
     */
    public static Intent btAutoConnectIntent;
    /**
     * Set by GalleryAdapter before it reports an album tap: true for a social tile, false for a
     * folder tile.
     */
    public static boolean isSocialMediaClick = false;

    private ImageView cameraImageView;
    private ImageView settingImageView;
    private TextView printerStatusTextView;
    private RecyclerView mainGalleryRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        Global.forgroundActivity = TAG;
        // Receives the printer messages from BaseActivity's receiver.
        super.setPostman(this);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("home"));
        initializeView();
        registerEvent();

        // Both intents must be set before anything reads them (FindDeviceActivity).
        startIntent = new Intent(this, BluetoothConnController.class);
        btAutoConnectIntent = new Intent(this, BtAutoConnect.class);
        btAutoConnectIntent.setAction("START");
        startBTServices();

        if (checkPermission(this) != 1) {
            requestPermission(this);
        }
    }

    private void initializeView() {
        cameraImageView = findViewById(R.id.mainCameraImageView);
        settingImageView = findViewById(R.id.mainSettingImageView);
        printerStatusTextView = findViewById(R.id.mainPrinterStatusTextView);
        mainGalleryRecyclerView = findViewById(R.id.mainGalleryRecyclerView);
        mainGalleryRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL));
    }

    private void registerEvent() {
        cameraImageView.setOnClickListener(this);
        settingImageView.setOnClickListener(this);
    }

    /**
     * Starts the auto-connect service, and the connection controller when Bluetooth is on (as the
     * onboarding screen does). When Bluetooth is off, FindDeviceActivity starts the controller
     * through startIntent once a printer is picked.
     */
    private void startBTServices() {
        try {
            startService(btAutoConnectIntent);
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !BluetoothConnController.isSessionStarted) {
                startService(startIntent);
                sendBroadcast(new Intent("GET_SERIVICE_STATUS_ACTION"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startBluetoothService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Global.forgroundActivity = TAG;
        updatePrinterStatus();
    }

    /**
     * Shows whether a printer is connected (Global.printerStatus 0 means none).
     */
    private void updatePrinterStatus() {
        if (Global.printerStatus != 0) {
            printerStatusTextView.setText(R.string.screens_printer_connected);
        } else {
            printerStatusTextView.setText(R.string.screens_printer_not_connected);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.mainCameraImageView) {
            handleCameraClick();
        } else if (id == R.id.mainSettingImageView) {
            handleSettingsClick();
        }
    }

    /**
     * The camera opens once the camera permission is granted. The camera's back starts a new home
     * screen, so this one finishes.
     */
    private void handleCameraClick() {
        askCompactPermissions(new String[]{android.Manifest.permission.CAMERA}, new PermissionResult() {
            @Override
            public void permissionGranted() {
                startActivity(new Intent(MainActivity.this, SnapTouchCameraActivity.class));
                finish();
            }

            @Override
            public void permissionDenied() {
            }

            @Override
            public void permissionForeverDenied() {
                showAlert(MainActivity.this, getString(R.string.screens_camera_permission_needed));
            }
        });
    }

    private void handleSettingsClick() {
        startActivity(new Intent(MainActivity.this, SettingsActivity.class));
    }

    @Override
    public void onMessageReceived(int _nStatus, byte[] data) {
        updatePrinterStatus();
    }

    @Override
    public void onMessageBTDisconnected() {
        updatePrinterStatus();
    }
}
