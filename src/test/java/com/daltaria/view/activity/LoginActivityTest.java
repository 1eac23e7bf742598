/*
 * Drives the login screen under Robolectric against a local web API that each test starts fresh.
 * Setup creates one account through the Copilot SDK and then logs out, so every test begins with a
 * known account and no session. loginScreen reaches LoginActivity the way a user does, through the
 * sign-in button on the sign-up options screen, and logIn fills both fields and presses login
 * without waiting. The tests cover the password eye toggle, a successful SDK login, the web-API
 * path for an account the SDK never created, the invalid-login alert surviving recreation, and
 * forgot password.
 */
package com.daltaria.view.activity;

import static com.daltaria.view.activity.AccountFlow.assertScreen;
import static com.daltaria.view.activity.AccountFlow.open;
import static com.daltaria.view.activity.AccountFlow.post;
import static com.daltaria.view.activity.AccountFlow.signUpOptions;
import static com.daltaria.view.activity.AccountFlow.type;
import static com.daltaria.Wait.nextScreen;
import static com.daltaria.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyvotia.authentication.model.enums.LogoutError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.webapi.AppWebApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;

/** Sign in (and forgot password) from the sign-up options screen, for a user with an account. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /**
     * The Robolectric application, which is the same context SharePreference reads, so the
     * assertions see exactly what the activity stored.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * JUnit builds a new instance for each test method, so every test gets its own server, started
     * in setup and stopped in teardown.
     */
    private final AppWebApiServer webApi = new AppWebApiServer();

    @Before
    public void startWebApiWithAnSdkAccount() throws IOException {
        // BASE_URL is a static field and must point at this server before the signup call and
        // before any screen is built, or their requests would go elsewhere.
        AppUrl.BASE_URL = webApi.start();
        // Either call reporting an error throws AssertionError, which fails setup instead of
        // letting a test run without the account.
        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired()
                .withEmailPassword("ann@example.com", "Secret123", "Ann", "Lee").build()
                .execute(new RequestListener<Void, SignupError>() {
                    public void success(Void result) { }
                    public void error(SignupError error) { throw new AssertionError(error); }
                });
        // The account stays on the server but no session remains, so the login screen starts
        // signed out.
        Copilot.getInstance().Manage.CopilotConnect.Auth.logout().build()
                .execute(new RequestListener<Void, LogoutError>() {
                    public void success(Void result) { }
                    public void error(LogoutError error) { throw new AssertionError(error); }
                });
        // Runs whatever the signup and logout calls left queued on the main looper, so each test
        // starts from a settled state.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void stopWebApi() {
        // @After runs even when a test fails, so the server is always stopped.
        webApi.stop();
    }

    /**
     * nextScreen returns the intent the sign-in button started, and open builds LoginActivity from
     * it, so the helper fails if the button leads nowhere.
     */
    private LoginActivity loginScreen() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.signInButton).performClick();
        return open(LoginActivity.class, nextScreen(options));
    }

    /**
     * No waiting happens here; each caller waits in its own way for the screen, alert or dialog it
     * expects.
     */
    private static void logIn(LoginActivity login, String email, String password) {
        type(login, R.id.editTextEmail, email);
        type(login, R.id.editTextPassword, password);
        login.findViewById(R.id.loginButton).performClick();
    }

    @Test
    public void signInStoresTheUsersNameAndShowsTheTerms() throws Exception {
        LoginActivity login = loginScreen();
        EditText password = login.findViewById(R.id.editTextPassword);
        // The first click clears the transformation so the password shows as typed; the second
        // click puts a PasswordTransformationMethod back.
        login.findViewById(R.id.imageViewEye).performClick();
        assertNull(password.getTransformationMethod());
        login.findViewById(R.id.imageViewEye).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        logIn(login, "ann@example.com", "Secret123");
        assertScreen(TermsAndConditionActivity.class, nextScreen(login));
        // "Ann Lee" joins the first and last names given at signup, so it can only come from the
        // account the server returned.
        assertEquals("Ann Lee", SharePreference.getdata(context, "LOGIN_USER_NAME"));
        assertTrue(SharePreference.getBoolean(context, "KEY_PREF_USER_LOGIN_STATUS"));
        // After the setup logout the SDK holds no session, so this being true shows the login
        // created one.
        assertTrue(Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently());
    }

    @Test
    public void anAccountTheSdkDoesNotKnowIsTriedOnTheWebApi() throws Exception {
        // This account is posted straight to the sign-up URL and never goes through the SDK,
        // unlike Ann's.
        post(AppUrl.BASE_URL + AppUrl.NEW_SIGN_UP_URL, "{\"email\":\"old@example.com\",\"password\":\"Legacy123\"}");
        LoginActivity login = loginScreen();

        logIn(login, "old@example.com", "Wrong123");
        // The alert is a DialogFragment tagged "dialog" and can appear after the click returns, so
        // the test polls for the tag before reading it.
        until("the invalid-login alert", () -> login.getFragmentManager().findFragmentByTag("dialog") != null);
        View alert = ((DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Invalid email or password", ((TextView) alert.findViewById(R.id.textViewDescription)).getText().toString());
        // Dismissing the alert lets the second attempt run on the same screen.
        alert.findViewById(R.id.textViewOk).performClick();

        logIn(login, "old@example.com", "Legacy123");
        // The latest dialog must also contain buttonErrorOk, so that some other dialog showing at
        // that moment does not satisfy the wait.
        until("the privacy dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.buttonErrorOk) != null);
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertEquals(context.getString(R.string.str_update_privacy_msg),
                ((TextView) privacy.findViewById(R.id.textViewErrorDesc)).getText().toString());
        privacy.findViewById(R.id.buttonErrorOk).performClick();
        Intent legal = nextScreen(login);
        assertScreen(LegalActivity.class, legal);
        assertEquals("login", legal.getStringExtra("page"));
        // The user is not yet stored as logged in here; LegalActivity is opened with page "login"
        // first.
        assertFalse(SharePreference.getBoolean(context, "KEY_PREF_USER_LOGIN_STATUS"));
    }

    @Test
    public void theInvalidLoginAlertKeepsItsTextAndButtonOverARotation() throws Exception {
        post(AppUrl.BASE_URL + AppUrl.NEW_SIGN_UP_URL, "{\"email\":\"old@example.com\",\"password\":\"Legacy123\"}");
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.signInButton).performClick();
        // Built through an ActivityController rather than open, so the test can recreate the
        // activity later.
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class, nextScreen(options)).setup();
        logIn(screen.get(), "old@example.com", "Wrong123");
        until("the invalid-login alert", () -> screen.get().getFragmentManager().findFragmentByTag("dialog") != null);

        // recreate destroys and rebuilds the activity, as on rotation; the restored fragment is
        // looked up on the new instance returned by screen.get().
        screen.recreate();
        LoginActivity login = screen.get();
        View alert = ((DialogFragment) login.getFragmentManager().findFragmentByTag("dialog")).getView();
        assertEquals("Invalid email or password", ((TextView) alert.findViewById(R.id.textViewDescription)).getText().toString());
        alert.findViewById(R.id.textViewOk).performClick();
        // Idling lets the dismissal take effect before the test checks that the fragment is gone
        // and that no new screen was started.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(login.getFragmentManager().findFragmentByTag("dialog"));
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordSendsAResetForAKnownEmailOnly() throws Exception {
        LoginActivity login = loginScreen();
        login.findViewById(R.id.textViewForgetPassword).performClick();
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, nextScreen(login));
        View send = forget.findViewById(R.id.forgetPasswordButton);
        // Send starts disabled and turns on once an email has been typed.
        assertFalse(send.isEnabled());

        type(forget, R.id.editTextEmail, "nobody@example.com");
        assertTrue(send.isEnabled());
        send.performClick();
        String error = context.getString(R.string.new_something_went_wrong);
        // The server rejects the unknown email, and the only signs of that are the generic error
        // toast and a done button that stays GONE.
        until("the error toast", () -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, forget.findViewById(R.id.doneButton).getVisibility());

        type(forget, R.id.editTextEmail, "ann@example.com");
        send.performClick();
        // A known email makes the done button and the info text visible; pressing done returns to
        // LoginActivity.
        until("the done button", () -> forget.findViewById(R.id.doneButton).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, forget.findViewById(R.id.forgetPasswordInfoTextview).getVisibility());
        forget.findViewById(R.id.doneButton).performClick();
        assertScreen(LoginActivity.class, nextScreen(forget));
    }
}
