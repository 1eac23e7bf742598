/*
 * Robolectric tests for the NPS survey dialog that the app's launcher screen shows when one NPS
 * message is stored as pending. The @Before method clears recorded Firebase events and writes that
 * message to shared preferences before any activity starts. Each test then opens the survey
 * through surveyFromLauncher, closes it by rating and tapping Done or by pressing back, and drains
 * the main looper. It then checks that the dialog is closed, which events reported() finds, and
 * that assertSurveyDone sees no pending message left.
 */
package com.daltaria.view.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvotia.core.R;
import com.cyvotia.core.server.LocalCopilotServer;
import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** The SDK's NPS survey, shown on the app's first screen when the server has one pending. */
@RunWith(RobolectricTestRunner.class)
public class InAppSurveyTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);

    @Before
    public void pendingSurvey() {
        // Without this, events from an earlier test would show up in reported() and break the
        // exact list comparisons.
        analytics.clearLoggedEvents();
        // commit() writes synchronously, so the message is stored before the activity reads it;
        // the "report" object's campaign is expected back as an event parameter.
        context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE).edit()
                .putString(LocalCopilotServer.KEY_NPS_MESSAGES, "[{\"id\":\"nps-1\","
                        + "\"ctaBackgroundColorHex\":\"#3F51B5\",\"backgroundColorHex\":\"#FFFFFF\","
                        + "\"labelQuestionText\":\"Would you recommend DaltaRia?\","
                        + "\"labelNotLikely\":\"Not likely\",\"labelExtremelyLikely\":\"Very likely\","
                        + "\"labelDone\":\"Done\",\"labelAskMeAnotherTime\":\"Ask me another time\","
                        + "\"report\":{\"campaign\":\"spring\"}}]").commit();
    }

    /** Starts the launcher's screen and returns the survey it shows. */
    private Dialog surveyFromLauncher() throws Exception {
        // Resolves the launcher activity from the manifest, so the test starts whichever screen
        // the app really opens first.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class),
                intent).setup();
        // Runs the tasks posted to the main thread, so a dialog that is shown after setup() has
        // appeared before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Would you recommend DaltaRia?",
                ((TextView) dialog.findViewById(R.id.inapp_nps_title)).getText().toString());
        return dialog;
    }

    /** The parameters of each event of this name that reached Firebase, sorted by key. */
    private List<Map<String, Object>> reported(String name) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (FirebaseAnalytics.LoggedEvent event : analytics.getLoggedEvents()) {
            if (event.getName().equals(name)) {
                // A TreeMap keeps keys in sorted order, so failure messages print stably; equality
                // with Map.of compares entries either way.
                Map<String, Object> params = new TreeMap<>();
                for (String key : event.getParams().keySet()) params.put(key, event.getParams().get(key));
                found.add(params);
            }
        }
        return found;
    }

    private void assertSurveyDone() {
        // A fresh server reading the same preferences finds nothing pending only if the survey's
        // message was marked as handled.
        assertNull(new LocalCopilotServer(context).pendingNpsMessage());
    }

    @Test
    public void ratingNineThenDoneReportsTheAnswerAndClosesTheSurvey() throws Exception {
        Dialog dialog = surveyFromLauncher();
        View nine = dialog.findViewById(R.id.rate_9_btn);
        // A full touch sequence, down then up at (1, 1) inside the button, selects the rating 9.
        nine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        nine.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Done is expected as the first child of the container, and the next line checks its
        // label.
        View done = ((ViewGroup) dialog.findViewById(R.id.nps_button_container)).getChildAt(0);
        assertEquals("Done", ((TextView) done).getText().toString());
        done.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        assertEquals(List.of(Map.of("campaign", "spring", "cta", "9")), reported("inapp_cta_interacted"));
        // Finishing with an answer must not also be counted as a dismissal.
        assertEquals(List.of(), reported("inapp_dismissed"));
        assertSurveyDone();
    }

    @Test
    public void backDismissesTheSurveyAndReportsItOnce() throws Exception {
        Dialog dialog = surveyFromLauncher();
        // Both key down and key up are sent, because the dialog's back handling completes on the
        // up event.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(dialog.isShowing());
        // A list of exactly one map proves the dismissal was reported once, with type BackButton.
        assertEquals(List.of(Map.of("dismissed_type", "BackButton")), reported("inapp_dismissed"));
        assertEquals(List.of(), reported("inapp_cta_interacted"));
        assertSurveyDone();
    }
}
