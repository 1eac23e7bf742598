// Stand-in for the Bluetooth pocket printer (a device); see the class comment.
package com.daltaria.printer;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Stands in for the Bluetooth pocket printer (a device): the far end of the app's RFCOMM byte
 * stream. It reads the app's packets (header 1B 2A 43 41 00 00, then group and command) and
 * answers from its own state in 34-byte packets: the status query with its battery, firmware,
 * error and print count; a print job with ready (or its error code), then, once the JPEG is in,
 * print start and finish per copy (an image that is no JPEG: data error, 5); a firmware transfer
 * with its acks (a status query between its chunks is answered), after which it reports the
 * version that the image names in its first three bytes. Its error comes from its state: cover
 * open (6), no paper (3), battery low (8).
 * Attach it to a socket's two streams with serve(); switchOff() drops the link.
 */
public class StandInPrinter {
    /** What the app's device-name filter looks for; a printer advertises it before its id. */
    private static final String NAME_PREFIX = "Polaroid MINT";
    public static final int ERROR_PAPER_EMPTY = 3, ERROR_COVER_OPEN = 6;
    private static final int ERROR_DATA = 5, ERROR_BATTERY_LOW = 8;
    private static final int PACKET = 34, REQUEST = 64, BATTERY_LOW = 10;
    private static final byte[] HARDWARE_VERSION = {1, 0, 0};
    private static final int MAX_PAYLOAD = 0x0320;

    public final String name;
    private final byte[] mac = new byte[6];
    public volatile int battery = 80;
    public volatile int paper = 10;
    public volatile boolean coverOpen = false;
    public volatile int printCount = 0;
    public volatile byte[] firmwareVersion = {1, 2, 5};
    /** Milliseconds one copy takes to print. */
    public volatile long printMillis = 300;
    /** The JPEG of the last job, and the firmware image of the last transfer. */
    public volatile byte[] lastImage, lastFirmware;

    private volatile InputStream fromApp;
    private volatile OutputStream toApp;
    private volatile boolean on;

    public StandInPrinter(String address) {
        String[] parts = address.split(":");
        for (int i = 0; i < 6; i++) mac[i] = (byte) Integer.parseInt(parts[i], 16);
        name = NAME_PREFIX + " " + parts[4] + parts[5];
    }

    /** The error the printer reports now: 0 when it can print. */
    private int error() {
        if (coverOpen) return ERROR_COVER_OPEN;
        if (paper <= 0) return ERROR_PAPER_EMPTY;
        if (battery < BATTERY_LOW) return ERROR_BATTERY_LOW;
        return 0;
    }

    /** Starts answering what the app writes to fromApp, writing replies to toApp. */
    public void serve(InputStream fromApp, OutputStream toApp) {
        this.fromApp = fromApp;
        this.toApp = toApp;
        on = true;
        Thread thread = new Thread(this::run, "StandInPrinter");
        thread.setDaemon(true);
        thread.start();
    }

    /** The printer goes off: the app's side of the link reads the end of the stream. */
    public void switchOff() {
        on = false;
        try {
            toApp.close();
        } catch (IOException ignored) {
        }
    }

    private void run() {
        try {
            while (on) {
                byte[] header = read(8);
                int group = header[6], command = header[7];
                if (group == 0x01 && command == 0x01) {
                    read(PACKET - 8);
                } else if (group == 0x00 && command == 0x00) {
                    print(read(REQUEST - 8));
                } else if (group == 0x03 && command == 0x00) {
                    takeFirmware(read(REQUEST - 8));
                } else if (!answeredStatusQuery(header)) {
                    // An unknown command: its whole packet is read, so the stream stays in step.
                    read(REQUEST - 8);
                }
            }
        } catch (IOException e) {
            on = false;
        }
    }

    private byte[] statusPayload() {
        byte[] p = new byte[PACKET - 8];
        p[0] = (byte) error();
        p[1] = (byte) (printCount >> 8);
        p[2] = (byte) printCount;
        p[4] = (byte) battery;
        System.arraycopy(mac, 0, p, 7, 6);
        System.arraycopy(firmwareVersion, 0, p, 13, 3);
        System.arraycopy(HARDWARE_VERSION, 0, p, 16, 3);
        p[19] = (byte) (MAX_PAYLOAD >> 8);
        p[20] = (byte) MAX_PAYLOAD;
        return p;
    }

