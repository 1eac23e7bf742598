/*
 * Drives the home screen against a bonded printer that PrinterHost attaches, and checks four
 * things: a background scan connects the printer, battery and firmware are read on connect, a
 * printer error opens its popup, and switching the printer off shows on screen. setUp attaches the
 * printer, clears the active network and sets IS_BT_ACCESS before it builds MainActivity, then
 * runs the services. Each test runs autoConnect before its checks. The tests then wait with
 * waitFor on static state in Global, AccessoryInfo and BluetoothConn rather than sleeping for a
 * fixed time.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.daltaria.Model.AccessoryInfo;
import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.Global;
import com.daltaria.printer.StandInPrinter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Home with a bonded printer in range: auto-connect, status and battery, error popups, loss. */
@RunWith(RobolectricTestRunner.class)
public class PrinterStatusTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private StandInPrinter printer;
    private MainActivity home;

    @Before
    public void setUp() throws Exception {
        // The tests change fields on the returned printer object (battery, firmwareVersion,
        // coverOpen) to shape what the app reads back.
        printer = PrinterHost.attach(true);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With a null active network, getActiveNetworkInfo returns null while the activity is
        // built and run.
        shadowOf(cm).setActiveNetworkInfo(null);
        // The preference is written before MainActivity is built, so the activity already sees
        // IS_BT_ACCESS true when it is created.
        SharePreference.putBoolean(context, "IS_BT_ACCESS", true);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Services are run only after the activity exists, and autoConnect asserts that
        // BtAutoConnect is one of them.
        PrinterHost.runServices();
    }

    @After
    public void tearDown() {
        PrinterHost.detach();
    }

    /** A scan, as the app runs one after losing the printer, finds it and connects it untapped. */
    private void autoConnect() throws Exception {
        // Fails at once if runServices did not start the scanning service, instead of timing out
        // in waitFor below.
        assertTrue(PrinterHost.isRunning(BtAutoConnect.class));
        BtAutoConnect.startDeviceScanning(false, context);
        // A link alone is not enough: a nonzero battery level means the printer's first reply has
        // also been read.
        waitFor("connected without a tap", () -> BluetoothConn.isConnectedToPrinter() && AccessoryInfo.batteryStatus != 0);
    }

    @Test
    public void aBondedPrinterFoundWhileDisconnectedIsConnectedAndItsLossShown() throws Exception {
        autoConnect();
        // The loss test below waits for this status to drop from 1 to 0.
        assertEquals(1, Global.printerStatus);
        TextView status = home.findViewById(R.id.mainPrinterStatusTextView);
        // The label is compared with the string resource, so the check holds in any translation.
        assertEquals(home.getString(R.string.screens_printer_connected), status.getText().toString());

        // The link is ended from the printer's side, and the app must notice this without any call
        // from the test.
        printer.switchOff();
        // The connection and the label are checked only after the shared status has changed.
        waitFor("the loss is shown", () -> Global.printerStatus == 0);
        assertFalse(BluetoothConn.isConnectedToPrinter());
        assertEquals(home.getString(R.string.screens_printer_not_connected), status.getText().toString());
    }

    @Test
    public void aFirmwareVersionByteAbove127IsReadUnsigned() throws Exception {
        // Java bytes are signed, so 0x80 holds -128 and 200 holds -56. Only reading each byte as
        // unsigned (b & 0xFF) gives 128 and 200 in "1.128.200". The bytes are set before
        // connecting because the version is read on connect.
        printer.firmwareVersion = new byte[]{1, (byte) 0x80, (byte) 200};
        autoConnect();
        assertEquals("1.128.200", AccessoryInfo.getFWVersionString());
    }

    @Test
    public void onConnectTheBatteryAndFirmwareAreReadAndAnErrorShowsItsPopup() throws Exception {
        // Set before connecting so that the first battery read returns 64.
        printer.battery = 64;
        autoConnect();
        assertEquals(64, AccessoryInfo.batteryStatus);
        // This test sets no firmware bytes, so "1.2.5" is the value the printer object starts
        // with.
        assertEquals("1.2.5", AccessoryInfo.getFWVersionString());

        printer.coverOpen = true;
        // The open cover is only picked up when the app checks the printer's status, which this
        // call does.
        home.checkPrinterStatusBeforePrinting();
        waitFor("the printer's error", () -> Global.printerStatus == 3);
        // The popup below must show the description that matches this error code.
        assertEquals(StandInPrinter.ERROR_COVER_OPEN, Global.errorCode);
        // getLatestDialog returns the most recently shown dialog, which here must be the error
        // popup.
        Dialog popup = ShadowDialog.getLatestDialog();
        assertNotNull(popup);
        assertEquals(home.getString(R.string.fail_cover_open),
                ((TextView) popup.findViewById(R.id.textViewErrorDesc)).getText().toString());
    }
}
