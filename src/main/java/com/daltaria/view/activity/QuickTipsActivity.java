/*
 * Quick-tips menu screen that offers help on loading paper and on connecting a printer. onCreate
 * marks this screen as the foreground one in Global, binds views, logs a "tips" screen-load
 * analytics event, applies fonts, wires taps and attaches a collapsing-toolbar listener that swaps
 * which title shows as the app bar scrolls. All taps go through one onClick that picks an action
 * by view id: the back row calls handleFinishActivity, the paper row opens LoadZinkPrinterActivity
 * and the connect row opens QuickTipsConnectMyPrinter.
 */
package com.daltaria.view.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.R;
import com.daltaria.controller.util.Global;

public class QuickTipsActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView connectMyPrinterTextView;

    private TextView zinkPaperTextView;
    private TextView textViewSubTitle;
    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;
    private AppBarLayout appBarLayout;
    private LinearLayout zinkPaperLinearLayout;
    private LinearLayout connectPrinterLinearLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tips_activity);
        Global.forgroundActivity = "QuickTipsActivity";
        // Views must be bound first, because setTypeface, registerEvent and collapseToolbarAction
        // all use these fields.
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("tips"));
        setTypeface();
        registerEvent();
        collapseToolbarAction();


    }


    private void initializeView() {
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        connectMyPrinterTextView = findViewById(R.id.connectMyPrinterTextView);
        zinkPaperTextView = findViewById(R.id.zinkPaperTextView);
        appBarLayout = findViewById(R.id.appBar);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        zinkPaperLinearLayout = findViewById(R.id.zinkPaperLinearLayout);
        connectPrinterLinearLayout = findViewById(R.id.connectPrinterLinearLayout);

    }

    private void registerEvent() {
        linearLayoutBack.setOnClickListener(this);
        zinkPaperLinearLayout.setOnClickListener(this);
        connectPrinterLinearLayout.setOnClickListener(this);

    }

    private void setTypeface() {
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");

        // Both titles and both row labels get the medium weight.
        textViewSubTitle.setTypeface(typefaceMedium);
        textViewMainTitle.setTypeface(typefaceMedium);
        connectMyPrinterTextView.setTypeface(typefaceMedium);
        zinkPaperTextView.setTypeface(typefaceMedium);
    }

    private void collapseToolbarAction() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // State kept by the listener across callbacks: isShow says whether the collapsed-state
            // title is showing, and -1 in scrollRange means the range has not been read yet.
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // The range is read on the first offset callback, after the app bar has been laid
                // out, and then reused.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when fully expanded to minus the scroll range when
                // fully collapsed. With a range of 300, an offset of -300 gives 0 here, so the
                // main title shows and the subtitle hides; an offset of -120 gives 180 and falls
                // to the branches below.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewMainTitle.setVisibility(View.VISIBLE);
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                    textViewSubTitle.setVisibility(View.VISIBLE);
                } else {
                    // Already in the expanded state, so only the subtitle's visibility is set
                    // again.
                    textViewSubTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Ids not listed fall through the switch and do nothing.
        switch (v.getId()) {

            case R.id.linearLayoutBack:
                handleFinishActivity();
                break;
            case R.id.zinkPaperLinearLayout:
                handleZinkLoadActivity();
                break;
            case R.id.connectPrinterLinearLayout:
                handleConnectToPrinter();
                break;

        }
    }

    private void handleZinkLoadActivity() {
        // Each screen is started on top of this one without finishing it, so going back returns
        // here.
        startActivity(new Intent(getBaseContext(), LoadZinkPrinterActivity.class));
    }



    private void handleConnectToPrinter() {
        startActivity(new Intent(getBaseContext(), QuickTipsConnectMyPrinter.class));
    }

}
