/*
 * Builds fixed-layout command packets for a Bluetooth printer and holds shared static connection
 * state, intent-style string keys and printer status codes. Every packet starts with the same
 * eight bytes: escape 0x1B, the ASCII letters '*', 'C', 'A', two zero bytes, a command byte at
 * index 6 and a sub-command byte at index 7, with any payload from index 8. isConnectedToPrinter
 * combines the static MainSocket with the BluetoothSocketConfig socket list, so MainSocket must be
 * assigned elsewhere before it can report true. getPrintError turns a printer status code into a
 * resource-backed ErrorMessage, and the binary helpers below it encode the print-ready packet's
 * job ID.
 */
package com.daltaria.controller.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;

import com.daltaria.Model.ErrorMessage;
import com.daltaria.R;
import com.daltaria.controller.util.Bytes;

import java.lang.reflect.Method;

import io.shipbook.shipbooksdk.Log;

public class BluetoothConn {

    private static final String versionNo = "1.0.0";

    /**
     * Debug switch; when true, getUpgradeReadyRequestPacket logs the packet it built.
     */
    private static final boolean D = true;
    private static final int TOTAL_BYTES = 64;
    public static final String DEVICE_NAME = "device_name";
    public static final String DEVICE_ADDRESS = "device_address";
    public static final String DISCONNECT_DEVICE_ADDRESS = "disconnected_device_address";
    public static final String TOAST = "toast";
    /**
     * Serves two roles: the index where 0xFF padding begins in 64-byte packets, and the whole
     * length of the update-accessory-info packet.
     */
    private static final int TRAIL_BYTES_START = 34;
    private static final int TRAIL_BYTES_END = 64;
    /**
     * Index of the first payload byte, right after the eight header bytes.
     */
    private static final int PAYLOAD_POSITION = 8;
    public static final String ENTER_FIRMWARE_UPDATE_PAGE = "ENTER_FIRMWARE_UPDATE_PAGE";
    public static final String ALERT_BORDER_UPLOAD_COMPLETE = "ALERT_BORDER_UPLOAD_COMPLETE";
    public static final String ALERT_STICKER_UPLOAD_COMPLETE = "ALERT_STICKER_UPLOAD_COMPLETE";
    public static final String ALERT_DEVICE_CONNECTED = "ALERT_DEVICE_CONNECTED";
    public static final String ALERT_DEVICE_DISCONNECTED = "ALERT_DEVICE_DISCONNECTED";
    public static final String DEVICE_CONNECT = "DEVICE_CONNECT";
    public static final String DEVICE_CONNECT_FAILED = "DEVICE_CONNECT_FAILED";
    public static final String ALERT_MSG = "ALERT_MSG";
    public static final String ALERT_PRINT_PROGRESS_PERCENTAGE = "ALERT_PRINT_PROGRESS_PERCENTAGE";
    public static final String ALERT_PRINT_START = "ALERT_PRINT_START";
    public static final String ALERT_PRINT_FINISH = "ALERT_PRINT_FINISH";

    public static final String FIRMWARE_UPDATE_PROGRESS = "FIRMWARE_UPDATE_PROGRESS";
    public static final String START_PROGRESS_DIALOG = "START_PROGRESS_DIALOG";
    public static final String STOP_PROGRESS_DIALOG = "STOP_PROGRESS_DIALOG";

    public static final String FIRMWARE_INSTALLING_STARTED = "FIRMWARE_INSTALLING_STARTED";
    public static final String FIRMWARE_INSTALLING_COMPLETE = "FIRMWARE_INSTALLING_COMPLETE";
    public static final String FIRMWARE_INSTALLING_FAILED = "FIRMWARE_INSTALLING_FAILED";
    public static final String FIRMWARE_UPGRADE_CANCEL = "FIRMWARE_UPGRADE_CANCEL";
    /**
     * Declared as a byte, but it is still used as an int case label in getPrintError, where it
     * matches -2.
     */
    public static final byte ErrorNotConnected = -2;

