/*
 * Exercises the camera screen under Robolectric. Each test sets permissions on the shadow
 * application and builds the activity, either directly or from the intent another screen started.
 * It then taps views or dispatches touch events and checks views, window attributes, saved files
 * and started intents. Posted work only runs when a test advances the main looper, so the helpers
 * call idle after each action before reading results. capture keeps checking through Wait.until
 * and returns a picture only once the file has stopped growing.
 */
package com.daltaria.view.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_MEDIA_IMAGES;
import static android.Manifest.permission.READ_MEDIA_VIDEO;
import static android.Manifest.permission.RECORD_AUDIO;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.daltaria.R;
import com.daltaria.Wait;
import com.daltaria.controller.util.DotView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.wysaid.camera.CameraInstance;
import org.wysaid.view.CameraGLSurfaceView;

import java.io.File;
import java.time.Duration;

/** The camera screen with the camera stand-in, reached as settings, onboarding and home start it. */
@RunWith(RobolectricTestRunner.class)
public class SnapTouchCameraActivityTest {

    /**
     * The application whose shadow grants and denies permissions for every test in this class.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs all main-looper tasks due within the given number of milliseconds and advances the
     * looper clock by that amount, so delayed work posted by clicks takes effect.
     */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Pops the next started intent, which removes it from the shadow's queue, and returns its
     * component's class name; it fails if nothing was started or the intent has no component.
     */
    private static String startedClass(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /** Settings' camera icon, answered as the user answers the system's permission prompt. */
    private Intent tapSettingsCamera(SettingsActivity settings, int answer) {
        // Lets 1100 ms of work that the settings screen posted after creation run before the tap.
        idle(1100);
        settings.findViewById(R.id.cameraImageView).performClick();
        // Activity.requestPermissions starts the system request intent, so the shadow records it
        // as a started activity that carries the requested names.
        Intent prompt = shadowOf(settings).getNextStartedActivity();
        String[] asked = prompt.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertEquals(CAMERA, asked[0]);
        // Only a granted answer changes the shadow's permission state; a denied answer leaves
        // CAMERA as it was.
        if (answer == PackageManager.PERMISSION_GRANTED) shadowOf(app).grantPermissions(CAMERA);
        // Feeds the prompt's result back as the names and results extras that Activity unpacks
        // into onRequestPermissionsResult, with the single answer matching the single asked
        // permission.
        shadowOf(settings).receiveResult(prompt, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{answer}));
        idle(10);
        // Returns whatever the screen started in response, or null when it started nothing; the
        // denied case depends on that null.
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The camera with the permissions onboarding asked for. */
    private ActivityController<SnapTouchCameraActivity> cameraController(String page) {
        // Grants all four permissions up front so the screen opens the camera without prompting.
        shadowOf(app).grantPermissions(CAMERA, RECORD_AUDIO, READ_MEDIA_IMAGES, READ_MEDIA_VIDEO);
        Intent intent = new Intent(app, SnapTouchCameraActivity.class).putExtra("page", page);
        // setup drives the activity through create, start, postCreate, resume and visible; the
        // controller is returned so a test can pause and resume it later.
        ActivityController<SnapTouchCameraActivity> controller = Robolectric.buildActivity(SnapTouchCameraActivity.class, intent).setup();
        // Runs the work the screen posted while it was being set up.
        idle(10);
        return controller;
    }

    /**
     * For tests that need only the activity and never drive its lifecycle.
     */
    private SnapTouchCameraActivity openCamera(String page) {
        return cameraController(page).get();
    }

    /** A quick horizontal swipe across the filter dots. */
    private static void swipe(Activity activity, boolean left) {
        // The x coordinates come from the dot view's width alone, while y adds the view's window
        // offset so the swipe crosses the view's vertical centre.
        View dots = activity.findViewById(R.id.dot_view);
        int[] at = new int[2];
        dots.getLocationInWindow(at);
        float y = at[1] + dots.getHeight() / 2f;
        // Both ends stay 20 px inside the view's edges: with a width of 1080, a left swipe runs
        // from 1060 through 540 to 20.
        float from = left ? dots.getWidth() - 20 : 20;
        float to = left ? 20 : dots.getWidth() - 20;
        // The events are 10 ms apart, 20 ms in total, which keeps the gesture fast.
        long t = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (from + to) / 2, y, 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, to, y, 0));
    }

    /** The shutter; returns the picture file once the save task has written it. */
    private static File capture(SnapTouchCameraActivity camera) throws Exception {
        // The newest file before the tap is remembered so an earlier picture is never taken for
        // the new one.
        File before = camera.getTheNewestFile();
        camera.findViewById(R.id.cameraImageView).performClick();
        // One-element arrays let the lambda update values across checks, because it may capture
        // only effectively final locals.
        File[] saved = new File[1];
        long[] length = {0};
        Wait.until("the picture is saved", () -> {
            File newest = camera.getTheNewestFile();
            // A file is accepted only if it is new, non-empty and the same length as at the
            // previous check; lengths 0, 4096, 8192, 8192 are accepted on the fourth check.
            if (newest != null && !newest.equals(before) && newest.length() > 0 && newest.length() == length[0]) {
                saved[0] = newest;
            }
            // Stores this check's length for the next comparison, with 0 when no file exists yet.
            length[0] = newest == null ? 0 : newest.length();
            return saved[0] != null;
        });
        return saved[0];
    }

    /**
     * Runs both permission answers against the same settings screen: first denied, then granted.
     */
    @Test
    public void settingsOpensTheCameraOnceThePermissionIsGrantedOrLeadsToAppSettings() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // A denied answer starts nothing; instead the screen shows a dialog tagged "dialog", whose
        // OK button opens the app's details settings.
        assertEquals(null, tapSettingsCamera(settings, PackageManager.PERMISSION_DENIED));
        DialogFragment dialog = (DialogFragment) settings.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.buttonErrorOk).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(settings).getNextStartedActivity().getAction());

        // A granted answer starts the camera with page "fromSettings"; building the screen from
        // that intent opens the shared CameraInstance and selects the first filter dot.
        Intent intent = tapSettingsCamera(settings, PackageManager.PERMISSION_GRANTED);
        assertEquals(SnapTouchCameraActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("fromSettings", intent.getStringExtra("page"));
        SnapTouchCameraActivity camera = Robolectric.buildActivity(SnapTouchCameraActivity.class, intent).setup().get();
        assertTrue(CameraInstance.getInstance().isCameraOpened());
        assertEquals(0, ((DotView) camera.findViewById(R.id.dot_view)).getCurrentIndex());
    }

    /**
     * With CAMERA denied before creation, the camera never opens and the dialog's OK starts app
     * details for a result with request code 101.
     */
    @Test
    public void withTheCameraPermissionTakenAwayTheScreenLeadsToAppSettings() {
        shadowOf(app).denyPermissions(CAMERA);
        SnapTouchCameraActivity camera = Robolectric.buildActivity(SnapTouchCameraActivity.class).setup().get();
        assertFalse(CameraInstance.getInstance().isCameraOpened());
        DialogFragment dialog = (DialogFragment) camera.getSupportFragmentManager().findFragmentByTag("dialog");
        dialog.getDialog().findViewById(R.id.buttonErrorOk).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(101, settings.requestCode);
    }

    /**
     * With n filter configs, last is n - 1: a left swipe moves 0 to 1, two right swipes pass 0 and
     * wrap to last, and a left swipe from last wraps back to 0.
     */
    @Test
    public void swipesCycleThroughTheFiltersAtBothEnds() {
        SnapTouchCameraActivity camera = openCamera("onBoarding");
        DotView dots = camera.findViewById(R.id.dot_view);
        int last = camera.getResources().getStringArray(R.array.EFFECT_CONFIGS_ARRAY).length - 1;
        swipe(camera, true);  // the first touch only hides the first-run overlay
        swipe(camera, true);
        assertEquals(1, dots.getCurrentIndex());
        swipe(camera, false);
        swipe(camera, false);
        assertEquals(last, dots.getCurrentIndex());
        swipe(camera, true);
        assertEquals(0, dots.getCurrentIndex());
    }

    /**
     * The screen starts on the back camera. After a flip, the flash icon switches to ic_btn_flash
     * and the shutter shows the flash layout at full window brightness for under 800 ms before
     * restoring the preview. Flipping back resets the icon to off, and a shutter press after the
     * flash tap then leaves the flash layout hidden.
     */
    @Test
    public void flashFlipAndTheFrontScreenFlash() {
        SnapTouchCameraActivity camera = openCamera("onBoarding");
        ImageView flash = camera.findViewById(R.id.imageViewFlash);
        View flashLayout = camera.findViewById(R.id.flash_layout);
        View preview = camera.findViewById(R.id.fl_camera_preview_frame);
        CameraGLSurfaceView cameraView = camera.findViewById(R.id.myGLSurfaceView);
        assertTrue(cameraView.isCameraBackForward());
        // The first-run overlay shows its close, and the close hides both.
        View close = camera.findViewById(R.id.closeImageview);
        assertTrue(close.isShown());
        close.performClick();
        assertFalse(close.isShown());
        assertEquals(View.GONE, camera.findViewById(R.id.overlayRelativelayout).getVisibility());

        camera.findViewById(R.id.imageViewFlipCamera).performClick();
        assertFalse(cameraView.isCameraBackForward());
        flash.performClick();
        assertEquals(R.drawable.ic_btn_flash, shadowOf(flash.getDrawable()).getCreatedFromResId());
        camera.findViewById(R.id.cameraImageView).performClick();
        assertEquals(View.VISIBLE, flashLayout.getVisibility());
        assertEquals(1.0f, camera.getWindow().getAttributes().screenBrightness, 0f);
        idle(800);
        assertEquals(View.GONE, flashLayout.getVisibility());
        assertEquals(View.VISIBLE, preview.getVisibility());

        camera.findViewById(R.id.imageViewFlipCamera).performClick();
        assertTrue(cameraView.isCameraBackForward());
        assertEquals(R.drawable.ic_flesh_off, shadowOf(flash.getDrawable()).getCreatedFromResId());
        flash.performClick();
        camera.findViewById(R.id.cameraImageView).performClick();
        assertEquals(View.GONE, flashLayout.getVisibility());
    }

    /**
     * Two left swipes select the filter at index 1, after the first swipe hides the overlay.
     */
    @Test
    public void theShutterSavesTheCroppedFilteredFrameAndShowsItsThumbnail() throws Exception {
        SnapTouchCameraActivity camera = openCamera("onBoarding");
        swipe(camera, true);
        swipe(camera, true);  // "@adjust saturation 0": grey
        File picture = capture(camera);

        Bitmap saved = BitmapFactory.decodeFile(picture.getPath());
        View frame = camera.findViewById(R.id.myGLSurfaceView);
        // The saved image must be smaller than the GL view in at least one dimension, which shows
        // that it was cropped.
        assertTrue(saved.getWidth() < frame.getWidth() || saved.getHeight() < frame.getHeight());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        // A grey centre pixel has red and blue within 4 of each other.
        assertTrue(Math.abs(Color.red(pixel) - Color.blue(pixel)) < 4);
        assertTrue(picture.getName().endsWith(".jpeg"));
        ImageView thumbnail = camera.findViewById(R.id.imageViewPreview);
        assertEquals(View.VISIBLE, thumbnail.getVisibility());
        // The thumbnail bitmap must match the saved picture's size exactly.
        Bitmap shown = ((BitmapDrawable) thumbnail.getDrawable()).getBitmap();
        assertEquals(saved.getWidth(), shown.getWidth());
        assertEquals(saved.getHeight(), shown.getHeight());
    }

    /**
     * Stopping the camera makes the next shutter press fail with a toast; reopening it must let a
     * later capture produce a non-empty file.
     */
    @Test
    public void aPictureThatFailsLeavesTheShutterWorking() throws Exception {
        SnapTouchCameraActivity camera = openCamera("onBoarding");
        CameraInstance.getInstance().stopCamera();
        camera.findViewById(R.id.cameraImageView).performClick();
        idle(800);
        assertEquals("Take picture failed!", ShadowToast.getTextOfLatestToast());
        CameraInstance.getInstance().openCamera(true);
        assertTrue(capture(camera).length() > 0);
    }

    /**
     * Pause and resume reset the dots to index 0. The saved centre pixel's blue must then be
     * within 4 of the preview colour's blue, so the previously chosen saturation filter is no
     * longer applied.
     */
    @Test
    public void afterAResumeTheShutterUsesTheFirstFilterThatTheDotsMark() throws Exception {
        ActivityController<SnapTouchCameraActivity> controller = cameraController("onBoarding");
        swipe(controller.get(), true);
        swipe(controller.get(), true);
        controller.pause().resume();
        assertEquals(0, ((DotView) controller.get().findViewById(R.id.dot_view)).getCurrentIndex());
        Bitmap saved = BitmapFactory.decodeFile(capture(controller.get()).getPath());
        int pixel = saved.getPixel(saved.getWidth() / 2, saved.getHeight() / 2);
        assertEquals(Color.blue(CameraGLSurfaceView.PREVIEW_COLOR), Color.blue(pixel), 4);
    }

    /**
     * The thumbnail starts ConstraintActivity for a result with the picture's file URI and
     * SINGLE_PRINT. On RESULT_OK, page "fromSettings" starts SettingsActivity and finishes, while
     * back on page "onBoarding" starts MainActivity.
     */
    @Test
    public void theThumbnailOpensTheEditorAndItsReturnGoesBackAsPageSays() throws Exception {
        SnapTouchCameraActivity camera = openCamera("fromSettings");
        File picture = capture(camera);
        camera.findViewById(R.id.imageViewPreview).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(camera).getNextStartedActivityForResult();
        assertEquals(ConstraintActivity.class.getName(), editor.intent.getComponent().getClassName());
        assertEquals("file://" + picture.getAbsolutePath(), editor.intent.getStringExtra("IMAGE_PATH"));
        assertEquals("SINGLE_PRINT", editor.intent.getStringExtra("KEY_PRINT"));
        shadowOf(camera).receiveResult(editor.intent, Activity.RESULT_OK, null);
        assertEquals(SettingsActivity.class.getName(), startedClass(camera));
        assertTrue(camera.isFinishing());

        SnapTouchCameraActivity fromOnboarding = openCamera("onBoarding");
        fromOnboarding.onBackPressed();
        assertEquals(MainActivity.class.getName(), startedClass(fromOnboarding));
    }
}
