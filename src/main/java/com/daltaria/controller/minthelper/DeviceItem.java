package com.daltaria.controller.minthelper;

import android.bluetooth.BluetoothDevice;

/**
 * A printer found by discovery: its name, address, bond status text ("Connected" when bonded,
 * "Disconnected" otherwise, as the callers pass it) and the device itself.
 */
public class DeviceItem {
    private String deviceName;
    private final String address;
    private final String status;
    private final BluetoothDevice device;

    public DeviceItem(String deviceName, String address, String status, BluetoothDevice device) {
        this.deviceName = deviceName;
        this.address = address;
        this.status = status;
        this.device = device;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getAddress() {
        return address;
    }

    public BluetoothDevice getDevice() {
        return device;
    }
}
