/*
 * Drives the album screen in Robolectric over photos seeded with known times, either as rows in
 * the media store that PhonePhotos installs or as files served through SocialPhotosHost. Each test
 * builds the screen from an intent, polls until the adapter reaches the expected count, then reads
 * day rows and taps cells through each grid's own adapter, checking the intent the screen starts.
 * setUp pins the default zone to UTC, installs an empty images table and nulls the screen's static
 * click times before any screen is built; tearDown restores the zone and stops the photo server if
 * one was started. Static fields such as selectedPhotoCount and EditController.finalFilterBitmap
 * outlive each activity, so the tests read or reset them directly.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.SocialPhotosHost;
import com.daltaria.Wait;
import com.daltaria.controller.helper.EditController;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.socialphotos.SocialPhotosServer;
import com.daltaria.view.fragment.CollageFrameSizeFour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.TimeZone;

import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

/** An album's photos: grouped by day, opened in the editor, picked for multi-print or a collage. */
@RunWith(RobolectricTestRunner.class)
public class PhotoGalleryActivityTest {

    /**
     * 24 * 3600 * 1000 = 86,400,000 ms; the long suffix on the last factor keeps the product in
     * long arithmetic.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Epoch milliseconds at a noon in UTC: being twelve hours from both midnights, subtracting an
     * hour or a few minutes stays on the same day, while subtracting DAY lands on the previous
     * day.
     */
    private static final long MAY_3_2024_NOON = 1714737600000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test object is built, before setUp changes the process-wide default, so
     * tearDown can put it back.
     */
    private final TimeZone zone = TimeZone.getDefault();
    /**
     * Stays null unless a test starts the server, which is why tearDown checks it before stopping.
     */
    private SocialPhotosServer socialPhotos;

    @Before
    public void setUp() {
        // The day each timestamp falls into, and so the grouping and header text the tests assert,
        // depends on this zone.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        // onCreate makes an in-memory database, so each test starts from an empty images table.
        PhonePhotos.installMediaStore();
        // These statics survive from one test to the next in the same process, so they are cleared
        // before the first tap here.
        PhotoGalleryActivity.mPreviousTime = PhotoGalleryActivity.mPreviousClickTimeCollage = null;
    }

    @After
    public void restoreTimeZone() {
        TimeZone.setDefault(zone);
        if (socialPhotos != null) socialPhotos.stop();
    }

    /**
     * socialId 0 is passed for the phone album and 1 for the Facebook one; the album name is
     * always the fixed string.
     */
    private PhotoGalleryActivity album(long albumId, long socialId) {
        Intent intent = new Intent(context, PhotoGalleryActivity.class)
                .putExtra(PhotoGalleryActivity.ALBUM_ID, albumId)
                .putExtra(PhotoGalleryActivity.ALBUM_NAME, "Camera")
                .putExtra("Social_id", socialId);
        // setup() runs create, start and resume before returning the activity.
        return Robolectric.buildActivity(PhotoGalleryActivity.class, intent).setup().get();
    }

    private static View row(PhotoGalleryActivity album, int position) {
        return row((RecyclerView) album.findViewById(R.id.galleryPhotoRecyclerView), position);
    }