    public static final int ErrorNone = 0;
    public static final int ErrorBusy = 1;
    public static final int ErrorPaperJam = 2;
    public static final int ErrorPaperEmpty = 3;
    public static final int ErrorPaperMismatch = 4;
    public static final int ErrorDataError = 5;
    public static final int ErrorCoverOpen = 6;
    public static final int ErrorSystemError = 7;
    public static final int ErrorBatteryLow = 8;
    public static final int ErrorBatteryFault = 9;
    public static final int ErrorHighTemperature = 10;
    public static final int ErrorLowTemperature = 11;
    public static final int ErrorCooling = 12;
    public static final int ErrorCancel = 13;
    public static final int ErrorWrongCustomer = 14;
    public static final int ErrorMisFeed = 15;
    public static final String RECIEVED_BYTEDATA = "RECIEVED_BYTEDATA";
    public static final String KEY_ECHO_PREF = "KEY_ECHO_PREF";
    public static final String KEY_SHOW_RX_PREF = "KEY_SHOW_RX_PREF";
    public static final String GET_ACCESSARY_INFO_RESPONSE = "GET_ACCESSARY_INFO_RESPONSE";
    public static final String GET_BATTERY_LEVEL_RESPONSE = "GET_BATTERY_LEVEL_RESPONSE";
    public static final String GET_PAGE_TYPE_RESPONSE = "GET_PAGE_TYPE_RESPONSE";
    public static final String GET_PRINT_COUNT_RESPONSE = "GET_PRINT_COUNT_RESPONSE";
    public static final String GET_AUTO_POWER_OFF_RESPONSE = "GET_AUTO_POWER_OFF_RESPONSE";
    public static final String GET_BORDER_RESPONSE = "GET_BORDER_RESPONSE";
    public static final String GET_STICKER_RESPONSE = "GET_STICKER_RESPONSE";
    public static final String GET_IMAGE_FROM_SNAP_RESPONSE = "GET_IMAGE_FROM_SNAP_RESPONSE";
    public static final String ACTION_GET_ACCESSORY_INFO = "ACTION_GET_ACCESSORY_INFO";
    public static final String ACTION_UPDATE_ACCESSORY_INFO = "ACTION_UPDATE_ACCESSORY_INFO";
    public static final String FIRMWARE_TMD_VERSION_RESPONSE = "FIRMWARE_TMD_VERSION_RESPONSE";
    public static final String ACTION_UPGRADE_READY_FW = "ACTION_UPGRADE_READY_FW";
    public static final String TEST_ACTION = "TEST_ACTION";
    /**
     * Shared mutable static state, read by isConnectedToPrinter and assigned by other classes;
     * this class never sets it.
     */
    public static BluetoothSocket MainSocket;
    public static String MainConnectedBluetoothDeviceAddress = "";
    public static String MainConnectedBluetoothDeviceName = "";
    public static String DeviceName = "";
    public static final float PAPER_WIDTH_PORTRAIT_FLOAT = 640.0f;
    public static final float PAPER_HEIGHT_PORTRAIT_FLOAT = 980.0f;
    public static final int PAPER_WIDTH_PORTRAIT = 640;
    public static final int PAPER_HEIGHT_PORTRAIT = 980;
    private static final String TAG = "BluetoothConn1";
    public static final String ITEM_ADDED_IN_QUEUE = "ITEM_ADDED_IN_QUEUE";
    public static final String ERROR_MESSAGE_ACKNOWLEDGEMENT = "ERROR_MESSAGE_ACKNOWLEDGEMENT";
    // Common usages
    public static final int BULK_TRANSFER_HEADER_SIZE = 10;
    public static final int MIN_RESPONSE_PACKET_SIZE = 32;
    public static final long DELAY_BETWEEN_BULK_TRANSFER_IN_MILISECONDS = 100L;
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();
    public static final String INCOMING_MSG = "INCOMING_MSG";
    public static final String OUTGOING_MSG = "OUTGOING_MSG";
    public static final String NOTIFY_UI = "NOTIFY_UI";


