package com.daltaria.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.daltaria.R;

/**
 * Notice shown in the firmware update flow when there is no internet connection, which the
 * download of the firmware needs. Close and OK both finish it.
 */
public class FirmwareCheckInternetActivity extends ParentBaseActivity implements View.OnClickListener {

    private ImageView closeImageView;
    private Button okButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.firmware_check_internet);
        initializeView();
        registerEvent();
    }

    private void initializeView() {
        closeImageView = findViewById(R.id.checkInternetCloseImageView);
        okButton = findViewById(R.id.checkInternetOkButton);
    }

    private void registerEvent() {
        closeImageView.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.checkInternetCloseImageView || viewId == R.id.checkInternetOkButton) {
            handleFinishActivity();
        }
    }
}
