package com.daltaria.view.activity;

import static com.daltaria.Wait.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.daltaria.R;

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
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        assertScreen(screen, intent);
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** SignUpOptionsActivity as the splash opens it. */
    static SignUpOptionsActivity signUpOptions() throws Exception {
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
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.disconnect();
    }
}
