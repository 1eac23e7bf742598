/*
 * Walks the quick-tips screens by clicking their rows and buttons, reading the intent each
 * activity started, and building the named activity from that intent. The first test attaches a
 * printer and follows tips to the paper tutorial, then goes through the printer search to the
 * connected screen. The second pages through the connectivity walkthrough and follows its
 * buy-paper and find-printer buttons. tearDown detaches the printer after both tests, though only
 * the first one attaches it.
 */
package com.daltaria.view.activity;

import static com.daltaria.PrinterHost.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.daltaria.PrinterHost;
import com.daltaria.R;
import com.daltaria.controller.util.AppUrl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** Quick tips: connect my printer, load paper, the connectivity walkthrough and buying paper. */
@RunWith(RobolectricTestRunner.class)
public class QuickTipsActivityTest {

    @After
    public void tearDown() {
        PrinterHost.detach();
    }

    /**
     * Asserting the target class first makes a wrong navigation fail here with both class names,
     * instead of building the wrong screen. setup() then takes the activity through create, start
     * and resume with that intent.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void connectMyPrinterFindsItThenShowsConnectedAndLoadPaperShowsTheTutorial() throws Exception {
        PrinterHost.attach(true);
        // MainActivity is only set up and never read again; it is there so the app's home is
        // running under the tips.
        Robolectric.buildActivity(MainActivity.class).setup();
        QuickTipsActivity tips = Robolectric.buildActivity(QuickTipsActivity.class).setup().get();
        tips.findViewById(R.id.zinkPaperLinearLayout).performClick();
        // getNextStartedActivity pops the oldest unread started intent, so each row's intent is
        // read right after its click.
        open(LoadZinkPrinterActivity.class, shadowOf(tips).getNextStartedActivity());

        tips.findViewById(R.id.connectPrinterLinearLayout).performClick();
        QuickTipsConnectMyPrinter connect = open(QuickTipsConnectMyPrinter.class, shadowOf(tips).getNextStartedActivity());
        connect.findViewById(R.id.findPrintersearchAgainButton).performClick();
        // The search is started for a result, so the request intent is kept to deliver that result
        // back later.
        ShadowActivity.IntentForResult forResult = shadowOf(connect).getNextStartedActivityForResult();
        FindDeviceActivity find = open(FindDeviceActivity.class, forResult.intent);
        RecyclerView list = find.findViewById(R.id.printerRecyclerView);
        // The list fills once the scan finds the printer, so the test waits for exactly one row.
        waitFor("the printer is listed", () -> list.getChildCount() == 1);
        list.getChildAt(0).findViewById(R.id.printerButton).performClick();
        // Finishing shows that the row click connected the printer and the activity has set its
        // result.
        waitFor("the printer is connected", find::isFinishing);

        // Robolectric does not pass results between activities by itself. The finished search's
        // result code and intent are handed to the connect screen here, and idling the main looper
        // then runs the posted work that starts the connected screen.
        shadowOf(connect).receiveResult(forResult.intent, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        open(QuickTipsConnectedActivity.class, shadowOf(connect).getNextStartedActivity());
    }

    @Test
    public void connectivityWalkthroughFindsThePrinterOrBuysOne() {
        QuickTipsConnectivityActivity walkthrough = Robolectric.buildActivity(QuickTipsConnectivityActivity.class).setup().get();
        ViewPager pager = walkthrough.findViewById(R.id.viewPager);
        // Three pages: the test works on the second one, at index 1.
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();
        // After the looper has idled, instantiateItem returns the fragment already attached at
        // position 1 rather than a new one, so its view exists.
        Fragment second = (Fragment) ((FragmentPagerAdapter) pager.getAdapter()).instantiateItem(pager, 1);

        second.requireView().findViewById(R.id.dontHavePrinterTextView).performClick();
        Intent buy = shadowOf(walkthrough).getNextStartedActivity();
        // The link travels as an extra, and the shop must load that same URL into its WebView.
        assertEquals(AppUrl.BUY_PAPER_URL, buy.getStringExtra("BUY_PAPER_LINK"));
        BuyPaperActivity shop = open(BuyPaperActivity.class, buy);
        assertEquals(AppUrl.BUY_PAPER_URL, shadowOf((WebView) shop.findViewById(R.id.webview)).getLastLoadedUrl());

        second.requireView().findViewById(R.id.findPrinterButton).performClick();
        // The find-printer button moves the pager to its last page (index 2) and starts no
        // activity.
        assertEquals(2, pager.getCurrentItem());
    }
}
