/*
 * Starts SignUpActivity directly with an explicit intent, fills its form through
 * AccountFlow.fillForm and presses create. The test then expects onboarding as the next screen,
 * the entered name stored under LOGIN_USER_NAME, and the SDK's auth token provider able to log in
 * silently.
 */
package com.daltaria.view.activity;

import static com.daltaria.view.activity.AccountFlow.assertScreen;
import static com.daltaria.view.activity.AccountFlow.fillForm;
import static com.daltaria.view.activity.AccountFlow.open;
import static com.daltaria.Wait.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The stand-alone sign-up form, which nothing in the app starts, when it is started. */
@RunWith(RobolectricTestRunner.class)
public class SignUpActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void signUpCreatesTheAccountAndOpensOnboarding() throws Exception {
        // Nothing in the app opens this screen, so an explicit intent is built for it here.
        SignUpActivity signUp = open(SignUpActivity.class, new Intent(context, SignUpActivity.class));
        fillForm(signUp, "Dan Fox", "dan@example.com", "Secret123");
        signUp.findViewById(R.id.createButton).performClick();
        assertScreen(OnBoardingActivity.class, nextScreen(signUp));
        assertEquals("Dan Fox", SharePreference.getdata(context, "LOGIN_USER_NAME"));
        // canLoginSilently is how the test confirms that the new account reached the SDK.
        assertTrue(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently());
    }
}
