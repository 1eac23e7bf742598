package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.Model.AccessoryInfo;
import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.SocialPhotosHost;
import com.daltaria.Wait;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.printer.StandInPrinter;
import com.daltaria.socialphotos.SocialPhotosServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.IntFunction;

/** Print jobs from home, multi-print and the editor, through the print loader to the stand-in printer. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * printCount and lastImage on this object are what the assertions read.
     */
    private StandInPrinter printer;
    /**
     * Kept across the test; tests pause it before building the screen that covers it.
     */
    private ActivityController<MainActivity> home;
    private SocialPhotosServer socialPhotos;

    /** Two photos of one day in an album; home with the bonded printer in range, connected by the auto-connect scan. */
    @Before
    public void setUp() throws Exception {
        PhonePhotos.installMediaStore();
        // Two photos one hour apart in bucket 11, the album the multi-print test opens.
        PhonePhotos.addToMediaStore(context, "a.jpg", 1714737600000L, 11, "Camera");
        PhonePhotos.addToMediaStore(context, "b.jpg", 1714734000000L, 11, "Camera");
        printer = PrinterHost.attach(true);
        // Granted up front so the screens under test don't stop to ask for them.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.CAMERA);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null); // offline: the firmware check uses the version the app knows
        // Pre-sets the preference the onboarding would have saved.
        SharePreference.putBoolean(context, "IS_BT_ACCESS", true); // granted at onboarding
        home = Robolectric.buildActivity(MainActivity.class).setup();
        PrinterHost.runServices();
        BtAutoConnect.startDeviceScanning(false, context);
        // A non-zero battery status shows the printer has answered, not only that the link is up.
        waitFor("connected", () -> BluetoothConn.isConnectedToPrinter() && AccessoryInfo.batteryStatus != 0);
    }

    @After
    public void tearDown() {
        PrinterHost.detach();
        if (socialPhotos != null) socialPhotos.stop();
    }

    /**
     * Null entries are skipped before reading the action.
     */
    private int broadcasts(String action) {
        // A copy, since the printer service's threads add broadcasts while a test waits on this.
        return (int) Arrays.stream(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().toArray())
                .filter(sent -> sent != null && action.equals(((Intent) sent).getAction())).count();
    }

    /** The printer's status reply starts the loader over the screen, which is back once the print starts. */
    private void printThroughTheLoader(ActivityController<? extends Activity> screen, int images) throws Exception {
        // The loader starts only after the printer's reply arrives on another thread, so the test
        // polls for it.
        waitFor("the loader opens", () -> shadowOf(screen.get()).peekNextStartedActivity() != null);
        Intent loader = shadowOf(screen.get()).getNextStartedActivity();
        assertEquals(PrintAlerDialogActivity.class.getName(), loader.getComponent().getClassName());
        // Paused as it would be with the loader in front.
        screen.pause();
        PrintAlerDialogActivity dialog = Robolectric.buildActivity(PrintAlerDialogActivity.class, loader).setup().get();
        waitFor("the loader closes as the print starts", dialog::isFinishing);
        // Only a screen that hasn't finished is resumed.
        if (!screen.get().isFinishing()) screen.resume();
        // Polls until the printer has every image and at least one finish broadcast has gone out.
        waitFor("printed", () -> printer.printCount == images && broadcasts(BluetoothConn.ALERT_PRINT_FINISH) > 0);
        // One start broadcast per image, and exactly one finish for the whole job.
        assertEquals(images, broadcasts(BluetoothConn.ALERT_PRINT_START));
        assertEquals(1, broadcasts(BluetoothConn.ALERT_PRINT_FINISH));
        // 0xD8 is the second byte of a JPEG's start-of-image marker, so the printer got JPEG data.
        assertEquals((byte) 0xD8, printer.lastImage[1]);
    }

    /**
     * Same measure-and-layout step as the album rows, 5000 px tall, so the holder at position
     * exists.
     */
    private static View cell(RecyclerView recycler, int position, int id) {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        recycler.layout(0, 0, 1080, 5000);
        return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    @Test
    public void aPhotoPrintedFromHomesMenuIsPrintedOnce() throws Exception {
        RecyclerView grid = home.get().findViewById(R.id.mainGalleryRecyclerView);
        Wait.until("the photos load", () -> grid.getAdapter().getItemCount() == 3);
        // Opens the menu of item 1, whose print preview starts the print.
        cell(grid, 1, R.id.linearLayout_threeDot).performClick();
        cell(grid, 1, R.id.imagePrintPreview).performClick();
        printThroughTheLoader(home, 1);
        View badge = cell(grid, 1, R.id.textview_img_print_progress);
        // After the print the item's progress badge shows, with empty text.
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("", ((TextView) badge).getText().toString());
    }

    /** In the album screen, selects the two photos that photo(0) and photo(1) show, then prints them from multi-print. */
    private void multiPrintTwo(ActivityController<PhotoGalleryActivity> albumScreen, IntFunction<View> photo) throws Exception {
        PhotoGalleryActivity album = albumScreen.get();
        album.findViewById(R.id.gallerySelectTextView).performClick();
        for (int i = 0; i < 2; i++) {
            // One second between taps, as in the album tests.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            photo.apply(i).performClick();
        }
        album.findViewById(R.id.galleryPrintButton).performClick();
        Intent selected = shadowOf(album).getNextStartedActivity();
        // Multi-print covers the album screen, so it is paused first.
        albumScreen.pause();

        ActivityController<MultiPrintActivity> multiPrint = Robolectric.buildActivity(MultiPrintActivity.class, selected).setup();
        RecyclerView previews = multiPrint.get().findViewById(R.id.recyclerViewMultiPrint);
        // The adapter may still be null while the screen sets up, so that is checked first.
        Wait.until("the photos load", () -> previews.getAdapter() != null && previews.getAdapter().getItemCount() == 2);
        multiPrint.get().findViewById(R.id.layoutPrinter).performClick();
        printThroughTheLoader(multiPrint, 2);
    }

    /** Photo i of the first day of a date-grouped album. */
    private static View ofTheFirstDay(RecyclerView rows, int i) {
        GridView photos = (GridView) cell(rows, 0, R.id.photoGrid);
        // A fresh cell from the adapter, with the click listener it binds.
        return photos.getAdapter().getView(i, null, photos).findViewById(R.id.imageViewPhoto);
    }

    /** Online again once connected: the social albums come over the network. */
    private void online() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network, reported as available and active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** The colour in the middle of the printer's last JPEG. */
    private int lastPrintedColor() {
        Bitmap printed = BitmapFactory.decodeByteArray(printer.lastImage, 0, printer.lastImage.length);
        // The centre pixel, away from edges where JPEG compression blurs the colour most.
        return printed.getPixel(printed.getWidth() / 2, printed.getHeight() / 2);
    }

    @Test
    public void multiPrintOfTwoAlbumPhotosPrintsEachOnceAndFinishesOnce() throws Exception {
        Intent albumIntent = new Intent(context, PhotoGalleryActivity.class)
                .putExtra(PhotoGalleryActivity.ALBUM_ID, 11L).putExtra("Social_id", 0L);
        home.pause();
        ActivityController<PhotoGalleryActivity> albumScreen = Robolectric.buildActivity(PhotoGalleryActivity.class, albumIntent).setup();
        RecyclerView rows = albumScreen.get().findViewById(R.id.galleryPhotoRecyclerView);
        // One row: both photos fall on one day.
        Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 1);
        multiPrintTwo(albumScreen, i -> ofTheFirstDay(rows, i));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void multiPrintOfTwoFacebookPhotosPrintsThosePhotos() throws Exception {
        online();
        socialPhotos = SocialPhotosHost.start(context);
        File album = new File(SocialAlbums.facebookAccount(context), "Holidays");
        // a is red and newest; b is blue and an hour older.
        PhonePhotos.jpeg(new File(album, "a.jpg"), 30, 40, Color.RED).setLastModified(1714737600000L);
        PhonePhotos.jpeg(new File(album, "b.jpg"), 30, 40, Color.BLUE).setLastModified(1714734000000L);
        Intent albumIntent = SocialAlbums.albumFromHome(home.get(), SocialAlbums.FACEBOOK_TILE);
        home.pause();
        ActivityController<PhotoGalleryActivity> albumScreen = Robolectric.buildActivity(PhotoGalleryActivity.class, albumIntent).setup();
        RecyclerView rows = albumScreen.get().findViewById(R.id.galleryPhotoRecyclerView);
        Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 1);
        multiPrintTwo(albumScreen, i -> ofTheFirstDay(rows, i));
        // The second photo selected is blue, and so is the last JPEG printed.
        PhonePhotos.assertColor(Color.BLUE, lastPrintedColor());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void multiPrintOfTwoGooglePhotosPrintsThosePhotos() throws Exception {
        online();
        socialPhotos = SocialPhotosHost.start(context);
        File library = SocialAlbums.googleAccount(context);
        // new is green, old is blue and an hour older.
        PhonePhotos.jpeg(new File(library, "new.jpg"), 30, 40, Color.GREEN).setLastModified(1714737600000L);
        PhonePhotos.jpeg(new File(library, "old.jpg"), 30, 40, Color.BLUE).setLastModified(1714734000000L);
        Intent albumIntent = SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE);
        home.pause();
        ActivityController<PhotoGalleryActivity> albumScreen = Robolectric.buildActivity(PhotoGalleryActivity.class, albumIntent).setup();
        // The library lists only once signed in.
        SocialAlbums.signInToGoogle(albumScreen.get());
        RecyclerView grid = albumScreen.get().findViewById(R.id.galleryPhotoRecyclerView);
        Wait.until("the library loads", () -> grid.getAdapter().getItemCount() == 2);
        // The Google library is a flat grid, so cell i is the photo itself.
        multiPrintTwo(albumScreen, i -> cell(grid, i, R.id.imageViewPhoto));
        PhonePhotos.assertColor(Color.BLUE, lastPrintedColor());
    }

    @Test
    public void theEditorsPrintGoesThroughTheSameLoader() throws Exception {
        RecyclerView grid = home.get().findViewById(R.id.mainGalleryRecyclerView);
        Wait.until("the photos load", () -> grid.getAdapter().getItemCount() == 3);
        // Tapping item 1 opens the editor; its intent is then built directly.
        cell(grid, 1, R.id.relativeLayoutItem).performClick();
        Intent intent = shadowOf(home.get()).getNextStartedActivity();
        home.pause();
        ActivityController<ConstraintActivity> editor = Robolectric.buildActivity(ConstraintActivity.class, intent).setup();
        // The editor's print button sends one image through the same loader.
        editor.get().findViewById(R.id.editPrintImageView).performClick();
        printThroughTheLoader(editor, 1);
    }
}
