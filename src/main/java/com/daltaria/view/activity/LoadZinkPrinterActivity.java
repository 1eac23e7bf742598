/*
 * Shows a screen about loading the printer with Zink paper, reusing an onboarding layout and
 * adjusting it for standalone use. The adjustments hide the find-printer row and the skip label,
 * show a close icon on the back control and set the GIF's loop count. It logs a screen-load event
 * and applies the Montserrat and Roboto fonts. A tap on the close control finishes the screen
 * through handleFinishActivity.
 */
package com.daltaria.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.daltaria.R;

import io.shipbook.shipbooksdk.Log;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class LoadZinkPrinterActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView titleTextView;
    private TextView subTitleTextView;
    private TextView skipTextView;
    private Button printMyFirstPicButton;
    private Button takeMeToHomeButton;
    private ImageView backImageView;
    private LinearLayout findPrinterLinearlayout;
    private GifImageView gifImageView;
    private GifDrawable gifDrawable;
    private ImageView loadImageView;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_board_load_printer_fragment);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("load_printer_with_zink_paper"));
        initializeView();
        registerEvent();
        setTypeface();
    }


    private void initializeView() {
        titleTextView = (TextView) findViewById(R.id.titleTextView);
        subTitleTextView = (TextView) findViewById(R.id.subTitleTextView);
        skipTextView = (TextView) findViewById(R.id.skipTextView);
        printMyFirstPicButton = (Button) findViewById(R.id.printMyFirstPicButton);
        takeMeToHomeButton = (Button) findViewById(R.id.takeMeToHomeButton);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        findPrinterLinearlayout = (LinearLayout) findViewById(R.id.findPrinterLinearlayout);
        // INVISIBLE keeps the find-printer row's space in the layout, while GONE on the skip label
        // removes its space.
        findPrinterLinearlayout.setVisibility(View.INVISIBLE);
        skipTextView.setVisibility(View.GONE);
        // The back control shows a close "X" icon on this screen.
        backImageView.setImageResource(R.drawable.ic_close_x);
        gifImageView = (GifImageView) findViewById(R.id.gifImageView);
        // Called after gifImageView is assigned, since setGif reads its drawable.
        setGif();

    }


    private void setGif() {
        try {
            // The cast expects the layout to give the view a GifDrawable; a null or non-GIF
            // drawable throws, and the exception is caught below.
            gifDrawable = (GifDrawable) gifImageView.getDrawable();
            // Limits the animation to 100 loops.
            gifDrawable.setLoopCount(100);
        } catch (Exception e) {
            // Failures are only logged through the Shipbook logger, and the GIF keeps its existing
            // settings.
            Log.d("LoadZinkPrinter", "" + e);
        }
    }



    private void registerEvent() {
        backImageView.setOnClickListener(this);
        printMyFirstPicButton.setOnClickListener(this);
        takeMeToHomeButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    private void setTypeface() {
        final Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        final Typeface montseramtRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        final Typeface robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        titleTextView.setTypeface(montserratMedium);
        subTitleTextView.setTypeface(robotoRegular);
        // Both buttons use Montserrat Regular, while the subtitle uses Roboto Regular.
        printMyFirstPicButton.setTypeface(montseramtRegular);
        takeMeToHomeButton.setTypeface(montseramtRegular);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            // The close control finishes the screen through handleFinishActivity.
            case R.id.backImageView:
                handleFinishActivity();
                break;
        }
    }
}
