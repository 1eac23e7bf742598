package com.daltaria.controller.helper;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Opens an RFCOMM socket to one device for one service UUID. connect() blocks until the link is
 * up or fails, so it must run off the main thread. Closing the wrapper from another thread makes
 * a pending connect() fail.
 */
public class BluetoothConnector {
    private static final String TAG = "BluetoothConnector";

    private final BluetoothDevice device;
    private final UUID uuid;
    private BluetoothSocketWrapper socketWrapper;

    public BluetoothConnector(BluetoothDevice device, UUID uuid) {
        this.device = device;
        this.uuid = uuid;
    }

    /**
     * Creates the socket (available through getSocketWrapper at once, so another thread can
     * close it) and connects it. A running discovery is cancelled first, because it slows the
     * connection down. On failure the socket is closed and the IOException is thrown.
     */
    public BluetoothSocketWrapper connect() throws IOException {
        try {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null && adapter.isDiscovering()) {
                adapter.cancelDiscovery();
            }
        } catch (SecurityException e) {
            Log.w(TAG, "connect: cannot cancel discovery: " + e.getMessage());
        }
        BluetoothSocketWrapper wrapper;
        try {
            wrapper = new NativeBluetoothSocket(device.createRfcommSocketToServiceRecord(uuid));
        } catch (SecurityException e) {
            throw new IOException("no permission to create the socket", e);
        }
        synchronized (this) {
            socketWrapper = wrapper;
        }
        try {
            wrapper.connect();
        } catch (IOException | SecurityException e) {
            wrapper.close();
            throw (e instanceof IOException) ? (IOException) e : new IOException("no permission to connect", e);
        }
        return wrapper;
    }

    public synchronized BluetoothSocketWrapper getSocketWrapper() {
        return socketWrapper;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    /**
     * A Bluetooth socket as the app uses it.
     */
    public interface BluetoothSocketWrapper {
        InputStream getInputStream() throws IOException;

        OutputStream getOutputStream() throws IOException;

        String getRemoteDeviceAddress();

        void connect() throws IOException;

        /**
         * Never throws; a failure to close is only logged.
         */
        void close();

        BluetoothSocket getUnderlyingSocket();
    }

    /**
     * Wraps a platform BluetoothSocket.
     */
    public static class NativeBluetoothSocket implements BluetoothSocketWrapper {
        private final BluetoothSocket socket;

        public NativeBluetoothSocket(BluetoothSocket socket) {
            this.socket = socket;
        }

        @Override
        public InputStream getInputStream() throws IOException {
            return socket.getInputStream();
        }

        @Override
        public OutputStream getOutputStream() throws IOException {
            return socket.getOutputStream();
        }

        @Override
        public String getRemoteDeviceAddress() {
            return socket.getRemoteDevice().getAddress();
        }

        @Override
        public void connect() throws IOException {
            socket.connect();
        }

        @Override
        public void close() {
            try {
                socket.close();
            } catch (IOException e) {
                Log.w(TAG, "close: " + e.getMessage());
            }
        }

        @Override
        public BluetoothSocket getUnderlyingSocket() {
            return socket;
        }
    }
}
