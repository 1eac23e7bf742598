package com.daltaria.view.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.util.UiUtil;

/**
 * This activity is used to show Buy paper functionality,Inside this page we are loading buy paper link in web view
 */
public class BuyPaperActivity extends ParentBaseActivity implements OnClickListener {

    private WebView webView;
    private Dialog dialog;
    private String buyPaperUrl;
    private String titleBuyPaper;
    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.buy_paper_layout);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("order_paper"));

        // Must run before initializeView, which uses the title and URL read here; either extra may
        // be null if the caller omitted it.
        getDataFromBundle();
        initializeView();
        setTypeface();
    }

    /**
     * Method to get the data from intent. Which is passed from parent Activity
     */
    private void getDataFromBundle() {
        buyPaperUrl = getIntent().getStringExtra("BUY_PAPER_LINK");
        titleBuyPaper = getIntent().getStringExtra("BUY_PAPER_TITLE");
    }

    /**
     * Method to set custom font to the views
     */
    private void setTypeface() {
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");

        textViewMainTitle.setTypeface(typefaceMedium);
    }

    /**
     * Method to initialize all the xml views and set data on views
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initializeView() {
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);

        textViewMainTitle.setText(titleBuyPaper);
        // The progress dialog is shown before the load starts and closed only in onPageFinished.
        dialog = UiUtil.showProgressDialog(BuyPaperActivity.this);

        linearLayoutBack.setOnClickListener(this);

        webView = findViewById(R.id.webview);
        webView.setWebViewClient(new myWebClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(buyPaperUrl);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first steps through the web view history and only falls through to the default
        // handling once there is nothing to go back to.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Keeps page loads inside the web view and dismisses the progress dialog once a page has finished loading
     */
    public class myWebClient extends WebViewClient {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Runs for every finished page, including links followed later, so this can be called
            // again after the dialog is already closed.
            UiUtil.dismissDialog(dialog);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayoutBack: {
                handleFinishActivity();
            }

        }
    }
}
