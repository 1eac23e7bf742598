/*
 * Robolectric tests of CollageActivity, run with native graphics on a fixed phone-sized screen.
 * One test opens it with three solid-colour PNGs passed in the Intent and checks the three-photo
 * frame. It then switches to a two-panel frame, drags a panel's handle to resize it, and checks
 * the saved bitmap, the print path and the MediaStore insert. The other test reaches the collage
 * from MainActivity through the Facebook album in PhotoGalleryActivity, served by a local
 * SocialPhotosServer, then picks three photos and saves them. Photos load off the main thread, so
 * loaded polls each ImageView until it shows a bitmap.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.daltaria.R;
import com.daltaria.SocialPhotosHost;
import com.daltaria.Wait;
import com.daltaria.controller.util.Global;
import com.daltaria.socialphotos.SocialPhotosServer;
import com.daltaria.view.fragment.CollageFrameSizeThree;
import com.daltaria.view.fragment.CollageFrameSizeTwoH;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;

import ly.kite.socialmedia.common.Photo;

/** A collage of photos picked in the gallery: frame, resizable panels, save and print. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class CollageActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * One colour per photo; the same index picks the colour, the file name and the frame's image
     * view.
     */
    private final int[] colors = {Color.RED, Color.GREEN, Color.BLUE};

    private ArrayList<Photo> photos() throws Exception {
        ArrayList<Photo> photos = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File file = new File(context.getCacheDir(), "collage" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            String uri = "file://" + file.getAbsolutePath();
            Photo photo = new Photo(uri, uri, "0", file.getName());
            photo.setPhotoUri(uri);
            photos.add(photo);
        }
        return photos;
    }

    /** Waits for the frame's photos, which load off the main thread. */
    private static Bitmap loaded(View frame, int imageId) throws Exception {
        ImageView image = frame.findViewById(imageId);
        // Any other drawable, or none, counts as not loaded yet.
        Wait.until("the frame's photo", () -> image.getDrawable() instanceof BitmapDrawable);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    private static void touch(View view, int action, float x) {
        // Down and event times are both 0 and y stays at 5, so only x moves the handle; the event
        // goes straight to the view, so x is in that view's own coordinates.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, 5, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void framesThePhotosInResizablePanelsThenSavesAndPrints() throws Exception {
        // Global.printerStatus is static and outlives a single test, so it is set before the
        // activity starts.
        Global.printerStatus = 0;
        Intent intent = new Intent(context, CollageActivity.class);
        intent.putExtra("SELECTED_IMAGE_LIST", photos());
        intent.putExtra("Social_id", 0L);
        CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, intent).setup().get();
        Fragment frame = collage.getSupportFragmentManager().findFragmentById(R.id.collageFrameContainer);
        // Three photos open in the three-photo frame, and its third image shows the third colour,
        // blue.
        assertTrue(frame instanceof CollageFrameSizeThree);
        assertEquals(Color.BLUE, loaded(frame.getView(), R.id.image3).getPixel(5, 5));

        RecyclerView frames = collage.findViewById(R.id.collageLayoutRecyclerView);
        // The first layout card is the two-panel frame; after the click and 100 ms of idling the
        // container holds a new CollageFrameSizeTwoH, so the fragment is looked up again.
        frames.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view_two_h).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        frame = collage.getSupportFragmentManager().findFragmentById(R.id.collageFrameContainer);
        assertTrue(frame instanceof CollageFrameSizeTwoH);
        View view = frame.getView();
        // The two-panel frame shows only the first two photos, red then green.
        assertEquals(Color.RED, loaded(view, R.id.image1).getPixel(5, 5));
        assertEquals(Color.GREEN, loaded(view, R.id.image2).getPixel(5, 5));

        // A selected panel's handle resizes it.
        view.findViewById(R.id.image1).performClick();
        View primary = view.findViewById(R.id.primary);
        int width = primary.getWidth();
        View handle = view.findViewById(R.id.ivCollageSelector1);
        // Dragging the handle from x 300 to x 260 moves it 40 px left, and the primary panel must
        // shrink by those 40 px; a 200 px panel would become 160 px.
        touch(handle, MotionEvent.ACTION_DOWN, 300);
        touch(handle, MotionEvent.ACTION_MOVE, 260);
        touch(handle, MotionEvent.ACTION_UP, 260);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(width - 40, primary.getWidth());

        Bitmap saved = collage.getCollageBitmap();
        // Sampled on the middle row of the saved collage: red near the left edge and green near
        // the right, so the panels keep their sides after the resize.
        assertEquals(Color.RED, saved.getPixel(5, saved.getHeight() / 2));
        assertEquals(Color.GREEN, saved.getPixel(saved.getWidth() - 5, saved.getHeight() / 2));

        collage.findViewById(R.id.collagePrintImageView).performClick();
        // The first print click starts FindDeviceActivity.
        assertEquals(FindDeviceActivity.class.getName(), shadowOf(collage).getNextStartedActivity().getComponent().getClassName());
        // With a printer whose status is OK, BaseActivity calls startPrint.
        collage.startPrint();
        // startPrint then opens PrintAlerDialogActivity.
        assertEquals(PrintAlerDialogActivity.class.getName(), shadowOf(collage).getNextStartedActivity().getComponent().getClassName());

        // The collage has by now been inserted into MediaStore under DCIM/DaltaRia, and the
        // activity is finishing.
        ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("DCIM/DaltaRia", values.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
        assertTrue(collage.isFinishing());
    }

    @Test
    public void aCollageOfThreeFacebookPhotosSavesWithThem() throws Exception {
        // Starts a local server for the social albums; the finally block stops it even when an
        // assertion fails.
        SocialPhotosServer socialPhotos = SocialPhotosHost.start(context);
        try {
            // Three JPEGs go into the Facebook account's Holidays album, and file i is given a
            // modified time i minutes older than file 0.
            File album = new File(SocialAlbums.facebookAccount(context), "Holidays");
            for (int i = 0; i < colors.length; i++) {
                PhonePhotos.jpeg(new File(album, i + ".jpg"), 60, 40, colors[i]).setLastModified(1714737600000L - i * 60_000L);
            }
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            Intent albumIntent = SocialAlbums.albumFromHome(home, SocialAlbums.FACEBOOK_TILE);
            PhotoGalleryActivity gallery = Robolectric.buildActivity(PhotoGalleryActivity.class, albumIntent).setup().get();
            RecyclerView rows = gallery.findViewById(R.id.galleryPhotoRecyclerView);
            // The album's photos arrive as one adapter row that holds a grid.
            Wait.until("the photos load", () -> rows.getAdapter().getItemCount() == 1);
            // Puts the gallery into picking photos for a collage.
            gallery.findViewById(R.id.galleryCollageTextView).performClick();
            for (int i = 0; i < colors.length; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                // Each pass idles a second so the previous click's work finishes, then measures
                // and lays out the list at 1080x5000 so row 0 has a view holder, and finally takes
                // photo i's view from the grid's adapter and clicks it.
                rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
                rows.layout(0, 0, 1080, 5000);
                GridView photos = rows.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.photoGrid);
                photos.getAdapter().getView(i, null, photos).findViewById(R.id.imageViewPhoto).performClick();
            }
            // With three photos picked, the print button starts CollageActivity, and the next line
            // builds that activity from the Intent it was given.
            gallery.findViewById(R.id.galleryPrintButton).performClick();

            CollageActivity collage = Robolectric.buildActivity(CollageActivity.class, shadowOf(gallery).getNextStartedActivity()).setup().get();
            Fragment frame = collage.getSupportFragmentManager().findFragmentById(R.id.collageFrameContainer);
            assertTrue(frame instanceof CollageFrameSizeThree);
            int[] images = {R.id.image1, R.id.image2, R.id.image3};
            for (int i = 0; i < images.length; i++) {
                // JPEG is lossy, so the colours are checked as near rather than equal.
                PhonePhotos.assertColor(colors[i], loaded(frame.getView(), images[i]).getPixel(5, 5));
            }
            Bitmap saved = collage.getCollageBitmap();
            // Done saves the collage to DCIM/DaltaRia and finishes the activity.
            collage.findViewById(R.id.collageDoneTextView).performClick();
            ContentValues values = shadowOf(context.getContentResolver()).getInsertStatements().get(0).getContentValues();
            assertEquals("DCIM/DaltaRia", values.getAsString(MediaStore.Images.ImageColumns.RELATIVE_PATH));
            for (int color : colors) {
                // The colour's hex form is the failure message, naming which colour went missing.
                assertTrue(Integer.toHexString(color), shows(saved, color));
            }
            assertTrue(collage.isFinishing());
        } finally {
            socialPhotos.stop();
        }
    }

    /** Whether a pixel of the bitmap has (near) the colour. */
    private static boolean shows(Bitmap bitmap, int color) {
        // Checks every fourth pixel of every fourth row, one pixel in sixteen, and returns at the
        // first near match.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (PhonePhotos.near(color, bitmap.getPixel(x, y))) return true;
            }
        }
        return false;
    }
}