    /**
     * True only when all three checks pass: the socket list is non-empty, MainSocket is set and
     * MainSocket reports a live connection; a null MainSocket short-circuits before isConnected is
     * called.
     */
    public static boolean isConnectedToPrinter() {
        return BluetoothSocketConfig.getInstance().getConnectedSocketList().size() > 0 && MainSocket != null && MainSocket.isConnected();
    }

    /**
     * Calls BluetoothDevice.createBond through reflection; any exception is printed and swallowed,
     * so the caller gets no failure signal.
     */
    public static void pairDevice(BluetoothDevice device) {
        try {
            Method method = device.getClass().getMethod("createBond", (Class[]) null);
            method.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the removeBond method through reflection the same way; failures are only printed.
     */
    public static void unPairDevice(BluetoothDevice device) {
        try {
            Method m = device.getClass().getMethod("removeBond", (Class[]) null);
            m.invoke(device, (Object[]) null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Accessory-info query, command 0x01 with sub-command 0x00: bytes 8 to 33 stay zero and bytes
     * 34 to 63 become 0xFF.
     */
    public static byte[] getAccessoryInfoRequestPacket() {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // Escape
        queryData[1] = '*';
        queryData[2] = 'C';
        queryData[3] = 'A';
        queryData[4] = 0x00;//Reserved
        queryData[5] = 0x00;//Reserved
        queryData[6] = 0x01;
        queryData[7] = 0x00;
        //Padding from index 34 to 64
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            // 0xFF is cast to byte and stored as -1, giving 30 padding bytes for indices 34 to 63.
            queryData[i] = (byte) 0xFF;
        }
        return queryData;
    }

    public static byte[] getUpdateAccessoryInfoRequestPacket(byte[] inputData) {
        // Only 34 bytes long with no 0xFF tail, unlike the other 64-byte packets.
        byte[] queryData = new byte[TRAIL_BYTES_START];
        queryData[0] = 0x1B; // Escape
        queryData[1] = '*';
        queryData[2] = 'C';
        queryData[3] = 'A';
        queryData[4] = 0x00;//Reserved
        queryData[5] = 0x00;//Reserved
        queryData[6] = 0x01;
        queryData[7] = 0x01;
        // The payload is copied from index 8, so inputData may hold at most 26 bytes before an
        // ArrayIndexOutOfBoundsException; null sends the header with zeros.
        if (inputData != null) {
            for (int i = 0; i < inputData.length; i++) {
                queryData[i + PAYLOAD_POSITION] = inputData[i];
            }
        }
        return queryData;
    }

    /**
     * Command 0x03; the payload sits at index 8 and may be at most 56 bytes. Unused bytes stay
     * zero and no 0xFF padding is added.
     */
    public static byte[] getUpgradeReadyRequestPacket(byte[] inputData) {
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // Escape
        queryData[1] = '*';
        queryData[2] = 'C';
        queryData[3] = 'A';
        queryData[4] = 0x00;//Reserved
        queryData[5] = 0x00;//Reserved
        queryData[6] = 0x03;
        queryData[7] = 0x00;

        // Logging happens only when a payload was copied and D is set.
        if (inputData != null) {
            for (int i = 0; i < inputData.length; i++) {
                queryData[i + PAYLOAD_POSITION] = inputData[i];
            }

            if (D) {
                Log.d(TAG, "updateReadyFirmware: mConnService =  UpgradeReadyRequestPacket = " + queryData);
                Log.d(TAG, "updateReadyFirmware: mConnService =  UpgradeReadyRequestPacket = " + Bytes.toHex(queryData));
            }
        }
        return queryData;
    }

    /**
     * Produces a packet of totalBytes length with command 0x05. inputData is read from index 8 and
     * queryData is copied from index 10, so totalBytes must be at least 10 + queryData.length or
     * arraycopy throws.
     */
    public static byte[] getBulkTransferFWRequestPacket(int totalBytes, byte[] inputData, byte[] queryData) {

        Log.d(TAG, "getBulkTransferFWRequestPacket: " +
                "totalBytes = " + totalBytes + " payload = " + inputData.length + " startEndPayload = " + queryData.length);

        // For example, totalBytes 64 with a 54-byte queryData fills indices 10 to 63 exactly.
        byte[] tmpBuffer = new byte[totalBytes];
        tmpBuffer[0] = 0x1B; // Escape
        tmpBuffer[1] = '*';
        tmpBuffer[2] = 'C';
        tmpBuffer[3] = 'A';
        tmpBuffer[4] = 0x00;
        tmpBuffer[5] = 0x00;
        tmpBuffer[6] = 0x05;
        tmpBuffer[7] = 0x00;
        if (inputData != null) {
            for (int i = 0; i < inputData.length; i++) {
                tmpBuffer[i + PAYLOAD_POSITION] = inputData[i];
            }
        }


        // This copy runs after the payload loop, so any payload byte that landed at index 10 or
        // later is overwritten. Only inputData[0] and inputData[1], at indices 8 and 9, survive.
        System.arraycopy(queryData, 0, tmpBuffer, BULK_TRANSFER_HEADER_SIZE, queryData.length);
        queryData = tmpBuffer;
        Log.d(TAG, "getBulkTransferFWRequestPacket: queryData length = " + queryData.length);
        return queryData;
    }


    /*
     * Builds the packet that commands the printer to print the job with the given job ID
     * (lower 24 bits, big-endian) in the given merging mode.
     */

    public static byte[] getPrintReadyRequestPacket(int jobID, int mergingMode) {

        // The job ID ends up as three big-endian bytes in dd: toBinary gives 32 bits low-first,
        // reverseArray turns them high-first, the bits are joined into a 32-character string, and
        // convertToarray drops the top 8 bits and splits the rest into three 8-bit groups.
        int[] bin;
        byte[] dd = {0, 0, 0};
        // Zero or negative IDs skip encoding and send three zero bytes.
        if (jobID > 0) {
            bin = toBinary(jobID);
            bin = reverseArray(bin);

            String f1 = "";
            for (int i = 0; i < bin.length; i++) {

                f1 = f1 + bin[i];
            }

            Log.i("TAGG", "binary" + f1);
            // Example: jobID 300 is 0x0000012C, so the groups are "00000000", "00000001",
            // "00101100", giving dd = {0x00, 0x01, 0x2C}.
            String[] g = convertToarray(f1);

            for (int i = 0; i < g.length; i++) {
                // parseInt returns 0 to 255; the byte cast maps values above 127 to negative bytes
                // with the same bit pattern, for example "11111111" becomes -1.
                dd[i] = (byte) Integer.parseInt(g[i], 2);
            }
        } else {
            dd[0] = 0;
            dd[1] = 0;
            dd[2] = 0;
        }


        // Layout: header with command 0x00, job ID at 8 to 10, merging mode at 11, zeros from 12
        // to 33 and 0xFF from 34 to 63.
        byte[] queryData = new byte[TOTAL_BYTES];
        queryData[0] = 0x1B; // Escape
        queryData[1] = '*';
        queryData[2] = 'C';
        queryData[3] = 'A';
        queryData[4] = 0x00;
        queryData[5] = 0x00;
        queryData[6] = 0x00;
        queryData[7] = 0x00;
        queryData[8] = dd[0];
        queryData[9] = dd[1];
        queryData[10] = dd[2];
        // Only the low 8 bits of mergingMode are kept.
        queryData[11] = (byte) mergingMode;
        queryData[12] = 0x00;
        queryData[13] = 0x00;
        queryData[14] = 0x00;
        queryData[15] = 0x00;
        //Padding from index 34 to 64
        for (int i = TRAIL_BYTES_START; i < TRAIL_BYTES_END; i++) {
            queryData[i] = (byte) 0xFF;
        }

        Log.d(TAG, "getPrintReadyRequestPacket: " + queryData);

        return queryData;
    }

    /**
     * Fills a fixed 32-slot array with bits least significant first; for example 6 gives
     * [0,1,1,0,...]. Slots past the highest set bit stay 0, and n <= 0 returns all zeros.
     */
    public static int[] toBinary(int n) {
        int[] b = new int[32];
        int i = 0;

        while (n > 0) {

            b[i] = n % 2;
            n = n / 2;
            i++;
        }

        return b;
    }

    /**
     * Returns a new reversed copy and leaves the input unchanged.
     */
    public static int[] reverseArray(int[] bin) {
        int[] b = new int[bin.length];
        int j = bin.length - 1;

        for (int i = 0; i < bin.length; i++) {
            b[i] = bin[j];
            j--;
        }

        return b;
    }

    /**
     * The string must have at least 32 characters or substring throws. The first 8 characters, the
     * top byte, are discarded.
     */
    static String[] convertToarray(String n) {

        String g[] = {n.substring(8, 16), n.substring(16, 24), n.substring(24, 32)};

        return g;

    }

    /**
     * The switch picks an icon, title and description from string and drawable resources.
     * ErrorNone and any unlisted code fall to the generic default.
     */
    public static ErrorMessage getPrintError(int errorCode, Context context) {

        String errorTitle = context.getString(R.string.printing_error);
        ErrorMessage errormsg;
        switch (errorCode) {
            case ErrorBusy: {
                errormsg = new ErrorMessage(R.drawable.printer_busy, context.getString(R.string.new_hold_on), context.getString(R.string.err_printer_busy_desc));
                break;
            }
            case ErrorPaperJam: {
                errormsg = new ErrorMessage(R.drawable.paper_jam, context.getString(R.string.new_paper_jam), context.getString(R.string.err_paper_jam_desc));
                break;
            }
            case ErrorPaperEmpty: {
                errormsg = new ErrorMessage(R.drawable.ic_out_of_paper, context.getString(R.string.new_err_out_of_paper), context.getString(R.string.new_err_out_of_paper_desc));
                break;
            }
            case ErrorPaperMismatch: {
                errormsg = new ErrorMessage(R.drawable.paper_jam, context.getString(R.string.new_wrong_paper), context.getString(R.string.err_paper_mismatch_desc));
                break;
            }
            case ErrorDataError: {
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.new_something_went_wrong), context.getString(R.string.err_generic_desc));
                break;
            }
            case ErrorCoverOpen: {
                String desc = context.getString(R.string.fail_cover_open);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            case ErrorSystemError: {
                String desc = context.getString(R.string.err_system_err);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            // Low battery and battery fault share one message.
            case ErrorBatteryLow:
            case ErrorBatteryFault: {
                errormsg = new ErrorMessage(R.drawable.battery_low, context.getString(R.string.str_low_battery), context.getString(R.string.err_battery_low_desc));
                break;
            }
            // All three temperature-related codes share the cooling-down message.
            case ErrorLowTemperature:
            case ErrorCooling:
            case ErrorHighTemperature: {
                errormsg = new ErrorMessage(R.drawable.fan_cool, context.getString(R.string.new_cooling_down), context.getString(R.string.err_cooling_down_desc));
                break;
            }
            case ErrorCancel: {
                String desc = context.getString(R.string.err_transfer_cancel);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            case ErrorWrongCustomer: {
                String desc = context.getString(R.string.err_wromg_customer);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            case ErrorMisFeed: {
                String desc = context.getString(R.string.fail_wrong_paper);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            // Matches -2, the value the byte constant widens to.
            case ErrorNotConnected: {
                String desc = context.getString(R.string.not_connected);
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.printing_error), desc);
                break;
            }
            default: {
                errormsg = new ErrorMessage(R.drawable.went_wrong, context.getString(R.string.new_something_went_wrong), context.getString(R.string.err_generic_desc));
            }
        }
        return errormsg;
    }

    /**
     * Uppercase hex with two characters per byte and no separators; an empty array gives "".
     */
    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF stops a negative byte from sign-extending. For example, (byte)0xFF
            // becomes 255 and turns into "FF", and 0x1B turns into "1B".
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

}
