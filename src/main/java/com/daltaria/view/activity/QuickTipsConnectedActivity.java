/*
 * Confirmation screen shown once a printer is connected. It sets the title font and wires two
 * controls; the OK button and the back row both call MultiClickPreventer on the tapped view and
 * then finish, so they behave the same.
 */
package com.daltaria.view.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltaria.R;
import com.daltaria.controller.helper.MultiClickPreventer;

public class QuickTipsConnectedActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView tvPrinterConnectedTitle;
    private LinearLayout linearLayoutBack;
    private Button okButton;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quick_tips_printer_connected);
        initializeView();
        setTypeface();
        registerEvent();
    }

    private void initializeView() {
        tvPrinterConnectedTitle = findViewById(R.id.tvPrinterConnectedTitle);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        okButton = findViewById(R.id.okButton);
    }


    private void setTypeface() {
        // Only the title gets a typeface, the medium weight.
        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface type = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        tvPrinterConnectedTitle.setTypeface(typefaceMedium);
    }

    private void registerEvent() {
        okButton.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both cases do the same thing; ids not listed are ignored.
        switch (v.getId()) {

            case R.id.linearLayoutBack:
                MultiClickPreventer.avoidDoubleClicks(v);
                finish();
                break;

            case R.id.okButton:
                MultiClickPreventer.avoidDoubleClicks(v);
                finish();
                break;

        }

    }
}
