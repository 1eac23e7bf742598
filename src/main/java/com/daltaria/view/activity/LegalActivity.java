/*
 * Shows the bundled legal HTML page in a WebView with zoom enabled. The optional "page" extra
 * selects which screen-load analytics event is logged. When the screen is opened from login, or
 * with a non-empty onboarding key, the title is replaced. The back layout closes the screen
 * through handleFinishActivity.
 */
package com.daltaria.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;

/*class to handle legal activity*/
public class LegalActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;
    /**
     * Starts as "" so the equals checks below work when no "page" extra is passed.
     */
    private String mPage = "";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.legal_activity);

        if (getIntent().getStringExtra("page") != null) {
            mPage = getIntent().getStringExtra("page");
        }

        // Opening from "login" logs the screen as "terms_conditions"; every other case logs it as
        // "legal".
        if (mPage != null && mPage.equals("login")) {
            Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("terms_conditions"));
        } else {
            Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("legal"));
        }

        initializeView();
        handleViewForTermsAndCondition();
        setTypeface();
        addClickListener();
    }

    /* Handle view and title when open terms and condition from login page/onboarding*/
    private void handleViewForTermsAndCondition() {
        // Since && binds tighter than ||, the title changes when the page is "login", or when
        // ONBOARDING_KEY is present and not empty.
        if (mPage != null && mPage.equals("login") || getIntent().getStringExtra("ONBOARDING_KEY") != null && !getIntent().getStringExtra("ONBOARDING_KEY").equals("")) {
            textViewMainTitle.setText(getString(R.string.str_privacy_updated));
        }
    }

    private void initializeView() {
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        WebView view = (WebView) findViewById(R.id.webview);
         try {
             // getDimension returns pixels as a float, and the cast truncates it, so 14.7 becomes
             // 14.
             view.getSettings().setDefaultFontSize((int) getResources().getDimension(R.dimen.txtSize));
             view.getSettings().setBuiltInZoomControls(true);
             // Built-in pinch zoom stays on while the on-screen zoom buttons are hidden.
             view.getSettings().setDisplayZoomControls(false);
             view.loadUrl("file:///android_asset/legal_terms_conditions.html");
         } catch (Exception exception) {
             // A setup failure is only logged; the activity carries on without the page content.
             Log.d("LegalActivity", "" + exception);
         }
    }

    private void setTypeface() {
        final Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewMainTitle.setTypeface(montserratMedium);
    }


    private void addClickListener() {
        linearLayoutBack.setOnClickListener(this);
    }


    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack:
                handleFinishActivity();
                break;

        }
    }
}