    /** body: the print-ready request from byte 8: image length (3 bytes) and copies. */
    private void print(byte[] body) throws IOException {
        int length = (body[0] & 0xFF) << 16 | (body[1] & 0xFF) << 8 | (body[2] & 0xFF);
        int copies = body[3];
        if (error() != 0) {
            reply(0x04, 0x00, new byte[]{(byte) error()});
            return;
        }
        reply(0x04, 0x00, new byte[]{0});
        // A status query that comes before the image is answered; the image follows it.
        byte[] head = read(8);
        while (head[0] == 0x1B && head[1] == '*' && answeredStatusQuery(head)) {
            head = read(8);
        }
        lastImage = new byte[length];
        System.arraycopy(head, 0, lastImage, 0, 8);
        System.arraycopy(read(length - 8), 0, lastImage, 8, length - 8);
        if ((lastImage[0] & 0xFF) != 0xFF || (lastImage[1] & 0xFF) != 0xD8) {
            reply(0x00, 0x03, new byte[]{ERROR_DATA});
            return;
        }
        for (int copy = 0; copy < copies; copy++) {
            reply(0x00, 0x02, new byte[]{(byte) copy});
            pause(printMillis);
            if (error() != 0) {
                // Asks the app to query the status, which then carries the error.
                reply(0x00, 0x03, new byte[]{1});
                return;
            }
            paper--;
            printCount++;
            reply(0x00, 0x03, new byte[]{0});
        }
    }

    /** body: the upgrade-ready request from byte 8: image length (3 bytes) and file type. */
    private void takeFirmware(byte[] body) throws IOException {
        int length = (body[0] & 0xFF) << 16 | (body[1] & 0xFF) << 8 | (body[2] & 0xFF);
        int type = body[3];
        reply(0x02, 0x00, new byte[]{(byte) type, 0, (byte) (MAX_PAYLOAD >> 8), (byte) MAX_PAYLOAD});
        ByteArrayOutputStream image = new ByteArrayOutputStream();
        while (image.size() < length) {
            byte[] header = read(8);
            if (header[6] == 0x05) {
                byte[] size = read(2);
                image.write(read((size[0] & 0xFF) << 8 | (size[1] & 0xFF)));
            } else if (!answeredStatusQuery(header)) {
                read(REQUEST - 8);
            }
        }
        lastFirmware = image.toByteArray();
        reply(0x02, 0x01, new byte[]{(byte) type, 0});
        reply(0x03, 0x02, new byte[]{0});
        pause(printMillis);
        // An image names its version in its first three bytes; the installed one is reported.
        firmwareVersion = Arrays.copyOf(lastFirmware, 3);
        reply(0x03, 0x02, new byte[]{1, 0});
    }

    /** Answers a status query whose first 8 bytes are header; false if it is none. */
    private boolean answeredStatusQuery(byte[] header) throws IOException {
        if (header[6] != 0x01 || header[7] != 0x00) return false;
        read(REQUEST - 8);
        reply(0x01, 0x02, statusPayload());
        return true;
    }

    private void reply(int group, int command, byte[] payload) throws IOException {
        byte[] packet = new byte[PACKET];
        packet[0] = 0x1B;
        packet[1] = '*';
        packet[2] = 'C';
        packet[3] = 'A';
        packet[6] = (byte) group;
        packet[7] = (byte) command;
        System.arraycopy(payload, 0, packet, 8, payload.length);
        toApp.write(packet);
        toApp.flush();
    }

    /**
     * Reads exactly n bytes. A pipe whose last writing thread has ended reports an error until
     * another thread writes; that is waited out while the printer is on.
     */
    private byte[] read(int n) throws IOException {
        byte[] bytes = new byte[n];
        int filled = 0;
        while (filled < n) {
            int count;
            try {
                count = fromApp.read(bytes, filled, n - filled);
            } catch (InterruptedIOException e) {
                throw e;
            } catch (IOException e) {
                if (!on || "Pipe closed".equals(e.getMessage())) throw e;
                pause(20);
                continue;
            }
            if (count < 0) throw new EOFException();
            filled += count;
        }
        return bytes;
    }

    private static void pause(long millis) throws InterruptedIOException {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new InterruptedIOException();
        }
    }
}
