/*
 * Holds one Bluetooth device's name, MAC address and a status string behind plain getters and
 * setters with no checks.
 */
package com.daltaria.controller.minthelper;

public class FoundBluetooth {
    private String bluetoothName;
    private String bluetoothMacAdd;

    public String getBluetoothStatus() {
        return bluetoothStatus;
    }

    public void setBluetoothStatus(String bluetoothStatus) {
        this.bluetoothStatus = bluetoothStatus;
    }

    /**
     * The class never sets this itself; it stays null until setBluetoothStatus is called.
     */
    private String bluetoothStatus;

    public String getBluetoothName() {

        return bluetoothName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public String getBluetoothMacAdd() {
        return bluetoothMacAdd;
    }

    public void setBluetoothMacAdd(String bluetoothMacAdd) {
        this.bluetoothMacAdd = bluetoothMacAdd;
    }
}
