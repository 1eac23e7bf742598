package com.daltaria.view.activity;

import com.daltaria.R;

/**
 * Notice shown in the firmware update flow when there is no internet connection, which the
 * download of the firmware needs. Close and OK both finish it.
 */
public class FirmwareCheckInternetActivity extends FirmwareCantSeePrinterActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.firmware_check_internet;
    }
}
