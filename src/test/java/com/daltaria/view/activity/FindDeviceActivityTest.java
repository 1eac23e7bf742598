/*
 * Drives the find-printer screen under Robolectric against a printer attached through PrinterHost,
 * covering a tap that ends the screen with RESULT_OK and the device address, and two retry paths
 * where the device stays in bonding until the test pushes the pairing wait past its limit. Each
 * test sets up MainActivity, then FindDeviceActivity, waits for the single printer row and clicks
 * it. The shared helper does that setup for the bonding cases and returns once the retry dialog
 * shows. tearDown detaches the printer after every test.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowDialog;


/** Finding and connecting the printer from the find-printer screen, with the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class FindDeviceActivityTest {

    @After
    public void tearDown() {
        PrinterHost.detach();
    }

    @Test
    public void tappingTheFoundPrinterPairsConnectsAndReturnsOk() throws Exception {
        // The returned printer supplies the name the listed row must show.
        StandInPrinter printer = PrinterHost.attach(false);
        Robolectric.buildActivity(MainActivity.class).setup();
        FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = find.findViewById(R.id.printerRecyclerView);
        // The list fills in after setup, so the row count is polled rather than read at once, and
        // exactly one row is expected.
        waitFor("the printer is listed", () -> list.getChildCount() == 1);
        assertEquals(printer.name, ((TextView) list.getChildAt(0).findViewById(R.id.textViewDeviceName)).getText().toString());

        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        waitFor("the screen closes", find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
        // The address comes back under the "device_address" extra and must match the
        // PrinterHost.ADDRESS the device was attached at.
        assertEquals(PrinterHost.ADDRESS, shadowOf(find).getResultIntent().getStringExtra("device_address"));
        // The static BluetoothConn check shows the tap connected the printer, not only paired it.
        assertTrue(BluetoothConn.isConnectedToPrinter());
    }

    @Test
    public void aPrinterThatDoesNotAnswerPairingShowsTheRetryPath() throws Exception {
        PrinterHost.attach(false);
        // The shadow belongs to the device at the address the screen looks up, so bond states set
        // on it are what the screen sees.
        ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PrinterHost.ADDRESS));
        FindDeviceActivity find = retryDialogWhilePairing(device);
        Dialog retry = ShadowDialog.getLatestDialog();
        assertEquals("Retry Connection", ((TextView) retry.findViewById(R.id.textViewTitle)).getText().toString());

        device.setBondState(BluetoothDevice.BOND_BONDED); // now the printer answers
        // With the device now bonded, OK on the retry dialog ends the screen with RESULT_OK.
        retry.findViewById(R.id.textViewOk).performClick();
        waitFor("the screen closes", find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
    }

    @Test
    public void retryWhilePairingIsStillUnderWayWaitsForThePrinterAgain() throws Exception {
        PrinterHost.attach(false);
        ShadowBluetoothDevice device = shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PrinterHost.ADDRESS));
        FindDeviceActivity find = retryDialogWhilePairing(device);

        ShadowDialog.getLatestDialog().findViewById(R.id.textViewOk).performClick(); // the printer is still pairing
        // The helper left paringSecCount at 34, so a live thread with the count at 33 or less
        // shows a fresh wait has begun rather than the expired one going on.
        waitFor("the wait starts again", () -> find.thread.isAlive() && find.paringSecCount <= 33);
        device.setBondState(BluetoothDevice.BOND_BONDED);
        waitFor("the screen closes", find::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(find).getResultCode());
    }

    /** Lists the printer and taps it while it stays in pairing, until the retry dialog shows. */
    private static FindDeviceActivity retryDialogWhilePairing(ShadowBluetoothDevice device) throws Exception {
        // createBond is made to return false and the bond state is held at BOND_BONDING, so
        // pairing never completes by itself.
        device.setCreatedBond(false);
        device.setBondState(BluetoothDevice.BOND_BONDING);
        Robolectric.buildActivity(MainActivity.class).setup();
        FindDeviceActivity find = Robolectric.buildActivity(FindDeviceActivity.class).setup().get();
        RecyclerView list = find.findViewById(R.id.printerRecyclerView);
        waitFor("the printer is listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        // The count is written only once the worker thread runs, so the write lands on the wait
        // under way.
        waitFor("pairing is under way", () -> find.thread.isAlive());
        find.paringSecCount = 34; // the 33 seconds the screen waits for the printer have passed
        // Both a non-null latest dialog and a showing one are required, since an earlier dialog
        // could be the latest yet closed.
        waitFor("the retry dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return find;
    }
}
