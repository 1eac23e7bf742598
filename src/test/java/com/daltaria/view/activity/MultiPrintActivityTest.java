/*
 * Tests MultiPrintActivity and the PrintAlerDialogActivity print loader under Robolectric.
 * multiPrint writes one JPEG for each width and height pair and passes them as Photo objects under
 * SELECTED_IMAGE_LIST with a Social_id of 0. preview forces a layout so the RecyclerView has view
 * holders, then returns a row's touchImageView, and bitmap reads the Bitmap it shows. The tests
 * check that previews are shown upright, that an edited bitmap comes back through
 * ConstraintActivity's static field, printing with and without Bluetooth, a social selection that
 * keeps only the downloaded photo, and how the loader queues prints on BluetoothConnController.
 * setUp resets the statics these tests share and grants every permission before any screen is
 * built.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.SocialPhotosHost;
import com.daltaria.Wait;
import com.daltaria.controller.model.PrintPreview;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.util.Global;
import com.daltaria.socialphotos.SocialPhotosServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

/** Multi-print: the selected photos, editing one, printing all, and the print loader's queue. */
@RunWith(RobolectricTestRunner.class)
public class MultiPrintActivityTest {

    /**
     * The Robolectric application, used both to write the test photos and to build the intents.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Static printer and edit state persists between tests, so it is cleared here before each
        // one.
        Global.printerStatus = 0;
        ConstraintActivity.multiPrintUpdatedImageBitmap = null;
        BluetoothConnController.removeAllOperation();
        BluetoothConnController.wasPrinting = false;
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.CAMERA);
    }

    /**
     * sizes holds width and height pairs, so its length must be even or sizes[i + 1] goes out of
     * bounds; multiPrint(40, 30, 30, 40) writes 0.jpg at 40x30 and 2.jpg at 30x40, because i steps
     * by 2.
     */
    private ActivityController<MultiPrintActivity> multiPrint(int... sizes) throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < sizes.length; i += 2) {
            File file = PhonePhotos.jpeg(new File(context.getExternalFilesDir(null), "DCIM/Camera/" + i + ".jpg"), sizes[i], sizes[i + 1]);
            Photo photo = new Photo();
            photo.setPhotoUri("file://" + file.getAbsolutePath());
            photos.add(photo);
        }
        Intent intent = new Intent(context, MultiPrintActivity.class)
                .putExtra("SELECTED_IMAGE_LIST", photos).putExtra("Social_id", 0L);
        return Robolectric.buildActivity(MultiPrintActivity.class, intent).setup();
    }

    private static View preview(Activity activity, int position) {
        RecyclerView previews = activity.findViewById(R.id.recyclerViewMultiPrint);
        // Without a measure and layout at a fixed size, no view holders are bound and
        // findViewHolderForAdapterPosition returns null.
        previews.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
        previews.layout(0, 0, 4000, 1000);
        return previews.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.touchImageView);
    }

    private static Bitmap bitmap(View preview) {
        // The cast assumes the preview is an ImageView showing a BitmapDrawable; anything else
        // throws ClassCastException.
        return ((BitmapDrawable) ((ImageView) preview).getDrawable()).getBitmap();
    }

    @Test
    public void showsTheSelectedPhotosUprightAndTakesBackAnEditedOne() throws Exception {
        ActivityController<MultiPrintActivity> controller = multiPrint(40, 30, 30, 40);
        MultiPrintActivity multiPrint = controller.get();
        RecyclerView previews = multiPrint.findViewById(R.id.recyclerViewMultiPrint);
        Wait.until("the photos load", () -> previews.getAdapter() != null && previews.getAdapter().getItemCount() == 2);
        // The 40x30 photo and the 30x40 photo both come out 30 wide and 40 tall, so a landscape
        // photo is shown turned upright.
        for (int i = 0; i < 2; i++) {
            assertEquals(30, bitmap(preview(multiPrint, i)).getWidth());
            assertEquals(40, bitmap(preview(multiPrint, i)).getHeight());
        }

        // Clicking preview 1 and then textViewCancel starts ConstraintActivity with KEY_PRINT set
        // to "MULTI_PRINT".
        preview(multiPrint, 1).performClick();
        multiPrint.findViewById(R.id.textViewCancel).performClick();
        Intent edit = shadowOf(multiPrint).getNextStartedActivity();
        assertEquals(ConstraintActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("MULTI_PRINT", edit.getStringExtra("KEY_PRINT"));
        Bitmap edited = Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888);
        // The edited bitmap is placed in the static field and a pause and resume follows;
        // assertSame shows that resume puts that exact object into position 1.
        ConstraintActivity.multiPrintUpdatedImageBitmap = edited;
        controller.pause().resume();
        assertSame(edited, bitmap(preview(multiPrint, 1)));
    }

    @Test
    public void printAllWithoutAPrinterAsksForOneOnceBluetoothIsOn() throws Exception {
        MultiPrintActivity multiPrint = multiPrint(30, 40).get();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        multiPrint.findViewById(R.id.layoutPrinter).performClick();
        // With Bluetooth on, the loop is idled past the 500 ms check before FindDeviceActivity is
        // expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(multiPrint).getNextStartedActivity().getComponent().getClassName());

        // Bluetooth off: the enable prompt is answered after the 500 ms check.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        multiPrint.findViewById(R.id.layoutPrinter).performClick();
        Intent enable = shadowOf(multiPrint).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The enable request goes out at once; the result is delivered only after 3 seconds of
        // idling, and FindDeviceActivity follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        shadowOf(multiPrint).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(multiPrint).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSocialSelectionWithAPhotoThatIsNotDownloadedStillShowsTheDownloadedOnes() throws Exception {
        SocialPhotosServer socialPhotos = SocialPhotosHost.start(context);
        // The finally block stops the server even when an assertion fails.
        try {
            PhonePhotos.jpeg(new File(context.getExternalFilesDir(null), "facebook/Holidays/a.jpg"), 30, 40);
            ArrayList<Photo> photos = new ArrayList<>();
            String url = System.getProperty("facebook.photos.url") + "Holidays/a.jpg";
            photos.add(new Photo(url, url, "", "a.jpg"));
            photos.add(new Photo("http://127.0.0.1/b.jpg", "http://127.0.0.1/b.jpg", "", "b.jpg"));
            Intent intent = new Intent(context, MultiPrintActivity.class)
                    .putExtra("SELECTED_IMAGE_LIST", photos).putExtra("Social_id", 1L);
            MultiPrintActivity multiPrint = Robolectric.buildActivity(MultiPrintActivity.class, intent).setup().get();
            RecyclerView previews = multiPrint.findViewById(R.id.recyclerViewMultiPrint);
            // The selection has two photos but only one preview is expected, the one whose file
            // exists.
            Wait.until("the downloaded photo loads", () -> previews.getAdapter() != null && previews.getAdapter().getItemCount() == 1);
            // A height of 40 matches the 30x40 file that was written.
            assertEquals(40, bitmap(preview(multiPrint, 0)).getHeight());
        } finally {
            socialPhotos.stop();
        }
    }

    /**
     * One page per preview, with a 30x40 bitmap.
     */
    private static PrintPreview printPreview(String id) {
        PrintPreview printPreview = new PrintPreview();
        printPreview.setImageId(id);
        printPreview.setPageCount(1);
        printPreview.setImagebitmap(Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888));
        return printPreview;
    }

    @Test
    public void printLoaderQueuesOnePrintPerImageAndClosesWhenThePrintFinishes() {
        ArrayList<PrintPreview> previews = new ArrayList<>();
        previews.add(printPreview("a"));
        previews.add(printPreview("b"));
        // wasPrinting is set before the loader is built, so the loader starts in the printing
        // state that the disconnect check further down depends on.
        BluetoothConnController.wasPrinting = true;
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // startPrintDialog only starts the activity; the test builds the loader itself from the
        // intent that was started.
        PrintAlerDialogActivity.startPrintDialog(screen, previews, null);
        Intent started = shadowOf(screen).getNextStartedActivity();
        PrintAlerDialogActivity loader = Robolectric.buildActivity(PrintAlerDialogActivity.class, started).setup().get();

        // One queued operation per preview, in list order, each carrying its image id in its
        // parameter string.
        assertEquals(2, BluetoothConnController.OperationQueue.size());
        assertEquals("1,1,a,false,,", BluetoothConnController.OperationQueue.get(0).getOperationParameter());
        assertEquals("1,1,b,false,,", BluetoothConnController.OperationQueue.get(1).getOperationParameter());
        assertEquals(601, BluetoothConnController.OperationQueue.get(1).getOperationStatus());
        // Two previews of one page each give a total of 2.
        assertEquals(2, BluetoothConnController.totalCountOfPrints);
        // The app is also expected to announce the new queue items with an ITEM_ADDED_IN_QUEUE
        // broadcast.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(intent -> "ITEM_ADDED_IN_QUEUE".equals(intent.getAction())));

        // A drop while printing leaves the loader up; the end of the print closes it.
        context.sendBroadcast(new Intent("ALERT_DEVICE_DISCONNECTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(false, loader.isFinishing());
        context.sendBroadcast(new Intent("ALERT_PRINT_FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(loader.isFinishing());
    }
}
