/*
 * Shows the firmware-complete screen with the new version read from preferences. Done or system
 * back opens MainActivity and closes the firmware screens beneath it in the task.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.util.AppUtil;

public class FirmwareUpdateCompleteActivity extends ParentBaseActivity implements View.OnClickListener {
    private TextView updateCompleteTextView, firmwareTitleTextView, uptoDateTextView, versionTextView, infoTextView;
    private Button doneButton;
    private ImageView backImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_update_complete_layout);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("firmware_update_complete"));
        initializeView();
        setTypeface();
        registerEvent();
    }


    private void initializeView() {
        updateCompleteTextView = (TextView) findViewById(R.id.updateCompleteTextView);
        firmwareTitleTextView = (TextView) findViewById(R.id.firmwareTitleTextView);
        uptoDateTextView = (TextView) findViewById(R.id.uptoDateTextView);
        versionTextView = (TextView) findViewById(R.id.versionTextView);
        infoTextView = (TextView) findViewById(R.id.infoTextView);
        doneButton = (Button) findViewById(R.id.doneButton);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        // The back icon is hidden and registerEvent attaches a listener only to Done, so the
        // backImageView branch in onClick receives no clicks from it.
        backImageView.setVisibility(View.GONE);

        // The version comes from the preference NEW_FW_VERSION_PROPER_FORMAT; a stored "2.1.0"
        // shows "Version 2.1.0", and an empty value leaves the field blank.
        String result = String.valueOf(SharePreference.getdata(FirmwareUpdateCompleteActivity.this, "NEW_FW_VERSION_PROPER_FORMAT"));
        if (!AppUtil.isStringEmpty(result)) {
            versionTextView.setText("Version " + result);
        } else {
            versionTextView.setText("");
        }

    }

    private void setTypeface() {
        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface boldTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Bold.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        firmwareTitleTextView.setTypeface(montserratMedium);
        updateCompleteTextView.setTypeface(boldTypeface);
        uptoDateTextView.setTypeface(regularTypeface);
        versionTextView.setTypeface(regularTypeface);
        infoTextView.setTypeface(regularTypeface);
        doneButton.setTypeface(montserratRegular);
    }

    private void registerEvent() {
        doneButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.doneButton:
                handleMainActivity();
                break;
            case R.id.backImageView:
                handleFinishActivity();
                break;
        }
    }

    private void handleMainActivity() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task that share its
        // affinity, so back from MainActivity does not return to the firmware screens.
        finishAffinity();
    }

    @Override
    public void onBackPressed() {
        // System back behaves like Done instead of returning to the progress screen, which has
        // already finished.
        handleMainActivity();
    }
}
