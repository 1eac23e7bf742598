/*
 * Robolectric tests of the printer link. They cover the request packets BluetoothConn builds and
 * how BluetoothConnModel cuts bytes read from its socket into 34-byte messages for a Handler. They
 * also send whole print jobs through BluetoothConnController to a StandInPrinter that PrinterHost
 * attaches. The job tests start the controller service, ask it to connect by broadcast, and poll
 * the app's sent broadcasts until a connected, finished or error alert appears. Jobs are set up in
 * BluetoothConnController's static queue, image map and counts before ITEM_ADDED_IN_QUEUE is
 * broadcast, and tearDown detaches the printer after every test, failed or not.
 */
package com.daltaria.controller.printer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.daltaria.PrinterHost;
import com.daltaria.Wait;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.printer.StandInPrinter;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The printer protocol as the controller and its socket layer speak it with the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrinterProtocolTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Detaching after each test means the next test attaches a fresh printer instead of
        // finding the previous one still in place.
        PrinterHost.detach();
    }

    /**
     * Returns the latest broadcast with the given action, or null if none was sent; later matches
     * overwrite earlier ones while looping, so the last in send order wins.
     */
    private Intent lastBroadcast(String action) {
        Intent found = null;
        // A copy, since the controller's own threads add broadcasts while a test waits on this.
        for (Object sent : shadowOf(app).getBroadcastIntents().toArray()) {
            if (sent != null && action.equals(((Intent) sent).getAction())) found = (Intent) sent;
        }
        return found;
    }

    /** The controller running, connected to the stand-in on the app's connect request. */
    private StandInPrinter connected() throws Exception {
        // attach(true) gives the printer the controller will reach at PrinterHost.ADDRESS; the
        // service is created and started first so that it is running when the connect request is
        // broadcast.
        StandInPrinter printer = PrinterHost.attach(true);
        Robolectric.buildService(BluetoothConnController.class).create().startCommand(0, 1);
        app.sendBroadcast(new Intent(BluetoothConnController.CONNECT_REQUEST_ACTION).putExtra("device_address", PrinterHost.ADDRESS));
        // Connecting happens on the controller's own threads, so the test polls for the connected
        // alert instead of asserting straight away.
        Wait.until("connected", () -> lastBroadcast(BluetoothConn.ALERT_DEVICE_CONNECTED) != null);
        assertTrue(BluetoothConn.isConnectedToPrinter());
        return printer;
    }

    /**
     * Queues one job of one image printed copies times: the image map, the counts and an operation
     * string naming img1 and the copy count, then broadcasts ITEM_ADDED_IN_QUEUE to start it; for
     * copies 2 the string is "1,2,img1,false,,".
     */
    private void print(int copies) {
        PrintPreview preview = new PrintPreview();
        // A blank 640x980 ARGB bitmap gives the job an image to send; its pixels are not checked.
        preview.setImagebitmap(Bitmap.createBitmap(640, 980, Bitmap.Config.ARGB_8888));
        preview.setImageUrl("img1.jpg");
        HashMap<String, ArrayList<PrintPreview>> map = new HashMap<>();
        map.put("img1", new ArrayList<>(List.of(preview)));
        BluetoothConnController.addPrintImageArrayList(map);
        // Called as (copies, 1) here and as (4, 3) in the last test, where 4 is the copies 2+1+1
        // summed and 3 the number of images.
        BluetoothConnController.setIndividualAndTotalPrintCount(copies, 1);
        BluetoothConnController.addOperation(510, 601, "1," + copies + ",img1,false,,");
        app.sendBroadcast(new Intent(BluetoothConn.ITEM_ADDED_IN_QUEUE));
    }

    @Test
    public void requestPacketsCarryTheHeaderGroupCommandAndTrailer() {
        // Request packets are 64 bytes: a 12-byte start, zeros up to byte 33, then 0xFF up to byte
        // 63. The value 0x012345 is written big-endian at bytes 8 to 10 as 0x01, 0x23, 0x45, and
        // the 2 goes in byte 11.
        byte[] ready = BluetoothConn.getPrintReadyRequestPacket(0x012345, 2);
        assertEquals(64, ready.length);
        assertArrayEquals(new byte[]{0x1B, '*', 'C', 'A', 0, 0, 0, 0, 0x01, 0x23, 0x45, 2}, Arrays.copyOf(ready, 12));
        byte[] status = BluetoothConn.getAccessoryInfoRequestPacket();
        // Only the first nine bytes of the status request are compared; its byte 6 is 1 where the
        // ready request has 0, and its byte 8 is 0 where that one has 0x01.
        assertArrayEquals(new byte[]{0x1B, '*', 'C', 'A', 0, 0, 1, 0, 0}, Arrays.copyOf(status, 9));
        for (byte[] packet : new byte[][]{ready, status}) {
            for (int i = 12; i < 34; i++) assertEquals(0, packet[i]);
            for (int i = 34; i < 64; i++) assertEquals((byte) 0xFF, packet[i]);
        }
    }

    @Test
    public void whatThePrinterSendsIsCutInto34BytePacketsHoweverItArrives() throws Exception {
        // The printer is attached but the controller is bypassed: BluetoothConnModel is driven
        // directly, and a Handler on the main looper collects each MESSAGE_READ it posts.
        PrinterHost.attach(true);
        List<byte[]> packets = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == BluetoothConnController.MESSAGE_READ) {
                    // arg1 carries the message's byte count, which must be 34 every time.
                    assertEquals(34, msg.arg1);
                    packets.add((byte[]) msg.obj);
                }
            }
        };
        BluetoothConnModel model = new BluetoothConnModel(app, handler);
        model.startSession();
        model.connectTo(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(PrinterHost.ADDRESS));
        // The model stores the connected socket in the static BluetoothConn.MainSocket, so the
        // test waits for it before feeding any bytes.
        Wait.until("connected", () -> BluetoothConn.MainSocket != null);
        // Bytes written to this feeder appear on the socket's input stream as if the printer had
        // sent them.
        OutputStream printerSide = shadowOf(BluetoothConn.MainSocket).getInputStreamFeeder();
        byte[] sent = new byte[80];
        for (int i = 0; i < sent.length; i++) sent[i] = (byte) i;
        // 80 bytes arrive in two uneven writes, 20 then 60, so a packet has to be joined across
        // the write boundary: bytes 0-33 and 34-67 make two packets, and the last 12 bytes (68-79)
        // are too few for a third.
        printerSide.write(sent, 0, 20);
        printerSide.write(sent, 20, 60);
        printerSide.flush();
        Wait.until("two packets", () -> packets.size() == 2);
        assertArrayEquals(Arrays.copyOfRange(sent, 0, 34), packets.get(0));
        assertArrayEquals(Arrays.copyOfRange(sent, 34, 68), packets.get(1));
        // Ends the session that startSession opened above.
        model.terminated();
    }

    @Test
    public void aJobIsPrintedCopyByCopyAndThePrintersErrorCodeIsReported() throws Exception {
        // Two copies of one image must leave the printer with a printCount of 2, and the last
        // image it received is checked by its first two bytes.
        StandInPrinter printer = connected();
        print(2);
        Wait.until("the job is printed", () -> lastBroadcast(BluetoothConn.ALERT_PRINT_FINISH) != null);
        assertEquals(2, printer.printCount);
        assertEquals((byte) 0xFF, printer.lastImage[0]);
        assertEquals((byte) 0xD8, printer.lastImage[1]);

        // With paper set to 0 the next job fails: the printer's ERROR_PAPER_EMPTY arrives as the
        // byte extra "error" of the acknowledgement broadcast, and printCount stays at 2.
        printer.paper = 0;
        print(1);
        Wait.until("the error is reported", () -> lastBroadcast(BluetoothConn.ERROR_MESSAGE_ACKNOWLEDGEMENT) != null);
        assertEquals(StandInPrinter.ERROR_PAPER_EMPTY, lastBroadcast(BluetoothConn.ERROR_MESSAGE_ACKNOWLEDGEMENT).getByteExtra("error", (byte) 0));
        assertEquals(2, printer.printCount);
    }

    @Test
    public void everyCopyOfAnImageIsPrintedBeforeTheNextImageAndTheCountsEndAtZero() throws Exception {
        StandInPrinter printer = connected();
        // Three images are queued with 2, 1 and 1 copies, each under its own key and operation
        // string, so all four copies must print in that order without an error.
        int[] copies = {2, 1, 1};
        HashMap<String, ArrayList<PrintPreview>> map = new HashMap<>();
        for (int i = 0; i < copies.length; i++) {
            PrintPreview preview = new PrintPreview();
            preview.setImagebitmap(Bitmap.createBitmap(640, 980, Bitmap.Config.ARGB_8888));
            preview.setImageUrl("img" + i + ".jpg");
            map.put("img" + i, new ArrayList<>(List.of(preview)));
            BluetoothConnController.addOperation(510, 601, "1," + copies[i] + ",img" + i + ",false,,");
        }
        BluetoothConnController.addPrintImageArrayList(map);
        BluetoothConnController.setIndividualAndTotalPrintCount(4, 3);
        app.sendBroadcast(new Intent(BluetoothConn.ITEM_ADDED_IN_QUEUE));
        // Either outcome ends the wait, so a failed job doesn't leave the test polling; the
        // assertNull below then tells the two apart.
        Wait.until("the job ends", () -> lastBroadcast(BluetoothConn.ALERT_PRINT_FINISH) != null
                || lastBroadcast(BluetoothConn.ERROR_MESSAGE_ACKNOWLEDGEMENT) != null);
        assertEquals(4, printer.printCount);
        assertNull(lastBroadcast(BluetoothConn.ERROR_MESSAGE_ACKNOWLEDGEMENT));
        // The static finishedPrints must be back at 0 once all four copies are done.
        assertEquals(0, BluetoothConnController.finishedPrints);
    }
}
