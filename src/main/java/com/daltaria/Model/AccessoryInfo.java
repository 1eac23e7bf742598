/*
 * Decodes a fixed-layout status payload from an accessory into fields and formats them as hex
 * strings or dotted version strings. The constructor reads the buffer in one fixed order, and
 * setError later replaces only the error code from a separate message. Battery, auto power-off,
 * firmware, hardware and payload-size fields are static, so the most recently parsed payload sets
 * them for every instance and for the static getters.
 */
package com.daltaria.Model;

import android.util.Log;

import com.daltaria.controller.util.Bytes;

import java.nio.ByteBuffer;

public class AccessoryInfo {

    /**
     * Auto power-off codes as hex strings; the *_BYTE constants below hold the same four values as
     * ints.
     */
    public static final String ALWAYS_ON = "0x00";
    public static final String THREE_MINUTES = "0x04";
    public static final String FIVE_MINUTES = "0x08";
    public static final String TEN_MINUTES = "0x0C";

    public static final int FW_UPGRADE_BATTERY_LOW_PERCENT = 20;
    public static final int BATTERY_LOW_PERCENT = 10;

    public static final int ALWAYS_ON_BYTE = 0x00;
    public static final int THREE_MINUTES_BYTE = 0x04;
    public static final int FIVE_MINUTES_BYTE = 0x08;
    public static final int TEN_MINUTES_BYTE = 0x0C;

    public int error;
    public int totalPrints;
    public int printMode;
    public int autoExposure;

    public static int autoPowerOff;
    public static int batteryStatus;

    public byte[] macAddress = new byte[6];
    public static int firmwareVersion;
    public static int hardwareVersion;
    public static int maxPayloadSize;

    public static String getFirmwareVersion() {
        return Bytes.toHex(firmwareVersion);
    }
    public static String getHardwareVersion() {
        return Bytes.toHex(hardwareVersion);
    }

    /**
     * Splits the 24-bit version into three decimal bytes, high to low; e.g. 0x010A03 gives
     * "1.10.3".
     */
    public static String getFWVersionString()
            {
                return String.valueOf((firmwareVersion & 0xFF0000) >> 16) + "."
                + String.valueOf((firmwareVersion & 0xFF00) >> 8) + "."
                + String.valueOf((firmwareVersion & 0xFF));
            }

    /**
     * Same three-byte split as getFWVersionString, applied to the hardware version.
     */
    public static String getHWVersionString()
    {
        return String.valueOf((hardwareVersion & 0xFF0000) >> 16) + "."
                + String.valueOf((hardwareVersion & 0xFF00) >> 8) + "."
                + String.valueOf((hardwareVersion & 0xFF));
    }

    /**
     * Expects at least 21 bytes, read big-endian as ByteBuffer does by default: error 1, print
     * count 2, mode 1, battery 1, exposure 1, power-off 1, MAC 6, firmware 3, hardware 3, max
     * payload 2. A shorter array throws BufferUnderflowException.
     */
    public AccessoryInfo( byte[] payload )
    {
        Log.d("PAYLOAD", " "+Bytes.toHex(payload) );
        ByteBuffer bb = ByteBuffer.wrap( payload );
        // Single bytes and shorts are sign-extended, so a byte of 0xFF is stored as -1 and a count
        // above 32767 turns negative.
        this.error = bb.get();
        this.totalPrints = bb.getShort();
        this.printMode = bb.get();
        this.batteryStatus = bb.get();
        this.autoExposure = bb.get();
        this.autoPowerOff = bb.get();
        bb.get( this.macAddress );
        byte[] versionBytes = new byte[3];
        bb.get( versionBytes );

        // Masking each byte with 0xFF stops sign extension before the three bytes are packed into
        // one int, e.g. 01 02 03 becomes 0x010203.
        this.firmwareVersion = (versionBytes[0] & 0xFF)<<16 | (versionBytes[1] & 0xFF)<<8 | (versionBytes[2] & 0xFF);
        // Reuses versionBytes; the firmware value is already packed, so overwriting the array here
        // does not change it.
        bb.get( versionBytes );
        this.hardwareVersion = (versionBytes[0] & 0xFF)<<16 | (versionBytes[1] & 0xFF)<<8 | (versionBytes[2] & 0xFF);
        this.maxPayloadSize = bb.getShort();
    }

    @Override
    public String toString() {
        return new StringBuilder()
                .append( "AccessoryInfo(" )
                .append( "err=" ).append( Bytes.toHex(this.error) )
                .append( " prints=" ).append( this.totalPrints )
                .append( " mode=" ).append( this.printMode )
                .append( " batt=" ).append( this.batteryStatus )
                .append( " exp=" ).append( this.autoExposure )
                .append( " pwr=" ).append( Bytes.toHex(this.autoPowerOff) )
                .append( " mac=" ).append( Bytes.toHex(this.macAddress) )
                .append( " fw=" ).append( Bytes.toHex(this.firmwareVersion) )
                .append( " hw=" ).append( Bytes.toHex(this.hardwareVersion) )
                .append( " size=" ).

                        append( Bytes.toHex(this.maxPayloadSize) )
                .append( ")" )
                .toString();
    }

    public String getError() {
        return Bytes.toHex(error);
    }

    /**
     * Uses absolute reads: error is replaced with byte 8 only when byte 6 equals 0x04, otherwise
     * it is left as is. Arrays shorter than 7 bytes, or shorter than 9 when the check passes,
     * throw IndexOutOfBoundsException.
     */
    public void setError(byte[] Error)
    {
        ByteBuffer bb = ByteBuffer.wrap(Error);
        if(bb.get(6)==0x04)
        {
           error= bb.get(8);
        }

    }

    public int getTotalPrints() {
        return totalPrints;
    }

    public int getPrintMode() {
        return printMode;
    }

    public static int getBatteryStatus() {
        return batteryStatus;
    }

    public int getAutoExposure() {
        return autoExposure;
    }

    public String getAutoPowerOff() {
        return Bytes.toHex(autoPowerOff);
    }

    public String getMacAddress() {
        return Bytes.toHex(macAddress);
    }

    /**
     * Returns the hex of MAC bytes 4 and 5 joined by a colon, each wrapped in a one-byte array for
     * Bytes.toHex.
     */
    public String getMacAddressLastTwoByte() {
        byte[] sixthByteOfMacAdd = new byte[1];
        byte[] seventhByteOfMacAdd = new byte[1];
        sixthByteOfMacAdd[0] = macAddress[4];
        seventhByteOfMacAdd[0] = macAddress[5];
        return Bytes.toHex(sixthByteOfMacAdd) + ":" + Bytes.toHex(seventhByteOfMacAdd);
    }

    public String getMaxPayloadSize() {
        return Bytes.toHex(maxPayloadSize);
    }
}
