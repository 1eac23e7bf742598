package com.daltaria.Model;

import android.bluetooth.BluetoothDevice;

/**
 * One row of the printer lists (FindDeviceActivity, OnBoardPrinterListFragment,
 * QuickTipsConnectivityThirdFragment and their adapters): the device plus whether the row is
 * selected and whether it is the connected printer. Both flags start false.
 */
public class BluetoothDeviceInfo {
    private BluetoothDevice bluetoothDevice;
    private boolean isSelected;
    private boolean isConnected;

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isConnected() {
        return isConnected;
    }

    public void setConnected(boolean connected) {
        isConnected = connected;
    }
}