    /**
     * A RecyclerView binds no view holders until measured and laid out; 20000 px of height lets
     * many positions (up to 149 in the Google test) be laid out at once.
     */
    private static View row(RecyclerView rows, int position) {
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 20000);
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, which
        // would fail here with a NullPointerException.
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps photo i of a day's grid, through the grid adapter's own cell, a second after the last. */
    private static void tap(View row, int i) {
        // Advancing the main looper's clock one second also runs any tasks that fell due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = row.findViewById(R.id.photoGrid);
        // convertView is null, so the adapter builds and binds a fresh cell; the click goes to the
        // listener it set.
        grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageViewPhoto).performClick();
    }

    /**
     * The count of photos on that row's day.
     */
    private static int gridSize(View row) {
        return ((GridView) row.findViewById(R.id.photoGrid)).getAdapter().getCount();
    }

    @Test
    public void phoneAlbumIsGroupedByDayAndATapOpensThePhotoInTheEditor() throws Exception {
        // Kept to compare with the path the editor is asked to open.
        File newest = PhonePhotos.addToMediaStore(context, "a.jpg", MAY_3_2024_NOON, 11, "Camera");
        // One hour earlier stays on the same day, so b joins a in the first row; c, a day earlier,
        // gets the second row.
        PhonePhotos.addToMediaStore(context, "b.jpg", MAY_3_2024_NOON - 3600_000L, 11, "Camera");
        PhonePhotos.addToMediaStore(context, "c.jpg", MAY_3_2024_NOON - DAY, 11, "Camera");
        // Bucket 22 is another album, so this row must not appear when album 11 is opened.
        PhonePhotos.addToMediaStore(context, "other.jpg", MAY_3_2024_NOON, 22, "Trips");
        PhotoGalleryActivity album = album(11, 0);
        RecyclerView rows = album.findViewById(R.id.galleryPhotoRecyclerView);
        // Two rows means two days; a count of three would show bucket 22 had leaked in.
        Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Friday, 03 May 2024", ((TextView) row(album, 0).findViewById(R.id.textViewDate)).getText().toString());
        assertEquals(2, gridSize(row(album, 0)));
        assertEquals("Thursday, 02 May 2024", ((TextView) row(album, 1).findViewById(R.id.textViewDate)).getText().toString());
        assertEquals(1, gridSize(row(album, 1)));

        // Photo 0 of the newest day is a.jpg, the newest photo, so the intent must carry its path.
        tap(row(album, 0), 0);
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertEquals(ConstraintActivity.class.getName(), edit.getComponent().getClassName());
        // The path is sent as a file URI string, hence the scheme prefix.
        assertEquals("file://" + newest.getAbsolutePath(), edit.getStringExtra("IMAGE_PATH"));
        // b.jpg is second in its day, so a reused cell must open b rather than photo 0's file.
        assertTrue(tapReused(row(album, 0), 1).endsWith("b.jpg"));
    }

    /** Taps photo i in a cell that the grid reuses from photo 0; the path the editor is asked to open. */
    private static String tapReused(View row, int i) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        GridView grid = row.findViewById(R.id.photoGrid);
        // The cell built for photo 0 is handed back as convertView for photo i, so the adapter has
        // to rebind its click to photo i.
        grid.getAdapter().getView(i, grid.getAdapter().getView(0, null, grid), grid).findViewById(R.id.imageViewPhoto).performClick();
        // The grid's context is the album activity, whose shadow records the started intent.
        return shadowOf((PhotoGalleryActivity) grid.getContext()).getNextStartedActivity().getStringExtra("IMAGE_PATH");
    }

    @Test
    public void selectionStopsAtTenToPrintAndAtFourForACollage() throws Exception {
        // Eleven photos one minute apart all fall on the same noon day, so they form one row.
        for (int i = 0; i < 11; i++) {
            PhonePhotos.addToMediaStore(context, i + ".jpg", MAY_3_2024_NOON - i * 60_000L, 11, "Camera");
        }
        PhotoGalleryActivity album = album(11, 0);
        RecyclerView rows = album.findViewById(R.id.galleryPhotoRecyclerView);
        Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 1);

        album.findViewById(R.id.gallerySelectTextView).performClick();
        // All eleven are tapped; the eleventh is the one that is refused.
        for (int i = 0; i < 11; i++) tap(row(album, 0), i);
        // The static count stops at ten, and the toast below is the refusal message.
        assertEquals(10, PhotoGalleryActivity.selectedPhotoCount);
        assertEquals(context.getString(R.string.max_img_select_msg), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.galleryPrintButton).performClick();
        Intent print = shadowOf(album).getNextStartedActivity();
        assertEquals(MultiPrintActivity.class.getName(), print.getComponent().getClassName());
        // Unchecked cast of the serializable extra to the Photo list.
        ArrayList<Photo> selected = (ArrayList<Photo>) print.getSerializableExtra("SELECTED_IMAGE_LIST");
        assertEquals(10, selected.size());
        // Two distinct URIs show separate photos were collected, not one repeated.
        assertFalse(selected.get(0).getPhotoUri().equals(selected.get(1).getPhotoUri()));
        // The phone album's social id 0 is forwarded; -1 would mean the extra was missing.
        assertEquals(0, print.getLongExtra("Social_id", -1));

        // Cancel clears the selection; the collage mode takes four.
        album.findViewById(R.id.gallerySelectTextView).performClick();
        // The second click on the select button cancels, resetting the static count.
        assertEquals(0, PhotoGalleryActivity.selectedPhotoCount);
        album.findViewById(R.id.galleryCollageTextView).performClick();
        // Collage mode is recorded as a value in shared preferences.
        assertEquals("CollageClick", SharePreference.getdata(context, "CollageClickStatus"));
        // Five taps: four are taken and the fifth gets the collage refusal toast.
        for (int i = 0; i < 5; i++) tap(row(album, 0), i);
        assertEquals(4, PhotoGalleryActivity.selectedPhotoCount);
        assertEquals(context.getString(R.string.str_not_select_more_img_for_collage), ShadowToast.getTextOfLatestToast());
        album.findViewById(R.id.galleryPrintButton).performClick();
        Intent collage = shadowOf(album).getNextStartedActivity();
        assertEquals(CollageActivity.class.getName(), collage.getComponent().getClassName());
        // Opening the collage intent shows whether the frame chosen fits four photos.
        CollageActivity frames = Robolectric.buildActivity(CollageActivity.class, collage).setup().get();
        Fragment frame = frames.getSupportFragmentManager().findFragmentById(R.id.collageFrameContainer);
        assertTrue(frame instanceof CollageFrameSizeFour);
        ImageView last = frame.getView().findViewById(R.id.image4);
        // The bitmap loads asynchronously, so the test polls until the fourth view holds it.
        Wait.until("the collage's fourth photo", () -> last.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void facebookAlbumShowsTheAccountsPhotosByDay() throws Exception {
        socialPhotos = SocialPhotosHost.start(context);
        // The Facebook account's photos are files in this folder, read through the photo server.
        File account = new File(context.getExternalFilesDir(null), "facebook");
        // File names run against the dates: the newest day still comes first.
        PhonePhotos.jpeg(new File(account, "Holidays/a.jpg"), 30, 40).setLastModified(MAY_3_2024_NOON - DAY);
        // b has the newest time, so although it sorts second by name it must come first.
        PhonePhotos.jpeg(new File(account, "Holidays/b.jpg"), 30, 40).setLastModified(MAY_3_2024_NOON);
        // c is one hour older than b, same day; a is a day older and forms the second row alone.
        PhonePhotos.jpeg(new File(account, "Holidays/c.jpg"), 30, 40).setLastModified(MAY_3_2024_NOON - 3600_000L);
        try (FileWriter writer = new FileWriter(new File(account, "account.properties"))) {
            writer.write("name=Ann Lee\nemail=ann@example.com\n");
        }
        Robolectric.buildActivity(FacebookPhotoPickerActivity.class).setup();
        // Album id 1 with social id 1 selects the Facebook album rather than the media store.
        PhotoGalleryActivity album = album(1, 1);
        RecyclerView rows = album.findViewById(R.id.galleryPhotoRecyclerView);
        Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("Friday, 03 May 2024", ((TextView) row(album, 0).findViewById(R.id.textViewDate)).getText().toString());
        assertEquals("Thursday, 02 May 2024", ((TextView) row(album, 1).findViewById(R.id.textViewDate)).getText().toString());

        tap(row(album, 0), 0);
        // Photo 0 of the newest day is b, the newest file.
        assertTrue(shadowOf(album).getNextStartedActivity().getStringExtra("IMAGE_PATH").endsWith("Holidays/b.jpg"));
        // Photo 1 of that day is c, through a reused cell.
        assertTrue(tapReused(row(album, 0), 1).endsWith("Holidays/c.jpg"));
    }

    @Test
    public void googlePhotosFromHomesAlbumsListsTheLibraryNewestFirstAndATapOpensOneInTheEditor() throws Exception {
        socialPhotos = SocialPhotosHost.start(context);
        File library = SocialAlbums.googleAccount(context);
        // Photo i is i minutes older, so photo0 is newest; only photo149 is 40 px wide, so the
        // editor's bitmap width shows which photo it opened.
        for (int i = 0; i < 150; i++) {
            PhonePhotos.jpeg(new File(library, "photo" + i + ".jpg"), i == 149 ? 40 : 30, 30).setLastModified(MAY_3_2024_NOON - i * 60_000L);
        }
        // The controller is kept so home can be paused and resumed later to refresh its tiles.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        Intent albumIntent = SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE);
        // The Google tile's album carries social id 3.
        assertEquals(3, albumIntent.getLongExtra("Social_id", -1));
        PhotoGalleryActivity album = Robolectric.buildActivity(PhotoGalleryActivity.class, albumIntent).setup().get();

        // The album signs in with Google, then lists the library a page of 100 at a time as the user reaches its end.
        SocialAlbums.signInToGoogle(album);
        RecyclerView grid = album.findViewById(R.id.galleryPhotoRecyclerView);
        Wait.until("the first page loads", () -> grid.getAdapter().getItemCount() == 100);
        // Scrolling to the last item of the first page is what asks for the next one.
        grid.scrollToPosition(99);
        Wait.until("the second page loads", () -> grid.getAdapter().getItemCount() == 150);
        // This list is flat: each position is one photo cell with its own loader.
        View loader = row(grid, 149).findViewById(R.id.progressBarLoader);
        Wait.until("the last photo shows", () -> loader.getVisibility() == View.GONE);

        row(grid, 0).findViewById(R.id.imageViewPhoto).performClick();
        assertTrue(shadowOf(album).getNextStartedActivity().getStringExtra("IMAGE_PATH").endsWith("/google/photos/photo0.jpg"));
        row(grid, 149).findViewById(R.id.imageViewPhoto).performClick();
        Intent edit = shadowOf(album).getNextStartedActivity();
        assertTrue(edit.getStringExtra("IMAGE_PATH").endsWith("/google/photos/photo149.jpg"));
        assertEquals(ConstraintActivity.class.getName(), edit.getComponent().getClassName());
        // Cleared so the wait below can only pass on the bitmap this editor makes.
        EditController.finalFilterBitmap = null;
        Robolectric.buildActivity(ConstraintActivity.class, edit).setup();
        Wait.until("the photo in the editor", () -> EditController.finalFilterBitmap != null);
        // Only photo149 is 40 px wide, so this proves the editor loaded the photo tapped.
        assertEquals(40, EditController.finalFilterBitmap.getWidth());

        // Back home, the Google tile shows the newest photo; the next visit lists the library with no sign-in.
        home.pause().resume();
        // Clears intents started during the resume so later checks see only new ones.
        shadowOf(home.get()).clearNextStartedActivities();
        RecyclerView albums = home.get().findViewById(R.id.mainAlbumRecyclerView);
        // The add prompt hidden and the loader gone together mean the tile shows its cover.
        Wait.until("the Google tile's cover", () -> SocialAlbums.cell(albums, SocialAlbums.GOOGLE_TILE, R.id.linearLayoutAddfolder).getVisibility() == View.GONE
                && SocialAlbums.cell(albums, SocialAlbums.GOOGLE_TILE, R.id.progressBarLoader).getVisibility() == View.GONE);
        // The preference named DROPBOXURI holds the cover's path, photo0 being the newest.
        assertTrue(SharePreference.getdata(context, "DROPBOXURI").endsWith("/google/photos/photo0.jpg"));
        album = Robolectric.buildActivity(PhotoGalleryActivity.class, SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE)).setup().get();
        // No activity started from the login screen means no sign-in step ran this time.
        assertNull(shadowOf(SocialAlbums.googleLogin(album)).getNextStartedActivity());
        RecyclerView again = album.findViewById(R.id.galleryPhotoRecyclerView);
        // The first page of 100 lists again without signing in.
        Wait.until("the library loads again", () -> again.getAdapter().getItemCount() == 100);

        // Disconnected in settings, the tile asks to add Google again, and so does the next visit.
        SocialAlbums.disconnectGoogle(home.get());
        // Pausing and resuming home makes it redraw the tiles after the disconnect.
        home.pause().resume();
        Wait.until("the Google tile's add prompt", () -> SocialAlbums.cell(albums, SocialAlbums.GOOGLE_TILE, R.id.linearLayoutAddfolder).getVisibility() == View.VISIBLE);
        // After disconnecting, a new visit goes through the sign-in again.
        SocialAlbums.signInToGoogle(Robolectric.buildActivity(PhotoGalleryActivity.class, SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE)).setup().get());
    }

    @Test
    public void anEmptyGoogleLibraryOrARefusedTokenClosesTheLoginAndKeepsTheSavedToken() throws Exception {
        socialPhotos = SocialPhotosHost.start(context);
        // The library folder is left empty, so the account has no photos to list.
        File library = SocialAlbums.googleAccount(context);
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        NewGoogleLoginActivity login = SocialAlbums.signInToGoogle(Robolectric.buildActivity(PhotoGalleryActivity.class, SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE)).setup().get());
        // Even with nothing to list, the login screen closes.
        Wait.until("the login closes", login::isFinishing);
        String token = InstagramPhotoPicker.getGoogleTokenID(context);
        // The saved token must exist and carry the expected prefix.
        assertTrue(token.startsWith("ya29."));

        // The phone's Google account changed, so no token is given for the signed-in one.
        try (FileWriter writer = new FileWriter(new File(library.getParentFile(), "account.properties"))) {
            // A different id and email in the account's file, one level above the library folder.
            writer.write("id=1002\nemail=dee@example.com\nname=Dee Park\n");
        }
        // A new album visit opens the login again for the changed account.
        NewGoogleLoginActivity again = SocialAlbums.googleLogin(Robolectric.buildActivity(PhotoGalleryActivity.class, SocialAlbums.albumFromHome(home.get(), SocialAlbums.GOOGLE_TILE)).setup().get());
        Wait.until("the login closes", again::isFinishing);
        // The refused request leaves the previously saved token as it was.
        assertEquals(token, InstagramPhotoPicker.getGoogleTokenID(context));
    }
}
