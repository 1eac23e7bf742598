/*
 * Holds a camera's status as display strings, each status paired with a date string. Every field
 * starts as "-" so unset values show a placeholder. Only the address setter alters its input.
 */
package com.daltaria.controller.model;

public class CameraModel {
    String cameraName;
    String cameraAddress;
    String cameraBattery;
    String cameraAutoPowerOff;
    String cameraPrintCount;
    String cameraTMD;
    String cameraFirmware;

    /**
     * Each date field matches the status field of the same name. They are set separately, so a
     * value and its date can drift apart.
     */
    String cameraBatteryDate;
    String cameraAutoPowerOffDate;
    String cameraPrintCountDate;
    String cameraTMDDate;
    String cameraFirmwareDate;

    /**
     * The "-" defaults mean no getter returns null unless a setter is given null.
     */
    public CameraModel()
    {
        cameraName = "-";
        cameraAddress = "-";
        cameraBattery = "-";
        cameraAutoPowerOff = "-";
        cameraPrintCount = "-";
        cameraTMD = "-";
        cameraFirmware = "-";
        cameraBatteryDate = "-";
        cameraAutoPowerOffDate = "-";
        cameraPrintCountDate = "-";
        cameraTMDDate = "-";
        cameraFirmwareDate = "-";
    }

    public String getCameraName() {
        return cameraName;
    }

    public void setCameraName(String cameraName) {
        this.cameraName = cameraName;
    }

    public String getCameraAddress() {
        return cameraAddress;
    }

    public void setCameraAddress(String cameraAddress) {
        // Surrounding whitespace is trimmed from the address, so passing null throws
        // NullPointerException here instead of storing null.
        this.cameraAddress = cameraAddress.trim();
    }

    public String getCameraBattery() {
        return cameraBattery;
    }

    public void setCameraBattery(String cameraBattery) {
        this.cameraBattery = cameraBattery;
    }

    public String getCameraAutoPowerOff() {
        return cameraAutoPowerOff;
    }

    public void setCameraAutoPowerOff(String cameraAutoPowerOff) {
        this.cameraAutoPowerOff = cameraAutoPowerOff;
    }

    public String getCameraPrintCount() {
        return cameraPrintCount;
    }

    public void setCameraPrintCount(String cameraPrintCount) {
        this.cameraPrintCount = cameraPrintCount;
    }

    public String getCameraTMD() {
        return cameraTMD;
    }

    public void setCameraTMD(String cameraTMD) {
        this.cameraTMD = cameraTMD;
    }

    public String getCameraFirmware() {
        return cameraFirmware;
    }

    public void setCameraFirmware(String cameraFirmware) {
        this.cameraFirmware = cameraFirmware;
    }

    public String getCameraBatteryDate() {
        return cameraBatteryDate;
    }

    public void setCameraBatteryDate(String cameraBatteryDate) {
        this.cameraBatteryDate = cameraBatteryDate;
    }

    public String getCameraAutoPowerOffDate() {
        return cameraAutoPowerOffDate;
    }

    public void setCameraAutoPowerOffDate(String cameraAutoPowerOffDate) {
        this.cameraAutoPowerOffDate = cameraAutoPowerOffDate;
    }

    public String getCameraPrintCountDate() {
        return cameraPrintCountDate;
    }

    public void setCameraPrintCountDate(String cameraPrintCountDate) {
        this.cameraPrintCountDate = cameraPrintCountDate;
    }

    public String getCameraTMDDate() {
        return cameraTMDDate;
    }

    public void setCameraTMDDate(String cameraTMDDate) {
        this.cameraTMDDate = cameraTMDDate;
    }

    public String getCameraFirmwareDate() {
        return cameraFirmwareDate;
    }

    public void setCameraFirmwareDate(String cameraFirmwareDate) {
        this.cameraFirmwareDate = cameraFirmwareDate;
    }
}
