/*
 * Walks from sign-up options' later button to the terms screen and checks that it loads the
 * bundled legal page and sets the not-clicked flag. Accepting records terms version 1.0 in the
 * local server's users preference and requests four permissions. The test then answers the request
 * itself, granting every permission, and expects onboarding to open with the flag cleared.
 */
package com.daltaria.view.activity;

import static com.daltaria.view.activity.AccountFlow.assertScreen;
import static com.daltaria.view.activity.AccountFlow.open;
import static com.daltaria.view.activity.AccountFlow.signUpOptions;
import static com.daltaria.Wait.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.webkit.WebView;

import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

/** The terms screen a new guest reaches from the sign-up options. */
@RunWith(RobolectricTestRunner.class)
public class TermsAndConditionActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void acceptingApprovesTheTermsAsksThePermissionsThenOpensOnboarding() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.illDoItLaterButton).performClick();
        TermsAndConditionActivity terms = open(TermsAndConditionActivity.class, nextScreen(options));
        assertEquals("file:///android_asset/legal_terms_conditions.html",
                shadowOf((WebView) terms.findViewById(R.id.webview)).getLastLoadedUrl());
        assertTrue(SharePreference.getBoolean(context, "IS_AGREE_TERM_CONDITION_NOT_CLICK"));

        terms.findViewById(R.id.termsConditonButton).performClick();
        // Runs the work posted by the accept click before the preference is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(context.getSharedPreferences("cyvotia_copilot_server", Context.MODE_PRIVATE)
                .getString("users", "").contains("\"termsOfUseVersion\":\"1.0\""));
        // The shadow records the permission request without showing a prompt, so the test must
        // deliver the answer itself.
        ShadowActivity.PermissionsRequest asked = shadowOf(terms).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT), Arrays.asList(asked.requestedPermissions));

        // Builds one granted result per requested name, in the same order, and passes them
        // straight to the screen's result handler.
        int[] granted = new int[asked.requestedPermissions.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        terms.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertScreen(OnBoardingActivity.class, nextScreen(terms));
        assertFalse(SharePreference.getBoolean(context, "IS_AGREE_TERM_CONDITION_NOT_CLICK"));
    }
}
