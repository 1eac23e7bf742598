package com.daltaria.controller.printer;

import android.bluetooth.BluetoothSocket;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * App-wide register of the printer sockets that are open. BluetoothConnModel registers a socket
 * once it has connected and unregisters it when it is closed or the link is lost; the screens and
 * BluetoothConn.isConnectedToPrinter only read it.
 */
public class BluetoothSocketConfig {
    private static BluetoothSocketConfig instance;
    private final Set<BluetoothSocket> connectedSockets = new LinkedHashSet<>();

    private BluetoothSocketConfig() {
    }

    public static synchronized BluetoothSocketConfig getInstance() {
        if (instance == null) {
            instance = new BluetoothSocketConfig();
        }
        return instance;
    }

    /**
     * Returns a copy, so callers may iterate it while the read thread registers or removes
     * sockets.
     */
    public synchronized Set<BluetoothSocket> getConnectedSocketList() {
        return new LinkedHashSet<>(connectedSockets);
    }

    public synchronized void registerSocket(BluetoothSocket socket) {
        if (socket != null) {
            connectedSockets.add(socket);
        }
    }

    public synchronized void unregisterSocket(BluetoothSocket socket) {
        connectedSockets.remove(socket);
    }

    public synchronized void unregisterAllSockets() {
        connectedSockets.clear();
    }
}
