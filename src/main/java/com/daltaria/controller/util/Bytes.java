package com.daltaria.controller.util;

import java.util.Arrays;
import java.util.Locale;

/**
 * Byte helpers for the printer protocol: hex text for logs and addresses, payload extraction and
 * byte packing.
 */
public class Bytes {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Printer packets start with an 8-byte header: 1B 2A 43 41, two reserved bytes, the group
     * byte and the command byte. The payload follows.
     */
    private static final int PAYLOAD_OFFSET = 8;

    /**
     * Two upper-case hex digits, for example 0x0A gives "0A".
     */
    public static String toHex(byte value) {
        return new String(new char[]{HEX_DIGITS[(value >> 4) & 0x0F], HEX_DIGITS[value & 0x0F]});
    }

    /**
     * Upper-case hex pairs joined by colons, for example "AA:BB:0C". A MAC address read from the
     * printer comes out in the same form as BluetoothDevice.getAddress(). Null gives "".
     */
    public static String toHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        return toHex(bytes, 0, bytes.length);
    }

    /**
     * As toHex(byte[]), for len bytes from off.
     */
    public static String toHex(byte[] bytes, int off, int len) {
        if (bytes == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(len * 3);
        for (int i = off; i < off + len; i++) {
            if (i > off) {
                builder.append(':');
            }
            builder.append(toHex(bytes[i]));
        }
        return builder.toString();
    }

    /**
     * "0x" and at least two upper-case hex digits, for example 4 gives "0x04" and 0x010203 gives
     * "0x010203" (the form of AccessoryInfo's auto power-off constants).
     */
    public static String toHex(int value) {
        return String.format(Locale.US, "0x%02X", value);
    }

    /**
     * The payload of a printer packet: everything after the 8-byte header. A packet without
     * payload gives an empty array.
     */
    public static byte[] getPayloadBytes(byte[] packet) {
        if (packet == null || packet.length <= PAYLOAD_OFFSET) {
            return new byte[0];
        }
        return Arrays.copyOfRange(packet, PAYLOAD_OFFSET, packet.length);
    }

    /**
     * The byte of value that starts at bit shift, for example toByte(0x0102, 8) gives 0x01.
     */
    public static byte toByte(int value, int shift) {
        return (byte) ((value >> shift) & 0xFF);
    }
}
