package com.daltaria;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaria.controller.util.AppUrl;
import com.daltaria.socialphotos.SocialPhotosServer;
import com.daltaria.webapi.AppWebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app the way the host does: the manifest's launcher activity under Robolectric,
 * then follows each activity that a screen starts, printing the screen and its visible texts.
 * Run with: mvn -B test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dprinter puts the stand-in printer in range, bonded; -Dprinter=unpaired, not yet paired.)
 * The web API and social photos stand-ins are started and wired on the host side (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        AppUrl.BASE_URL = new AppWebApiServer().start();
        Context context = RuntimeEnvironment.getApplication();
        SocialPhotosServer socialPhotos = SocialPhotosHost.start(context);
        System.out.println("Social photos stand-in: " + socialPhotos.baseUrl()
                + " (proxy for " + SocialPhotosServer.PHOTOS_LIBRARY_HOST + ": 127.0.0.1:" + socialPhotos.proxyPort()
                + "), serving " + context.getExternalFilesDir(null));
        boolean printer = System.getProperty("printer") != null;
        if (printer) PrinterHost.attach(!"unpaired".equals(System.getProperty("printer")));
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        for (int screen = 0; intent != null && screen < Integer.getInteger("screens", 3); screen++) {
            Activity activity = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            System.out.println("Screen: " + activity.getClass().getName());
            printTexts(activity.getWindow().getDecorView());
            Intent next = null;
            for (int wait = 0; wait < 30 && next == null; wait++) {
                Thread.sleep(100);
                if (printer) PrinterHost.runServices();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            intent = next;
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
