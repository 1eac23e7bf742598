/*
 * Tests OnBoardingActivity with PrinterHost attached before each test and detached after it. setUp
 * only builds the controller, so a test decides whether permissions are granted before setup
 * creates the activity; the pager is looked up again after setup, because the views are created
 * then. onPage idles the main looper and returns a view from the fragment of the given page. One
 * test walks from finding the printer through connecting and loading paper to the first picture;
 * the other shows the pager waiting for permissions and skip going home.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.printer.BluetoothConn;
import com.daltaria.controller.printer.BluetoothConnController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The onboarding pager after the terms, with the stand-in printer in range. */
@RunWith(RobolectricTestRunner.class)
public class OnBoardingActivityTest {
    /**
     * grantAndStart grants these before setup; the second test shows that without them the pager
     * has no adapter.
     */
    private static final String[] APP_PERMISSIONS = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.BLUETOOTH_ADMIN};
    private ActivityController<OnBoardingActivity> controller;
    private OnBoardingActivity onBoarding;
    private ViewPager pager;

    @Before
    public void setUp() throws Exception {
        PrinterHost.attach(false);
        controller = Robolectric.buildActivity(OnBoardingActivity.class);
        onBoarding = controller.get();
        // Before setup the activity has not been created, so this lookup is replaced once setup
        // runs.
        pager = onBoarding.findViewById(R.id.viewPager);
    }

    private void grantAndStart() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(APP_PERMISSIONS);
        controller.setup();
        pager = onBoarding.findViewById(R.id.viewPager);
    }

    @After
    public void tearDown() {
        PrinterHost.detach();
    }

    /** A view on the pager's page, as the user sees it there. */
    private View onPage(int page, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem returns the page's fragment; idling first lets pending fragment
        // transactions finish, and requireView throws if the fragment has no view yet.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, page)).requireView().findViewById(id);
    }

    @Test
    public void welcomeFindConnectLoadPaperThenTheFirstPicture() throws Exception {
        grantAndStart();
        PrinterHost.runServices();
        // runServices must start BluetoothConnController before printer discovery can list
        // anything.
        assertTrue(PrinterHost.isRunning(BluetoothConnController.class));
        // Seven pages in the adapter.
        assertEquals(7, pager.getAdapter().getCount());

        pager.setCurrentItem(1);
        // Pressing find printer moves the pager from page 1 to page 2.
        onPage(1, R.id.findPrinterButton).performClick();
        assertEquals(2, pager.getCurrentItem());
        RecyclerView list = (RecyclerView) onPage(2, R.id.printerRecyclerView);
        waitFor("the printer is listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        // Connecting is asynchronous, so the test waits for the pager to reach page 3 and then
        // checks the connection.
        waitFor("connected, the load-paper page", () -> pager.getCurrentItem() == 3);
        assertTrue(BluetoothConn.isConnectedToPrinter());

        onPage(3, R.id.printMyFirstPicButton).performClick();
        // Print my first picture jumps from page 3 straight to page 6.
        assertEquals(6, pager.getCurrentItem());
        onPage(6, R.id.onTakePictureButton).performClick();
        Intent camera = shadowOf(onBoarding).getNextStartedActivity();
        assertEquals(SnapTouchCameraActivity.class.getName(), camera.getComponent().getClassName());
        // The camera is told it was opened from onboarding through the "page" extra.
        assertEquals("onBoarding", camera.getStringExtra("page"));
    }

    @Test
    public void pagesWaitForThePermissionsAndSkipGoesHome() {
        controller.setup();
        // Without the permissions, setup leaves the pager without an adapter and requests at least
        // one permission.
        assertNull(((ViewPager) onBoarding.findViewById(R.id.viewPager)).getAdapter());
        assertTrue(shadowOf(onBoarding).getLastRequestedPermission().requestedPermissions.length > 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(APP_PERMISSIONS);
        // A pause and resume after the grant builds the pager, and its views are looked up again.
        controller.pause().resume();
        pager = onBoarding.findViewById(R.id.viewPager);
        onPage(0, R.id.skipTextView).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(onBoarding).getNextStartedActivity().getComponent().getClassName());
    }
}
