package com.daltaria.controller.printer;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.daltaria.R;
import com.daltaria.controller.helper.BluetoothConnector;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * Socket layer of BluetoothConnController. It opens one RFCOMM socket per printer (Serial Port
 * Profile), keeps a read thread on each, cuts what the printer sends into 34-byte packets and
 * hands each packet to the controller's handler as MESSAGE_READ. It writes the controller's
 * packets to a socket, and reports connect, failure and loss of a link to the handler and, as
 * broadcasts, to the screens.
 * <p>
 * Messages posted to the handler: MESSAGE_STATE_CHANGE (arg1 = STATE_*, obj = the device),
 * MESSAGE_DEVICE_NAME (obj = the device), MESSAGE_READ (arg1 = 34, obj = the packet) and
 * MESSAGE_TOAST (data: "toast", "isToastToShow", "isUPAConnectToast"; the controller turns it
 * into DEVICE_CONNECT when isUPAConnectToast is set, into DEVICE_CONNECT_FAILED otherwise).
 * The broadcasts ALERT_DEVICE_CONNECTED and ALERT_DEVICE_DISCONNECTED (extras device_address and
 * device_name) are posted through the same handler, so they go out in order with the messages.
 */
public class BluetoothConnModel {
    private static final String TAG = "BluetoothConnModel";

    /**
     * Serial Port Profile: the printer is a plain RFCOMM byte stream.
     */
    public static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    /**
     * Every printer reply is one packet of this size (BluetoothConnController.MessageHandler).
     */
    public static final int RESPONSE_PACKET_SIZE = 34;

    /**
     * arg1 of MESSAGE_STATE_CHANGE.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    private final Context context;
    private final Handler handler;
    private final Object lock = new Object();
    /**
     * Keyed by the upper-case device address.
     */
    private final Map<String, ConnectThread> connectThreads = new HashMap<>();
    private final Map<String, ConnectedThread> connectedThreads = new LinkedHashMap<>();
    private boolean isSessionRunning = false;
    private volatile boolean isMonitorEnabled = false;

