/*
 * Shows the screen for a failed firmware update and decides where a retry should go. onCreate
 * reads the isUpdateStuck extra, then builds the views and picks the text from it, and last copies
 * the current firmware fields from Global into this activity. The retry button checks
 * Global.printerStatus. At 0 it opens FirmwareCantSeePrinterActivity. Any other value opens
 * FirmwareNewUpdateActivity and passes it the copied isFWAvailable flag and the redirect key
 * "UpdateSettings". The close icon goes to handleFinishActivity from the parent class.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaria.R;
import com.daltaria.controller.util.Global;

public class FirmwareFailedActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView firmwareTitleTextView;
    private TextView updateFailTextView;
    private TextView infoTextView;
    private Button anotherTryButton;
    private ImageView backImageView;

    private String fwFileName = "";
    private String tmdFileName = "";
    private String fwDownloadUrl = "";
    private String tmdDownloadUrl = "";
    private String FWUpdateVersion = "";
    private String TmdUpdateVersion = "";

    private boolean isForceFWAvailable = false;
    private boolean isFWAvailable = false;
    private boolean isTmdAvailable = false;

    private int FWUpdateStatus = 0;

    private boolean isUpdateStuck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_update_failed);
        // The flag has to be read before initializeView, because that method uses it to choose the
        // info text and the button label. When the extra is missing, the default false selects the
        // "make sure the printer is connected" text and the "give another try" label.
        isUpdateStuck = getIntent().getBooleanExtra("isUpdateStuck", false);
        initializeView();
        setTypeface();
        registerEvent();
        // The copy is taken once, at creation, so later changes to Global do not show up in these
        // fields. Of these fields, only isFWAvailable is read later, in handleCantSeePrinter.
        saveCurrentFirmwareState();
    }

    private void saveCurrentFirmwareState() {
        fwFileName = Global.fwFileName;
        tmdFileName = Global.tmdFileName;
        fwDownloadUrl = Global.fwDownloadUrl;
        tmdDownloadUrl = Global.tmdDownloadUrl;
        FWUpdateVersion = Global.FWUpdateVersion;
        TmdUpdateVersion = Global.TmdUpdateVersion;
        isForceFWAvailable = Global.isForceFWAvailable;
        isFWAvailable = Global.isFWAvailable;
        isTmdAvailable = Global.isTmdAvailable;
        FWUpdateStatus = Global.FWUpdateStatus;
    }

    private void initializeView() {
        firmwareTitleTextView = findViewById(R.id.firmwareTitleTextView);
        updateFailTextView = findViewById(R.id.updateFailTextView);
        infoTextView = findViewById(R.id.infoTextView);

        // A stuck update asks the user to reconnect the printer. Any other failure only asks them
        // to check that the printer is connected.
        if (isUpdateStuck) {
            infoTextView.setText(getResources().getString(R.string.str_reconnect_printer)); // reconnect to printer
        } else {
            infoTextView.setText(getResources().getString(R.string.str_makesure_printer_connected));
        }

        anotherTryButton = findViewById(R.id.anotherTryButton);
        if (isUpdateStuck) {
            anotherTryButton.setText(getResources().getString(R.string.str_find_your_device));
        } else {
            anotherTryButton.setText(getResources().getString(R.string.str_give_another_try));
        }
        backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.ic_close_x);
    }

    /**
     * This must run after initializeView, because it sets fonts on the view fields bound there.
     */
    private void setTypeface() {
        //Setting Typeface to TextView
        Typeface typefaceMontMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceMontRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRoboRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(typefaceMontMedium);
        updateFailTextView.setTypeface(typefaceMontBold);
        infoTextView.setTypeface(typefaceRoboRegular);
        anotherTryButton.setTypeface(typefaceMontRegular);
    }

    private void registerEvent() {
        anotherTryButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.anotherTryButton) {
            handleCantSeePrinter();
        } else if (viewId == R.id.backImageView) {
            handleFinishActivity();
        }
    }

    private void handleCantSeePrinter() {

        // A printerStatus of 0 sends the user to the screen for a printer that can't be found.
        // finish() removes this failure screen from the back stack.
        if (Global.printerStatus == 0){
            startActivity(new Intent(FirmwareFailedActivity.this,FirmwareCantSeePrinterActivity.class));
            finish();
        }
        else {
            Intent i = new Intent(FirmwareFailedActivity.this, FirmwareNewUpdateActivity.class);
            // These extra keys must match, letter for letter, the keys that
            // FirmwareNewUpdateActivity reads in getBundleData. The value "UpdateSettings" is not
            // "Settings", so back there opens SettingsActivity instead of popping the stack.
            i.putExtra("FIRMWARE_UPDATE_AVAIALBLE", isFWAvailable);
            i.putExtra("REDIRECT_FIRMWAREUPDATE_KEY", "UpdateSettings");
            startActivity(i);
            // finishAffinity closes this activity and the ones below it with the same affinity, so
            // back from the update screen does not return to this flow.
            finishAffinity();
        }
    }
}
