/*
 * Shows one of two panels: firmware update available, or firmware up to date with the installed
 * version. The choice comes from the FIRMWARE_UPDATE_AVAIALBLE extra together with
 * Global.isForceFWAvailable. onCreate logs a screen-load analytics event and binds the views
 * before getBundleData changes their visibility. The back icon and the system back button both
 * call onBackClick. The update button goes to one of three screens, depending on
 * Global.printerStatus and DeviceManager.isNetworkAvailable.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.Model.AccessoryInfo;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;

import io.shipbook.shipbooksdk.Log;

public class FirmwareNewUpdateActivity extends ParentBaseActivity implements View.OnClickListener {

    private final String TAG = FirmwareNewUpdateActivity.class.getSimpleName();
    private TextView firmwareTitleTextView, firmwareTitle1TextView;
    private TextView firmwareInfoTextView;
    private TextView updateFailTextView;
    private TextView typefaceRoboRegular;
    private TextView versionTextView;
    private Button updateButtonTextView;
    private ImageView backImageView;
    private String redirectKey;
    private LinearLayout firmwareUpdateLinearLayout;
    private LinearLayout firmwareNoUpdateLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_new_update_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("firmware_update"));
        initializeView();
        // This has to follow initializeView, because it changes the visibility and text of views
        // bound there.
        getBundleData();
        setTypeface();
        registerEvent();
    }

    private void getBundleData() {
        boolean isFirmwareAvailable = getIntent().getBooleanExtra("FIRMWARE_UPDATE_AVAIALBLE", false);
        Log.i("TAG", "isFirmwareAvailable -" + isFirmwareAvailable);
        // A forced update hides the back icon. Only system back is left, and onBackClick handles
        // it with a plain super.onBackPressed().
        if (isFirmwareAvailable && Global.isForceFWAvailable) {
            backImageView.setVisibility(View.GONE);
            firmwareUpdateLinearLayout.setVisibility(View.VISIBLE);
            firmwareNoUpdateLinearLayout.setVisibility(View.GONE);
        } else if (isFirmwareAvailable) {
            firmwareUpdateLinearLayout.setVisibility(View.VISIBLE);
            firmwareNoUpdateLinearLayout.setVisibility(View.GONE);
        } else {
            firmwareUpdateLinearLayout.setVisibility(View.GONE);
            firmwareNoUpdateLinearLayout.setVisibility(View.VISIBLE);
            android.util.Log.d("TAG", "getBundleData: " + AccessoryInfo.getFWVersionString());
            if (!AppUtil.isStringEmpty(AccessoryInfo.getFWVersionString())) {
                versionTextView.setText("Version " + AccessoryInfo.getFWVersionString());
            }
            else {
                versionTextView.setText("");
            }
        }
        // FirmwareFailedActivity sends "UpdateSettings" here. With any value other than
        // "Settings", a back press outside the forced case opens SettingsActivity.
        redirectKey = getIntent().getStringExtra("REDIRECT_FIRMWAREUPDATE_KEY");
    }

    private void initializeView() {
        backImageView = findViewById(R.id.backImageView);
        firmwareTitleTextView = findViewById(R.id.firmwareTitleTextView);
        firmwareInfoTextView = findViewById(R.id.firmwareInfoTextView);
        firmwareTitle1TextView = findViewById(R.id.firmwareTitle1TextView);
        updateFailTextView = findViewById(R.id.updateFailTextView);
        versionTextView = findViewById(R.id.versionTextView);
        updateButtonTextView = findViewById(R.id.updateButtonTextView);
        backImageView = findViewById(R.id.backImageView);
        firmwareUpdateLinearLayout = findViewById(R.id.firmwareUpdateLinearLayout);
        firmwareNoUpdateLinearLayout = findViewById(R.id.firmwareNoUpdateLinearLayout);
        // The version text is set here for both panels. getBundleData sets it again when it shows
        // the up-to-date panel.
        if (!AppUtil.isStringEmpty(AccessoryInfo.getFWVersionString())) {
            versionTextView.setText("Version " + AccessoryInfo.getFWVersionString());
        }
        else {
            versionTextView.setText("");
        }
    }

    private void setTypeface() {
        //Setting Typeface to TextView
        Typeface typefaceMontMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceMontRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRoboRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(typefaceMontMedium);
        firmwareTitle1TextView.setTypeface(typefaceMontMedium);
        firmwareInfoTextView.setTypeface(typefaceRoboRegular);
        updateButtonTextView.setTypeface(typefaceMontRegular);
        updateFailTextView.setTypeface(typefaceMontBold);
        versionTextView.setTypeface(typefaceRoboRegular);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        updateButtonTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.backImageView) {
            onBackClick();
        } else if (viewId == R.id.updateButtonTextView) {
            handleUpdateScreen();
        }
    }

    @Override
    public void onBackPressed() {
        onBackClick();
    }


    private void onBackClick() {
        if (!Global.isForceFWAvailable) {
            // This is an exact, case-sensitive match. Only "Settings" pops back to the previous
            // screen. Any other key starts SettingsActivity through startReverseActivity.
            if (redirectKey.equals("Settings")) {
                super.onBackPressed();
            } else {
                Intent settingIntent = new Intent(FirmwareNewUpdateActivity.this, SettingsActivity.class);
                startReverseActivity(settingIntent);
                // The CHECKING_FW_UPDATE preference is set to false only on this path. The two
                // super.onBackPressed() paths leave it unchanged.
                SharePreference.putBoolean(FirmwareNewUpdateActivity.this, "CHECKING_FW_UPDATE", false);
            }
        } else {
            super.onBackPressed();
        }
    }

    private void handleUpdateScreen() {
        // When printerStatus is 0, the printer screen opens and the network is not checked. This
        // activity stays on the stack under it on every branch.
        if (Global.printerStatus == 0)
            startActivity(new Intent(this, FirmwareCantSeePrinterActivity.class));
        else {
            // The heads-up screen opens only when the network is available. Otherwise the user is
            // asked to check their internet connection first.
            if (DeviceManager.isNetworkAvailable())
                startActivity(new Intent(FirmwareNewUpdateActivity.this, FirmwareUpdateHeadsUpActivity.class));
            else
                startActivity(new Intent(FirmwareNewUpdateActivity.this, FirmwareCheckInternetActivity.class));
        }
    }
}
