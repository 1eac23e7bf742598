/*
 * Instruction screen for connecting a printer. onCreate logs a "how_to_connect_printer" analytics
 * event, binds views, sets fonts, wires the search button and back row, and adds a
 * collapsing-toolbar listener that swaps the two folder-name titles. The search button starts
 * FindDeviceActivity for a result with request code 1; on RESULT_OK this screen opens
 * QuickTipsConnectedActivity and finishes, so back from the confirmation does not return to these
 * instructions. The back row just finishes.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.R;
import com.daltaria.controller.helper.MultiClickPreventer;

public class QuickTipsConnectMyPrinter extends ParentBaseActivity implements View.OnClickListener {

    private TextView textViewFolderName1;
    private TextView textViewFolderName;
    private TextView textViewTurnOnBluetooth;
    private TextView firstTitleeTextView;
    private TextView secondTitleTextview;
    private TextView thirdTitleTextView;
    private Button findPrintersearchAgainButton;
    private LinearLayout linearLayoutBack;
    private AppBarLayout appBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tips_connect_my_printer);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("how_to_connect_printer"));
        initializeView();
        setTypeface();
        registerEvent();
        collapseToolbarAction();

    }

    private void initializeView() {
        textViewFolderName1 = findViewById(R.id.textViewFolderName1);
        textViewFolderName = findViewById(R.id.textViewFolderName);
        textViewTurnOnBluetooth = findViewById(R.id.textViewTurnOnBluetooth);
        firstTitleeTextView = findViewById(R.id.firstTitleeTextView);
        secondTitleTextview = findViewById(R.id.secondTitleTextview);
        thirdTitleTextView = findViewById(R.id.thirdTitleTextView);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        findPrintersearchAgainButton = findViewById(R.id.findPrintersearchAgainButton);
        appBarLayout = findViewById(R.id.appBarLayout);
    }

    private void setTypeface() {
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        // Titles use Montserrat medium, while the step texts and the button use Roboto regular.
        textViewFolderName1.setTypeface(typefaceMedium);
        textViewFolderName.setTypeface(typefaceMedium);
        textViewTurnOnBluetooth.setTypeface(robotoRegular);
        firstTitleeTextView.setTypeface(robotoRegular);
        secondTitleTextview.setTypeface(robotoRegular);
        thirdTitleTextView.setTypeface(robotoRegular);
        findPrintersearchAgainButton.setTypeface(robotoRegular);
    }

    private void registerEvent() {
        findPrintersearchAgainButton.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.findPrintersearchAgainButton:
                // MultiClickPreventer is handed the tapped button before the search screen is
                // launched.
                MultiClickPreventer.avoidDoubleClicks(v);
                handleConnectPrintScreen();
                break;
            case R.id.linearLayoutBack:
                finish();
                break;

        }
    }

    private void collapseToolbarAction() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // isShow tracks whether the collapsed-state title is showing; a scrollRange of -1
            // means it has not been read yet.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Read on the first callback, once the app bar has a measured size, then kept.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // Zero only when fully collapsed: with a range of 250, an offset of -250 shows
                // textViewFolderName1 and hides textViewFolderName, while an offset of -100 gives
                // 150 and goes to the branches below.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewFolderName1.setVisibility(View.VISIBLE);
                    textViewFolderName.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewFolderName1.setVisibility(View.INVISIBLE);
                    textViewFolderName.setVisibility(View.VISIBLE);
                } else {
                    textViewFolderName.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void handleConnectPrintScreen() {
        Intent intent = new Intent(getBaseContext(), FindDeviceActivity.class);
        // Asks for the forward slide animations for this screen change.
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        // Request code 1 must match the check in onActivityResult.
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result, such as RESULT_CANCELED when the search screen is
        // backed out of, leaves this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, QuickTipsConnectedActivity.class);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            startActivity(intent);
            // Finishing after the start leaves the confirmation screen in place of these
            // instructions in the back stack.
            finish();
        }

    }

}
