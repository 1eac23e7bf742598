/*
 * Shows a low-battery notice on the way to a firmware update. onCreate binds the views, sets the
 * fonts and then registers the listeners. registerEvent also dims and disables the lets-go button,
 * so with the code as set here only the close icon responds until the button is enabled again. If
 * lets-go is clicked, handleUpdateActivity opens FirmwareProgressUpdateActivity and closes this
 * screen.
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

public class FirmwareLowBatteryActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView firmwareTitleTextView, lowBatteryTextView;
    private TextView connectingPrinterTextView;
    private TextView infofirmwareCompleteTextView;
    private Button letsGoButton;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_low_battery_update);
        initializeView();
        setTypeface();
        registerEvent();
    }

    private void initializeView() {
        firmwareTitleTextView = findViewById(R.id.firmwareTitleTextView);
        lowBatteryTextView = findViewById(R.id.lowBatteryTextView);
        connectingPrinterTextView = findViewById(R.id.connectingPrinterTextView);
        infofirmwareCompleteTextView = findViewById(R.id.infofirmwareCompleteTextView);
        letsGoButton = findViewById(R.id.letsGoButton);
        backImageView = findViewById(R.id.backImageView);
        backImageView.setImageResource(R.drawable.ic_close_x);
    }

    private void registerEvent() {
        letsGoButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);

        // An alpha of 0.4 gives the greyed look. setClickable(false) and setEnabled(false) both
        // stop clicks. The listener stays attached, so enabling the button again needs only these
        // three calls reversed.
        letsGoButton.setAlpha((float) 0.4);
        letsGoButton.setClickable(false);
        letsGoButton.setEnabled(false);
    }

    private void setTypeface() {
        //Setting Typeface to TextView
        Typeface typefaceMontMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceMontBold = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface typefaceMontRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRoboRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        firmwareTitleTextView.setTypeface(typefaceMontMedium);
        lowBatteryTextView.setTypeface(typefaceMontBold);
        connectingPrinterTextView.setTypeface(typefaceMontRegular);
        infofirmwareCompleteTextView.setTypeface(typefaceRoboRegular);
        letsGoButton.setTypeface(typefaceMontRegular);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.letsGoButton) {
            handleUpdateActivity();
        } else if (viewId == R.id.backImageView) {
            handleFinishActivity();
        }
    }

    private void handleUpdateActivity() {
        // finish() drops the low-battery screen, so back from the progress screen does not come
        // back to it.
        startActivity(new Intent(getBaseContext(), FirmwareProgressUpdateActivity.class));
        finish();
    }
}
