/*
 * Shows the about text under a title with a back control, and logs a screen-load analytics event
 * named "about" when created. onCreate sets the layout, then initialize looks up the views and
 * fills in the text, then fontStyle sets typefaces on those same views, so that order must hold.
 */
package com.daltaria.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;

public class AboutUsActivity extends ParentBaseActivity implements View.OnClickListener
{
    private TextView textViewSettings;
    private TextView textViewMainTitle;
    private LinearLayout linearLayoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Any exception during setup, such as a failed view lookup or font load, is only printed.
        // The activity stays open with whatever setup had already completed.
        try
        {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_about_us);
            Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("about"));
            initialize();
            // Must follow initialize, which assigns the view fields used here. Run earlier, they
            // are null and the setTypeface call throws into the catch above.
            fontStyle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    private void fontStyle()
    {
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");

        textViewSettings.setTypeface(typefaceRegular);
        textViewMainTitle.setTypeface(typefaceMedium);
    }

    private void initialize()
    {
        textViewSettings = (TextView) findViewById(R.id.textview_settings);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutBack.setOnClickListener(this);
        textViewSettings.setText(getResources().getString(R.string.about_us_text));
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.linearLayoutBack:
                finish();
                // Called right after finish so that the backward slide animation replaces the
                // default exit transition.
                overridePendingTransition(R.anim.slide_in_back, R.anim.slide_out_back);
                break;
        }
    }
}
