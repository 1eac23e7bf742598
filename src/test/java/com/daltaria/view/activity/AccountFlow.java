/*
 * Static helpers shared by the account screen tests. They check which activity an Intent targets
 * and build that activity, and they sign up and log in a user through the Copilot SDK, also
 * setting the app's own login flag. They also fill the sign-up form fields and post JSON to a web
 * API. open and storeLoggedInUser idle the main looper before returning, so callbacks posted
 * meanwhile have run before the caller asserts.
 */
package com.daltaria.view.activity;

import static com.daltaria.Wait.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;

import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Steps through the account screens as the app joins them; SDK, Volley and AsyncTasks run on real threads. */
final class AccountFlow {

    private AccountFlow() {
    }

    static void assertScreen(Class<?> expected, Intent intent) {
        // Compares class names; an Intent with no component would throw here instead of failing
        // the assert.
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertScreen(screen, intent);
        // setup() creates, starts, resumes and shows the activity, and idling afterwards runs
        // whatever it posted to the main looper during that.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** A user signed up and logged in through the SDK, as a returning user's phone holds it. */
    static void storeLoggedInUser(Context context) {
        // A one-element array lets the anonymous listener record success from inside its callback.
        final boolean[] done = new boolean[1];
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword("ann@example.com", "Secret123", "Ann", "Lee").build()
                .execute(new RequestListener<Void, SignupError>() {
                    public void success(Void result) { done[0] = true; }
                    // A sign-up error fails the calling test at once, with the SDK's error as the
                    // cause.
                    public void error(SignupError error) { throw new AssertionError(error); }
                });
        // Idling runs any callback posted to the main looper before done[0] is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done[0]);
        // Besides the account in the SDK, the app's own stored login flag is set to true, so
        // screens that read it see a logged-in user.
        SharePreference.putBoolean(context, "KEY_PREF_USER_LOGIN_STATUS", true);
    }

    /** SignUpOptionsActivity as the splash opens it. */
    static SignUpOptionsActivity signUpOptions() throws Exception {
        // The Intent that nextScreen gives for the set-up splash must target
        // SignUpOptionsActivity, which open asserts before building it.
        return open(SignUpOptionsActivity.class, nextScreen(Robolectric.buildActivity(SplashActivity.class).setup().get()));
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void fillForm(Activity activity, String name, String email, String password) {
        type(activity, R.id.editTextFullname, name);
        type(activity, R.id.editTextEmail, email);
        type(activity, R.id.editTextPassword, password);
    }

    /** Posts a JSON body to the web API, as an account made there before this app version. */
    static void post(String url, String json) throws Exception {
        // setDoOutput makes the request a POST carrying the UTF-8 body written below; any response
        // other than 200 fails the test.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