    public BluetoothConnModel(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    //region ------------------ SESSION ------------------

    /**
     * Allows connections. The controller calls it once, right after creating the model.
     */
    public void startSession() {
        synchronized (lock) {
            isSessionRunning = true;
        }
        Log.d(TAG, "startSession");
    }

    /**
     * Ends the session: stops every connect attempt and read thread and closes every socket. No
     * message or broadcast is sent, since the service is going away.
     */
    public void terminated() {
        List<ConnectThread> connecting;
        List<ConnectedThread> connected;
        synchronized (lock) {
            isSessionRunning = false;
            connecting = new ArrayList<>(connectThreads.values());
            connected = new ArrayList<>(connectedThreads.values());
            connectThreads.clear();
            connectedThreads.clear();
        }
        for (ConnectThread connectThread : connecting) {
            connectThread.cancel();
        }
        for (ConnectedThread connectedThread : connected) {
            connectedThread.cancel();
            forgetSocket(connectedThread.socket);
        }
        Log.d(TAG, "terminated: closed " + connected.size() + " socket(s)");
    }

    /**
     * When enabled, every packet read from a printer is also logged in hex.
     */
    public void startFileMonitor(boolean isEnabled) {
        isMonitorEnabled = isEnabled;
        Log.d(TAG, "startFileMonitor: " + isEnabled);
    }
    //endregion

    //region ------------------ CONNECT / DISCONNECT ------------------

    /**
     * Connects to the device on a background thread. If a socket to it is already open, the
     * connection is announced again instead; if an attempt is already running, nothing happens.
     */
    public void connectTo(BluetoothDevice device) {
        if (device == null) {
            return;
        }
        String address = key(device.getAddress());
        ConnectedThread alreadyConnected = null;
        ConnectThread connectThread = null;
        boolean isRefused = false;
        synchronized (lock) {
            if (!isSessionRunning) {
                isRefused = true;
            } else {
                ConnectedThread existing = connectedThreads.get(address);
                if (existing != null && existing.socket.isConnected()) {
                    alreadyConnected = existing;
                } else if (!connectThreads.containsKey(address)) {
                    connectThread = new ConnectThread(device);
                    connectThreads.put(address, connectThread);
                }
            }
        }
        if (isRefused) {
            Log.w(TAG, "connectTo: no session, " + address + " not connected");
            connectionFailed(device);
        } else if (alreadyConnected != null) {
            Log.d(TAG, "connectTo: " + address + " is already connected");
            announceConnected(device, alreadyConnected.socket);
        } else if (connectThread != null) {
            Log.d(TAG, "connectTo: connecting to " + address);
            postState(STATE_CONNECTING, device);
            connectThread.start();
        } else {
            Log.d(TAG, "connectTo: a connection to " + address + " is already being made");
        }
    }

    /**
     * Closes the socket to the device (or stops the attempt to connect to it) at once. No message
     * or broadcast is sent: the caller asked for it and reports it itself.
     */
    public void disconnectSocketFromAddress(String address) {
        if (address == null) {
            return;
        }
        ConnectThread connectThread;
        ConnectedThread connectedThread;
        synchronized (lock) {
            connectThread = connectThreads.remove(key(address));
            connectedThread = connectedThreads.remove(key(address));
        }
        if (connectThread != null) {
            connectThread.cancel();
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            forgetSocket(connectedThread.socket);
        }
        Log.d(TAG, "disconnectSocketFromAddress: " + address + " open = " + (connectedThread != null)
                + " connecting = " + (connectThread != null));
    }

    private void onConnectSucceeded(ConnectThread connectThread, BluetoothSocket socket, BluetoothConnector.BluetoothSocketWrapper wrapper) {
        BluetoothDevice device = connectThread.device;
        String address = key(device.getAddress());
        ConnectedThread connectedThread;
        try {
            connectedThread = new ConnectedThread(device, wrapper);
        } catch (IOException e) {
            Log.e(TAG, "onConnectSucceeded: no streams for " + address + ": " + e.getMessage());
            wrapper.close();
            onConnectFailed(connectThread);
            return;
        }
        ConnectedThread replaced;
        synchronized (lock) {
            if (connectThread.isCancelled || connectThreads.get(address) != connectThread) {
                // Disconnected or terminated while connecting.
                wrapper.close();
                return;
            }
            connectThreads.remove(address);
            replaced = connectedThreads.put(address, connectedThread);
            BluetoothSocketConfig.getInstance().registerSocket(socket);
        }
        if (replaced != null) {
            replaced.cancel();
            forgetSocket(replaced.socket);
        }
        connectedThread.start();
        BluetoothConnController.connectionAttemptFailed = false;
        Log.d(TAG, "connected to " + address);
        announceConnected(device, socket);
    }

    private void onConnectFailed(ConnectThread connectThread) {
        synchronized (lock) {
            if (connectThread.isCancelled) {
                return;
            }
            String address = key(connectThread.device.getAddress());
            if (connectThreads.get(address) == connectThread) {
                connectThreads.remove(address);
            }
        }
        connectionFailed(connectThread.device);
    }

    /**
     * Makes the socket the printer's main socket and tells the controller and the screens. The
     * broadcast goes before the "connected" toast message, so a screen sees ALERT_DEVICE_CONNECTED
     * before DEVICE_CONNECT.
     */
    private void announceConnected(BluetoothDevice device, BluetoothSocket socket) {
        String name = getDeviceName(device);
        BluetoothConn.MainSocket = socket;
        BluetoothConn.MainConnectedBluetoothDeviceAddress = device.getAddress();
        BluetoothConn.MainConnectedBluetoothDeviceName = name;
        BluetoothConn.DeviceName = name;
        postState(STATE_CONNECTED, device);
        handler.obtainMessage(BluetoothConnController.MESSAGE_DEVICE_NAME, device).sendToTarget();
        postBroadcast(deviceIntent(BluetoothConn.ALERT_DEVICE_CONNECTED, device, name));
        postToast(name + " " + context.getString(R.string.str_connected), true, true);
    }

    private void connectionFailed(BluetoothDevice device) {
        Log.w(TAG, "connectionFailed: " + device.getAddress());
        postState(STATE_NONE, device);
        postToast(context.getString(R.string.str_unable_to_connect), true, false);
        postDisconnectedIfNoSocketLeft(device);
    }

    /**
     * The link broke (read or write failed, or the printer closed it). Safe to call from both the
     * read and a writing thread; only the first call reports.
     */
    private void connectionLost(ConnectedThread connectedThread) {
        String address = key(connectedThread.device.getAddress());
        synchronized (lock) {
            if (connectedThreads.get(address) != connectedThread) {
                return;
            }
            connectedThreads.remove(address);
        }
        connectedThread.cancel();
        forgetSocket(connectedThread.socket);
        Log.w(TAG, "connectionLost: " + address);
        BluetoothDevice device = connectedThread.device;
        postState(STATE_NONE, device);
        postToast(getDeviceName(device) + " " + context.getString(R.string.was_disconnected), true, false);
        postDisconnectedIfNoSocketLeft(device);
    }

    private void postDisconnectedIfNoSocketLeft(BluetoothDevice device) {
        if (BluetoothSocketConfig.getInstance().getConnectedSocketList().isEmpty()) {
            postBroadcast(deviceIntent(BluetoothConn.ALERT_DEVICE_DISCONNECTED, device, getDeviceName(device)));
        }
    }

    private void forgetSocket(BluetoothSocket socket) {
        BluetoothSocketConfig.getInstance().unregisterSocket(socket);
        if (BluetoothConn.MainSocket == socket) {
            BluetoothConn.MainSocket = null;
        }
    }
    //endregion

    //region ------------------ WRITE ------------------

    /**
     * Writes the packet to the socket, blocking until it is written. A null or closed socket is
     * only logged; a failed write is handled as a lost connection.
     */
    public void writeToSocket(BluetoothSocket socket, byte[] bytes) {
        if (socket == null || bytes == null) {
            Log.w(TAG, "writeToSocket: no socket or nothing to write");
            return;
        }
        ConnectedThread connectedThread = null;
        synchronized (lock) {
            for (ConnectedThread thread : connectedThreads.values()) {
                if (thread.socket == socket) {
                    connectedThread = thread;
                    break;
                }
            }
        }
        if (connectedThread == null) {
            Log.w(TAG, "writeToSocket: the socket is not open");
            return;
        }
        connectedThread.write(bytes);
    }

    /**
     * Writes the text (UTF-8) to every open socket.
     */
    public void writeToAllSockets(String message) {
        writeToAll(message.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Writes the content of the file at the given path to every open socket.
     */
    public void SendFileToAllSockets(String filePath) {
        byte[] bytes = BluetoothConnController.convertFileToByteArray(new File(filePath));
        if (bytes == null) {
            Log.w(TAG, "SendFileToAllSockets: cannot read " + filePath);
            return;
        }
        writeToAll(bytes);
    }

    private void writeToAll(byte[] bytes) {
        List<ConnectedThread> connected;
        synchronized (lock) {
            connected = new ArrayList<>(connectedThreads.values());
        }
        for (ConnectedThread connectedThread : connected) {
            connectedThread.write(bytes);
        }
    }
    //endregion

    //region ------------------ HANDLER ------------------

    private void postState(int state, BluetoothDevice device) {
        handler.obtainMessage(BluetoothConnController.MESSAGE_STATE_CHANGE, state, -1, device).sendToTarget();
    }

    private void postToast(String text, boolean isToastToShow, boolean isConnectToast) {
        Message message = handler.obtainMessage(BluetoothConnController.MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(BluetoothConnController.TOAST, text);
        bundle.putBoolean("isToastToShow", isToastToShow);
        bundle.putBoolean("isUPAConnectToast", isConnectToast);
        message.setData(bundle);
        handler.sendMessage(message);
    }

    private void postBroadcast(final Intent intent) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }

    private Intent deviceIntent(String action, BluetoothDevice device, String name) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.putExtra(BluetoothConn.DEVICE_ADDRESS, device.getAddress());
        intent.putExtra(BluetoothConn.DEVICE_NAME, name);
        return intent;
    }
    //endregion

    private static String key(String address) {
        return address.toUpperCase(Locale.ROOT);
    }

    /**
     * The device name, or its address when the name is unknown or BLUETOOTH_CONNECT is missing.
     */
    private static String getDeviceName(BluetoothDevice device) {
        String name = null;
        try {
            name = device.getName();
        } catch (SecurityException e) {
            Log.w(TAG, "getDeviceName: " + e.getMessage());
        }
        return (name == null || name.trim().isEmpty()) ? device.getAddress() : name;
    }

    /**
     * Opens the socket; connect() blocks, so it runs on its own thread. cancel() closes the socket
     * being connected, which makes connect() fail.
     */
    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothConnector connector;
        private volatile boolean isCancelled = false;

        ConnectThread(BluetoothDevice device) {
            super("BtConnect-" + device.getAddress());
            this.device = device;
            this.connector = new BluetoothConnector(device, SPP_UUID);
        }

        @Override
        public void run() {
            BluetoothConnector.BluetoothSocketWrapper wrapper;
            try {
                wrapper = connector.connect();
            } catch (IOException e) {
                Log.e(TAG, "ConnectThread: " + device.getAddress() + " failed: " + e.getMessage());
                onConnectFailed(this);
                return;
            }
            onConnectSucceeded(this, wrapper.getUnderlyingSocket(), wrapper);
        }

        void cancel() {
            isCancelled = true;
            BluetoothConnector.BluetoothSocketWrapper wrapper = connector.getSocketWrapper();
            if (wrapper != null) {
                wrapper.close();
            }
            interrupt();
        }
    }

    /**
     * Reads one open socket until it is closed, cutting the stream into 34-byte packets. Writes
     * to the socket go through write(), one packet at a time.
     */
    private class ConnectedThread extends Thread {
        private final BluetoothDevice device;
        private final BluetoothConnector.BluetoothSocketWrapper wrapper;
        private final BluetoothSocket socket;
        private final InputStream inputStream;
        private final OutputStream outputStream;
        private volatile boolean isCancelled = false;

        ConnectedThread(BluetoothDevice device, BluetoothConnector.BluetoothSocketWrapper wrapper) throws IOException {
            super("BtRead-" + device.getAddress());
            this.device = device;
            this.wrapper = wrapper;
            this.socket = wrapper.getUnderlyingSocket();
            this.inputStream = wrapper.getInputStream();
            this.outputStream = wrapper.getOutputStream();
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            byte[] packet = new byte[RESPONSE_PACKET_SIZE];
            int filled = 0;
            try {
                while (!isCancelled) {
                    int count = inputStream.read(buffer);
                    if (count < 0) {
                        throw new IOException("the printer closed the connection");
                    }
                    for (int i = 0; i < count; i++) {
                        packet[filled++] = buffer[i];
                        if (filled == RESPONSE_PACKET_SIZE) {
                            byte[] received = packet.clone();
                            filled = 0;
                            if (isMonitorEnabled) {
                                Log.d(TAG, "received " + BluetoothConn.bytesToHex(received));
                            }
                            handler.obtainMessage(BluetoothConnController.MESSAGE_READ, RESPONSE_PACKET_SIZE, -1, received).sendToTarget();
                        }
                    }
                }
            } catch (IOException e) {
                if (!isCancelled) {
                    Log.w(TAG, "ConnectedThread: read failed: " + e.getMessage());
                    connectionLost(this);
                }
            }
        }

        void write(byte[] bytes) {
            try {
                synchronized (outputStream) {
                    outputStream.write(bytes);
                    outputStream.flush();
                }
            } catch (IOException e) {
                if (!isCancelled) {
                    Log.w(TAG, "ConnectedThread: write failed: " + e.getMessage());
                    connectionLost(this);
                }
            }
        }

        /**
         * Stops the read loop: the streams and the socket are closed, and the thread is
         * interrupted for streams that do not wake up on close.
         */
        void cancel() {
            isCancelled = true;
            try {
                inputStream.close();
            } catch (IOException e) {
                Log.w(TAG, "cancel: " + e.getMessage());
            }
            try {
                outputStream.close();
            } catch (IOException e) {
                Log.w(TAG, "cancel: " + e.getMessage());
            }
            wrapper.close();
            interrupt();
        }
    }
}
