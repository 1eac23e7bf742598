package com.daltaria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltaria.R;

/**
 * Notice shown in the firmware update flow when no printer is connected: it asks the user to turn
 * the printer on and connect it before updating. Close and OK both finish it.
 * FirmwareCheckInternetActivity is the same notice with its own words.
 */
public class FirmwareCantSeePrinterActivity extends ParentBaseActivity implements View.OnClickListener {

    private ImageView closeImageView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initializeView();
        registerEvent();
    }

    protected int getLayoutId() {
        return R.layout.firmware_cant_see_printer;
    }

    private void initializeView() {
        closeImageView = findViewById(R.id.firmwareNoticeCloseImageView);
        okButton = findViewById(R.id.firmwareNoticeOkButton);
    }

    private void registerEvent() {
        closeImageView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.firmwareNoticeCloseImageView || viewId == R.id.firmwareNoticeOkButton) {
            handleFinishActivity();
        }
    }
}
