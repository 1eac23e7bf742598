/*
 * Drives real app screens under Robolectric and checks which events reach the FirebaseAnalytics
 * instance the test reads back. The first part starts the launcher activity, waits for the screen
 * it opens and builds the sign-up screen from that intent, expecting one screen_load. The second
 * part builds the multi-print screen with one PNG written to the cache dir, taps Print and accepts
 * the Bluetooth request. It then expects three print events followed by the start of the printer
 * search. The log is cleared before each part, so each list holds only that part's events.
 */
package com.daltaria.controller.customevents;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.daltaria.R;
import com.daltaria.Wait;
import com.daltaria.view.activity.FindDeviceActivity;
import com.daltaria.view.activity.MultiPrintActivity;
import com.daltaria.view.activity.SignUpOptionsActivity;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ly.kite.socialmedia.common.Photo;

/** Events logged by the running app reach Firebase through the application's provider. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsEventLogProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The instance whose logged events the test reads and clears.
     */
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

    /** Each event that reached Firebase: its name, then its parameters sorted by key. */
    private List<String> reported() {
        List<String> found = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : analytics.getLoggedEvents()) {
            // TreeMap orders the parameters by key, so the strings compare equal whatever order
            // getParams gives them in.
            Map<String, Object> params = new TreeMap<>();
            for (String key : event.getParams().keySet()) params.put(key, event.getParams().get(key));
            found.add(event.getName() + " " + params);
        }
        return found;
    }

    @Test
    public void aScreenLoadAndAPrintReachTheProviderWithTheirParameters() throws Exception {
        analytics.clearLoggedEvents();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The launcher activity is taken from the manifest's launch intent rather than named, so
        // whichever activity the app opens first is used.
        Activity splash = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
        // Wait.nextScreen polls until the splash starts another activity; that intent is handed to
        // SignUpOptionsActivity.
        Robolectric.buildActivity(SignUpOptionsActivity.class, Wait.nextScreen(splash)).setup();
        assertEquals(List.of("screen_load {screen_name=sign_up}"), reported());

        // A photo picked in the gallery, handed to the multi-print screen as the gallery does.
        File file = new File(context.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 40×60 ARGB bitmap saved as PNG gives the screen a real image file to load.
            Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Photo photo = new Photo();
        photo.setPhotoUri("file://" + file.getAbsolutePath());
        // Copied into an ArrayList so the list goes through putExtra's Serializable overload;
        // Photo is Serializable.
        ArrayList<Photo> selected = new ArrayList<>(List.of(photo));
        // Granted before the screen is built, so its permission checks find them already granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_ADMIN, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Cleared again so the sign-up event is not counted with the multi-print ones.
        analytics.clearLoggedEvents();
        MultiPrintActivity multiPrint = Robolectric.buildActivity(MultiPrintActivity.class,
                new Intent(context, MultiPrintActivity.class).putExtra("SELECTED_IMAGE_LIST", selected)
                        .putExtra("Social_id", 0L)).setup().get();

        // Print: the app asks to turn Bluetooth on, the user agrees; with no printer connected the
        // print goes on to the printer search.
        multiPrint.findViewById(R.id.layoutPrinter).performClick();
        // The first activity started for a result after the tap is taken as the Bluetooth enable
        // request.
        ShadowActivity.IntentForResult enable = shadowOf(multiPrint).getNextStartedActivityForResult();
        // Answering it with RESULT_OK plays the user agreeing to turn Bluetooth on.
        shadowOf(multiPrint).receiveResult(enable.intent, Activity.RESULT_OK, null);
        // 500 ms of main-looper time lets the work started by the result run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Three events in order: the screen's load, the tap with its print settings, and a print
        // count of 1.
        assertEquals(List.of("screen_load {screen_name=multiprint_layout}",
                "tap_print {format=portrait, num_of_copies=1, screen_name=print_preview, timestamp=off}",
                "print_count {value=1}"), reported());
        // With no printer connected, the next screen is the printer search.
        assertEquals(FindDeviceActivity.class.getName(),
                shadowOf(multiPrint).getNextStartedActivity().getComponent().getClassName());
    }
}
