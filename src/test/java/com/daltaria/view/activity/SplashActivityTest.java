/*
 * Checks where the launcher sends the user. Each test seeds state through SharePreference, the
 * local Copilot server's preferences, stored login helpers or the shadow connectivity manager,
 * then starts a fresh SplashActivity and reads the screen it opens. The route depends on the login
 * status, onboarding and terms flags, session expiry, the offline-guest flag and whether a network
 * is active. Several tests start the splash more than once and change one input between starts to
 * show which input decides the route.
 */
package com.daltaria.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cyvotia.core.Copilot;
import com.cyvotia.core.server.LocalCopilotServer;
import com.daltaria.R;
import com.daltaria.Wait;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.util.AppConstant;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's routing, from SplashActivity as the host starts it. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Preferences and system services are read from this application context, the same one the
     * screens use.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Starts the splash and waits (its 2 s task, then SDK callbacks) for the screen it opens. */
    private Intent nextScreen() throws Exception {
        // Each call builds a new splash, so every start re-reads whatever state the test has just
        // changed.
        return Wait.nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    @Test
    public void freshInstallOnlineGoesToSignUpOptions() throws Exception {
        // Default state: nothing stored and the network active.
        Intent next = nextScreen();
        AccountFlow.assertScreen(SignUpOptionsActivity.class, next);
        assertEquals(AppConstant.INTERNET_CONNECTED, next.getStringExtra(AppConstant.SIGNUP_CHECK_INTERNET));
    }

    @Test
    public void loggedInUserWithOnboardingDoneGoesHomeUnlessTheSessionExpired() throws Exception {
        AccountFlow.storeLoggedInUser(context);
        SharePreference.putBoolean(context, "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        Intent next = nextScreen();
        AccountFlow.assertScreen(MainActivity.class, next);
        assertEquals("silentLogin", next.getStringExtra("silentLogin"));

        // Same stored user and onboarding flag; only the expiry flag differs, and that alone
        // redirects to sign-up.
        SharePreference.putBoolean(context, "IS_LOGIN_SESSION_EXPIRED", true);
        AccountFlow.assertScreen(SignUpOptionsActivity.class, nextScreen());
    }

    @Test
    public void aSessionThatTheCloudEndedSendsEachStartToSignUpUntilTheUserLogsIn() throws Exception {
        AccountFlow.storeLoggedInUser(context);
        SharePreference.putBoolean(context, "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        // Grants every permission the manifest requests so home opens with nothing left to ask
        // for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(context.getPackageManager()
                .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        MainActivity home = AccountFlow.open(MainActivity.class, nextScreen());
        assertFalse(home.isFinishing());

        // Records the current user id as the one entry of the server's ended-sessions JSON array;
        // commit writes synchronously, so the next start sees it.
        SharedPreferences cloud = context.getSharedPreferences(LocalCopilotServer.PREFS_NAME, Context.MODE_PRIVATE);
        cloud.edit().putString(LocalCopilotServer.KEY_ENDED_SESSIONS,
                new JSONArray().put(cloud.getString(LocalCopilotServer.KEY_CURRENT_USER_ID, null)).toString()).commit();
        home = AccountFlow.open(MainActivity.class, nextScreen());
        // Home opens, then moves itself to sign-up options and finishes.
        AccountFlow.assertScreen(SignUpOptionsActivity.class, Wait.nextScreen(home));
        assertTrue(home.isFinishing());

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // Ending the session also holds with no active network; the saved network is restored so
        // the login below runs online.
        shadowOf(cm).setActiveNetworkInfo(null);
        AccountFlow.assertScreen(SignUpOptionsActivity.class, nextScreen());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Logging in again through sign-up options clears the ended state, so the next start stays
        // on home.
        SignUpOptionsActivity options = AccountFlow.open(SignUpOptionsActivity.class, nextScreen());
        options.findViewById(R.id.signInButton).performClick();
        LoginActivity login = AccountFlow.open(LoginActivity.class, Wait.nextScreen(options));
        AccountFlow.type(login, R.id.editTextEmail, "ann@example.com");
        AccountFlow.type(login, R.id.editTextPassword, "Secret123");
        login.findViewById(R.id.loginButton).performClick();
        AccountFlow.assertScreen(MainActivity.class, Wait.nextScreen(login));
        home = AccountFlow.open(MainActivity.class, nextScreen());
        assertFalse(home.isFinishing());
    }

    @Test
    public void loggedInUserWithOnboardingPendingGoesToTermsThenOnboarding() throws Exception {
        AccountFlow.storeLoggedInUser(context);
        SharePreference.putBoolean(context, "IS_AGREE_TERM_CONDITION_NOT_CLICK", true);
        AccountFlow.assertScreen(TermsAndConditionActivity.class, nextScreen());

        SharePreference.putBoolean(context, "IS_AGREE_TERM_CONDITION_NOT_CLICK", false);
        AccountFlow.assertScreen(OnBoardingActivity.class, nextScreen());
    }

    @Test
    public void offlineGuestComingOnlineSignsUpAnonymouslyAgain() throws Exception {
        // Before the start, the offline guest cannot log in silently; the start must sign up
        // anonymously, route to onboarding and clear the offline flag.
        SharePreference.putBoolean(context, "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(context, "IS_GUEST_USER_OFFLINE", true);
        assertFalse(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently());

        AccountFlow.assertScreen(OnBoardingActivity.class, nextScreen());
        assertTrue(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently());
        assertFalse(SharePreference.getBoolean(context, "IS_GUEST_USER_OFFLINE"));
    }

    @Test
    public void offlineStartRoutesOnTheStoredLoginAlone() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline, a fresh install still reaches sign-up with the connectivity extra present; a
        // stored login with onboarding done goes home without a network.
        shadowOf(cm).setActiveNetworkInfo(null);
        Intent next = nextScreen();
        AccountFlow.assertScreen(SignUpOptionsActivity.class, next);
        assertNotNull(next.getStringExtra(AppConstant.SIGNUP_CHECK_INTERNET));

        SharePreference.putBoolean(context, "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(context, "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        AccountFlow.assertScreen(MainActivity.class, nextScreen());
    }
}
