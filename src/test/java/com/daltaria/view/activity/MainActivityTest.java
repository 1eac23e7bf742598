/*
 * Tests MainActivity under Robolectric, with PhonePhotos filling a media store before each test.
 * home builds the screen directly with the silentLogin extra, while homeFromTheSplash stores a
 * logged-in user, marks onboarding done and checks that SplashActivity picks MainActivity before
 * building it. The tests cover the order of the photo grid and its per-photo menu, print badges
 * driven by broadcasts and BluetoothConnController statics, the three-column setting, the albums
 * tab with social tiles and phone albums, and the Bluetooth intents and buttons on the home
 * screen. Static fields outlive a single test, so setUp resets the ones the tests rely on.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daltaria.R;
import com.daltaria.Wait;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.Global;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;

import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;

/** The home screen: its photo grid, its albums and what it starts. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The Robolectric application, used both for files on external storage and for the preferences
     * the activity reads.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Each test gets a freshly installed media store from PhonePhotos before it adds photos.
        PhonePhotos.installMediaStore();
        // With printerStatus 0, print leads to FindDeviceActivity; one test sets it to 1, so it is
        // set back to 0 here before every test.
        Global.printerStatus = 0;
        MainActivity.resumeStatus = false;
    }

    /** The home screen as the splash opens it for a returning user (SplashActivityTest). */
    private static MainActivity home() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("silentLogin", "silentLogin");
        // setup() runs the activity through create, start and resume, so the grid and the album
        // list are built by the time this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** A returning user: logged in, onboarding done; the splash opens the home screen. */
    private MainActivity homeFromTheSplash() throws Exception {
        // With the user stored and the onboarding flag set, the splash is expected to open
        // MainActivity; the assertion below fails on any other screen.
        AccountFlow.storeLoggedInUser(context);
        SharePreference.putBoolean(context, "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = Wait.nextScreen(splash);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the splash's own intent, so it receives whatever extras the splash
        // sent.
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static String startedClass(Activity activity) {
        // getNextStartedActivity removes the intent it returns, so each call sees the next start;
        // it returns null if nothing was started, and the chained call then throws.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void gridShowsThePhonesPhotosNewestFirstAndAPhotosMenuEditsAndPrints() throws Exception {
        // A 40 by 30 photo in the app's own DCIM folder, which the grid places ahead of the media
        // store's photos.
        File own = PhonePhotos.jpeg(new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), "DaltaRia/IMG_1.jpeg"), 40, 30);
        File older = PhonePhotos.addToMediaStore(context, "a.jpg", 1714600000000L, 11, "Camera");
        File newer = PhonePhotos.addToMediaStore(context, "b.jpg", 1714700000000L, 11, "Camera");
        MainActivity home = homeFromTheSplash();
        RecyclerView grid = home.findViewById(R.id.mainGalleryRecyclerView);
        // Four items means the camera tile, the app's own photo and the two media store photos.
        Wait.until("the photos load", () -> grid.getAdapter().getItemCount() == 4);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());

        // The camera tile, then the app's own photo (just taken), then the media store's by date.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission is granted before the click, and the tile at position 0 starts
        // SnapTouchCameraActivity.
        SocialAlbums.cell(grid, 0, R.id.relativeLayoutItem).performClick();
        assertEquals(SnapTouchCameraActivity.class.getName(), startedClass(home));
        // Back and edit show only with a photo's menu, never on the camera tile.
        assertFalse(SocialAlbums.cell(grid, 0, R.id.linerLayoutBack).isShown());
        assertFalse(SocialAlbums.cell(grid, 1, R.id.linerLayoutBack).isShown());
        // Edit becomes visible only after the three-dot menu is opened, and it passes the photo to
        // ConstraintActivity as a file URI in IMAGE_PATH.
        SocialAlbums.cell(grid, 1, R.id.linearLayout_threeDot).performClick();
        assertTrue(SocialAlbums.cell(grid, 1, R.id.imageViewEdit).isShown());
        SocialAlbums.cell(grid, 1, R.id.imageViewEdit).performClick();
        Intent edit = shadowOf(home).getNextStartedActivity();
        assertEquals(ConstraintActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("file://" + own.getAbsolutePath(), edit.getStringExtra("IMAGE_PATH"));
        // Position 2 holds "newer" and position 3 holds "older", so of the two media store photos
        // the later addition comes first.
        SocialAlbums.cell(grid, 2, R.id.relativeLayoutItem).performClick();
        assertEquals("file://" + newer.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("IMAGE_PATH"));
        SocialAlbums.cell(grid, 3, R.id.relativeLayoutItem).performClick();
        assertEquals("file://" + older.getAbsolutePath(), shadowOf(home).getNextStartedActivity().getStringExtra("IMAGE_PATH"));

        // The three-dot menu shows the photo's buttons; with no printer, print asks for one.
        SocialAlbums.cell(grid, 2, R.id.linearLayout_threeDot).performClick();
        assertEquals(View.VISIBLE, SocialAlbums.cell(grid, 2, R.id.relativeLayoutTwo).getVisibility());
        // printerStatus is still 0 here, so print asks for a printer by starting
        // FindDeviceActivity.
        SocialAlbums.cell(grid, 2, R.id.imagePrintPreview).performClick();
        assertEquals(FindDeviceActivity.class.getName(), startedClass(home));

        // With a printer, the printing photo's badge shows the share printed, then the end.
        Global.printerStatus = 1;
        SocialAlbums.cell(grid, 2, R.id.imagePrintPreview).performClick();
        // With these values the badge reads "50%", which matches one finished print out of two.
        BluetoothConnController.setIndividualAndTotalPrintCount(2, 1);
        BluetoothConnController.finishedPrints = 1;
        home.sendBroadcast(new Intent("ALERT_PRINT_START"));
        // Broadcast receivers run on the main looper, so the test idles it before reading the
        // badge.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = (TextView) SocialAlbums.cell(grid, 2, R.id.textview_img_print_progress);
        assertEquals("50%", badge.getText().toString());
        // Only the photo that was printing at position 2 gets a badge; the one at position 1 stays
        // GONE.
        assertEquals(View.GONE, SocialAlbums.cell(grid, 1, R.id.textview_img_print_progress).getVisibility());
        BluetoothConnController.currentPrintCount = 2;
        home.sendBroadcast(new Intent("ALERT_PRINT_FINISH"));
        shadowOf(Looper.getMainLooper()).idle();
        badge = (TextView) SocialAlbums.cell(grid, 2, R.id.textview_img_print_progress);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // After ALERT_PRINT_FINISH the badge stays visible but holds no text.
        assertEquals("", badge.getText().toString());
        // These statics would otherwise carry this test's counts and queue into later tests.
        BluetoothConnController.resetCurrentPrintCount();
        BluetoothConnController.removeAllOperation();
    }

    @Test
    public void threeColumnGridWhenTheSettingSaysSo() throws Exception {
        // The preference is written before home() builds the screen, and with it set the grid uses
        // a GridLayoutManager with 3 spans instead of the default StaggeredGridLayoutManager with
        // 2.
        SharePreference.putBoolean(context, "three_grid_view", true);
        MainActivity home = home();
        RecyclerView grid = home.findViewById(R.id.mainGalleryRecyclerView);
        assertEquals(3, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
    }

    @Test
    public void albumsShowSocialTilesAndPhoneAlbumsAndOpenThem() throws Exception {
        PhonePhotos.addToMediaStore(context, "a.jpg", 1714600000000L, 11, "Camera");
        PhonePhotos.addToMediaStore(context, "b.jpg", 1714700000000L, 11, "Camera");
        PhonePhotos.addToMediaStore(context, "c.jpg", 1714800000000L, 22, "Trips");
        MainActivity home = home();
        home.findViewById(R.id.mainAlbumsTabTextView).performClick();
        RecyclerView albums = home.findViewById(R.id.mainAlbumRecyclerView);
        // Five items means the Facebook, Instagram and Google tiles plus two phone albums: Camera
        // with two photos and Trips with one.
        Wait.until("the photos load", () -> albums.getAdapter().getItemCount() == 5);
        // Newest album first, after the Facebook, Instagram and Google tiles.
        assertEquals("Camera", ((TextView) SocialAlbums.cell(albums, 4, R.id.textviewImageTitle)).getText().toString());
        assertEquals("2", ((TextView) SocialAlbums.cell(albums, 4, R.id.textviewCount)).getText().toString());
        // The tile at position 1 is not linked, so it shows its add prompt.
        assertEquals(View.VISIBLE, SocialAlbums.cell(albums, 1, R.id.linearLayoutAddfolder).getVisibility());

        // Trips is at position 3; phone albums open PhotoGalleryActivity with their album id, 22,
        // and a Social_id of 0.
        SocialAlbums.cell(albums, 3, R.id.card_view).performClick();
        Intent album = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), album.getComponent().getClassName());
        assertEquals(22, album.getLongExtra(PhotoGalleryActivity.ALBUM_ID, -1));
        assertEquals(0, album.getLongExtra("Social_id", -1));

        // Facebook, not linked: the add prompt signs in through the picker (a stand-in account).
        assertEquals(View.VISIBLE, SocialAlbums.cell(albums, 0, R.id.linearLayoutAddfolder).getVisibility());
        // Before opening the picker, the test writes an album folder with one photo and an
        // account.properties file under the app's facebook directory.
        File account = new File(context.getExternalFilesDir(null), "facebook");
        PhonePhotos.jpeg(new File(account, "Holidays/beach.jpg"), 30, 40);
        try (FileWriter writer = new FileWriter(new File(account, "account.properties"))) {
            writer.write("name=Ann Lee\nemail=ann@example.com\n");
        }
        SocialAlbums.cell(albums, 0, R.id.social_card_view).performClick();
        Intent signIn = shadowOf(home).getNextStartedActivity();
        assertEquals(FacebookPhotoPickerActivity.class.getName(), signIn.getComponent().getClassName());
        FacebookPhotoPickerActivity picker = Robolectric.buildActivity(FacebookPhotoPickerActivity.class, signIn).setup().get();
        // The picker's own result intent is handed back to home as RESULT_OK, as the system would
        // do when the picker closes.
        shadowOf(home).receiveResult(signIn, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // Linking is only visible once the Facebook tile's add prompt turns GONE, which can happen
        // after the result is delivered, so the test polls.
        Wait.until("the Facebook album", () -> SocialAlbums.cell(albums, 0, R.id.linearLayoutAddfolder).getVisibility() == View.GONE);
        SocialAlbums.cell(albums, 0, R.id.social_card_view).performClick();
        album = shadowOf(home).getNextStartedActivity();
        assertEquals(PhotoGalleryActivity.class.getName(), album.getComponent().getClassName());
        // The linked Facebook album opens the gallery with Social_id 1 and album id 1, unlike
        // phone albums, which carry 0.
        assertEquals(1, album.getLongExtra("Social_id", -1));
        assertEquals(1, album.getLongExtra(PhotoGalleryActivity.ALBUM_ID, -1));
    }

    @Test
    public void homeOwnsTheBluetoothIntentsAndOpensSettingsAndCamera() throws Exception {
        MainActivity home = home();
        // startIntent and btAutoConnectIntent are static fields the activity fills during create,
        // so they can be read straight after home().
        assertEquals(BluetoothConnController.class.getName(), MainActivity.startIntent.getComponent().getClassName());
        assertEquals(BtAutoConnect.class.getName(), MainActivity.btAutoConnectIntent.getComponent().getClassName());
        assertEquals("START", MainActivity.btAutoConnectIntent.getAction());
        // getNextStartedService confirms that BtAutoConnect was actually started and not just
        // prepared.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(service);
        assertEquals(BtAutoConnect.class.getName(), service.getComponent().getClassName());

        home.findViewById(R.id.mainSettingImageView).performClick();
        assertEquals(SettingsActivity.class.getName(), startedClass(home));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        home.findViewById(R.id.mainCameraImageView).performClick();
        assertEquals(SnapTouchCameraActivity.class.getName(), startedClass(home));
        // Opening the camera also finishes the home screen.
        assertTrue(home.isFinishing());
    }
}
