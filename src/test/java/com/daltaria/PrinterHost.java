package com.daltaria;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.daltaria.Model.AccessoryInfo;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BluetoothConnModel;
import com.daltaria.controller.printer.BluetoothSocketConfig;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.Global;
import com.daltaria.view.activity.MainActivity;
import com.daltaria.printer.StandInPrinter;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The phone around the app for the stand-in printer, through Robolectric's shadows: Bluetooth and
 * location on with their permissions granted, the printer in range (announced with ACTION_FOUND
 * while the app discovers), bonded or answering a pairing request, its RFCOMM socket served by
 * the stand-in; and the services the app starts, run as the system would.
 */
public final class PrinterHost {
    public static final String ADDRESS = "00:11:22:33:44:55";
    private static final Map<String, ServiceController<? extends Service>> services = new HashMap<>();

    private PrinterHost() {
    }

    /** Puts the stand-in printer in range; bonded, or answering pairing when paired is false. */
    public static StandInPrinter attach(boolean bonded) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        services.clear();
        // The firmware check on connect stays on this machine: a test's web API, else a closed port.
        if (!AppUrl.BASE_URL.startsWith("http://127.0.0.1:")) AppUrl.BASE_URL = "http://127.0.0.1:9/";
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        StandInPrinter printer = new StandInPrinter(ADDRESS);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(printer.name);
        shadowDevice.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, BluetoothClass.Device.Major.IMAGING)));
        if (bonded) {
            shadowDevice.setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(adapter).setBondedDevices(Collections.singleton(device));
        } else {
            shadowDevice.setCreatedBond(true);
        }
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(BluetoothConnModel.SPP_UUID);
        ShadowBluetoothSocket shadowSocket = shadowOf(socket);
        printer.serve(shadowSocket.getOutputStreamSink(), shadowSocket.getInputStreamFeeder());
        announceWhileDiscovering(app, device);
        return printer;
    }

    /** Sends ACTION_FOUND for the printer once per discovery the app starts. */
    private static void announceWhileDiscovering(Application app, BluetoothDevice device) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            boolean announced;

            @Override
            public void run() {
                boolean discovering = BluetoothAdapter.getDefaultAdapter().isDiscovering();
                if (discovering && !announced) {
                    app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                            .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                            .putExtra(BluetoothDevice.EXTRA_CLASS, device.getBluetoothClass()));
                }
                announced = discovering;
                handler.postDelayed(this, 200);
            }
        });
    }

    /**
     * Creates and starts the services the app asked for (once per class, as the system does),
     * and destroys those it stopped or that stopped themselves.
     */
    public static void runServices() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            String name = intent.getComponent().getClassName();
            ServiceController<? extends Service> controller = services.get(name);
            if (controller == null) {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
                services.put(name, controller);
            }
            controller.withIntent(intent).startCommand(0, services.size());
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            stop(intent.getComponent().getClassName());
        }
        for (String name : services.keySet().toArray(new String[0])) {
            if (shadowOf(services.get(name).get()).isStoppedBySelf()) stop(name);
        }
    }

    /** Stops the services and clears the app's printer state that outlives a test. */
    public static void detach() {
        for (String name : services.keySet().toArray(new String[0])) stop(name);
        BluetoothConnController.isSessionStarted = false;
        BluetoothConnController.removeAllOperation();
        BluetoothConnController.OperationInProcess = null;
        BluetoothConnController.connectionAttemptFailed = false;
        BluetoothConnController.resetCurrentPrintCount();
        BluetoothSocketConfig.getInstance().unregisterAllSockets();
        BluetoothConn.MainSocket = null;
        BluetoothConn.MainConnectedBluetoothDeviceAddress = "";
        Global.printerStatus = 0;
        Global.macAddressToMap = "";
        AccessoryInfo.batteryStatus = 0;
        MainActivity.startIntent = null;
        MainActivity.btAutoConnectIntent = null;
    }

    /** Waits as {@link Wait} does, running the services the app starts, until done holds. */
    public static void waitFor(String what, BooleanSupplier done) throws Exception {
        Wait.until(what, () -> {
            runServices();
            return done.getAsBoolean();
        });
    }

    public static boolean isRunning(Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    private static void stop(String name) {
        ServiceController<? extends Service> controller = services.remove(name);
        if (controller != null) controller.destroy();
    }
}
