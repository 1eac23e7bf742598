/*
 * Exercises the sign-up options screen reached through AccountFlow.signUpOptions, covering the
 * guest path online and offline and creating an account. Account creation includes date of birth,
 * a taken email, three-word names, field messages and elevating a guest; the terms link and
 * Facebook and Google sign-up are covered too. Before each test a local AppWebApiServer starts and
 * AppUrl.BASE_URL is pointed at it, and the static Facebook agent is cleared; after each test the
 * server stops. Results are read from shared preferences, including the JSON "users" entry that
 * the SDK's local server keeps.
 */
package com.daltaria.view.activity;

import static com.daltaria.view.activity.AccountFlow.assertScreen;
import static com.daltaria.view.activity.AccountFlow.fillForm;
import static com.daltaria.view.activity.AccountFlow.open;
import static com.daltaria.view.activity.AccountFlow.signUpOptions;
import static com.daltaria.Wait.nextScreen;
import static com.daltaria.Wait.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.ValidationManager;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.webapi.AppWebApiServer;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;

/** The sign-up options screen as the splash opens it on a fresh install, and each way on from it. */
@RunWith(RobolectricTestRunner.class)
public class SignUpOptionsActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final AppWebApiServer webApi = new AppWebApiServer();

    @Before
    public void startWebApi() throws IOException {
        // start returns the server's base address, so the app's web API calls in this test go to
        // it.
        AppUrl.BASE_URL = webApi.start();
        // Cleared so that no agent set by an earlier test carries over into this one.
        FacebookPhotoPickerActivity.mFacebookAgent = null;
    }

    @After
    public void stopWebApi() {
        webApi.stop();
    }

    private boolean guestOrUserSignedIn() {
        // One check covers both guests and full accounts: it is true once the SDK can log in
        // silently.
        return Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently();
    }

    private static void writeAccount(File folder, String lines) throws IOException {
        // isDirectory comes first so an existing folder is reused, and mkdirs also creates any
        // missing parents.
        assertTrue(folder.isDirectory() || folder.mkdirs());
        try (FileWriter writer = new FileWriter(new File(folder, "account.properties"))) {
            writer.write(lines);
        }
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void illDoItLaterSignsUpAGuestThenShowsTheTerms() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.illDoItLaterButton).performClick();
        assertScreen(TermsAndConditionActivity.class, nextScreen(options));
        // Online, the guest is signed up with the SDK, so IS_GUEST_USER_OFFLINE stays false.
        assertTrue(guestOrUserSignedIn());
        assertTrue(SharePreference.getBoolean(context, "KEY_PREF_I_LL_DO_IT_LATER"));
        assertTrue(SharePreference.getBoolean(context, "KEY_PREF_USER_LOGIN_STATUS"));
        assertFalse(SharePreference.getBoolean(context, "IS_GUEST_USER_OFFLINE"));
    }

    @Test
    public void offlineTheGuestIsKeptOnThePhoneAndCanContinue() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SignUpOptionsActivity options = signUpOptions();
        // With no network the screen offers Continue and hides sign-in.
        assertEquals(View.VISIBLE, options.findViewById(R.id.continueLinearlayout).getVisibility());
        assertEquals(View.GONE, options.findViewById(R.id.signInButton).getVisibility());

        options.findViewById(R.id.continueLinearlayout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Continue asks for confirmation in an alert; confirming goes home and records
        // IS_CONTINUE_CLICK.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertScreen(MainActivity.class, nextScreen(options));
        assertTrue(SharePreference.getBoolean(context, AppConstant.IS_CONTINUE_CLICK));

        // This second screen is still offline: the guest is kept on the phone,
        // IS_GUEST_USER_OFFLINE is set and there is no SDK login.
        options = signUpOptions();
        options.findViewById(R.id.illDoItLaterButton).performClick();
        assertScreen(TermsAndConditionActivity.class, nextScreen(options));
        assertTrue(SharePreference.getBoolean(context, "IS_GUEST_USER_OFFLINE"));
        assertFalse(guestOrUserSignedIn());
    }

    @Test
    public void createAccountSignsUpApprovesTheTermsAndATakenEmailShowsTheSdkError() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        fillForm(options, "Ann Lee", "ann@example.com", "Secret123");
        options.findViewById(R.id.textViewDob).performClick();
        // Idling lets the date picker fragment show, so it can be found by its tag.
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) ((DialogFragment) options.getFragmentManager()
                .findFragmentByTag("DatePickerDialog")).getDialog();
        // DatePicker months are zero-based, so 4 is May: (1990, 4, 17) shows as "17-May-1990".
        picker.updateDate(1990, 4, 17);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("17-May-1990", text(options, R.id.textViewDob));
        options.findViewById(R.id.createButton).performClick();
        assertScreen(TermsAndConditionActivity.class, nextScreen(options));
        assertEquals("Ann Lee", SharePreference.getdata(context, "LOGIN_USER_NAME"));
        assertTrue(SharePreference.getBoolean(context, "KEY_PREF_USER_LOGIN_STATUS"));
        // The SDK's stored user must record termsOfUseVersion 1.0 once the account is created.
        assertTrue(context.getSharedPreferences("cyvotia_copilot_server", Context.MODE_PRIVATE)
                .getString("users", "").contains("\"termsOfUseVersion\":\"1.0\""));

        options = open(SignUpOptionsActivity.class, new Intent(context, SignUpOptionsActivity.class));
        // The same address differs only in letter case, and the test expects it to be rejected as
        // already existing.
        fillForm(options, "Ann Other", "ANN@example.com", "Secret456");
        options.findViewById(R.id.createButton).performClick();
        String taken = context.getString(R.string.str_user_already_exists);
        // until polls because the SDK's answer arrives later; afterwards no screen may have been
        // started.
        until("the taken-email toast", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void aNameOfThreeWordsSendsTheLastTwoAsTheLastName() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        // In a three-word name the first word is the first name, and the other two, joined by a
        // space, are sent as lastName.
        fillForm(options, "Ann Mary Lee", "ann@example.com", "Secret123");
        options.findViewById(R.id.createButton).performClick();
        assertScreen(TermsAndConditionActivity.class, nextScreen(options));
        assertTrue(context.getSharedPreferences("cyvotia_copilot_server", Context.MODE_PRIVATE)
                .getString("users", "").contains("\"lastName\":\"Mary Lee\""));
    }

    @Test
    public void theFormShowsEachFieldsMessageAndSendsNothing() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        View create = options.findViewById(R.id.createButton);
        fillForm(options, "Ann Lee", "", "Secret123");
        // With the email empty, the create button stays disabled.
        assertFalse(create.isEnabled());

        fillForm(options, "Ann Lee", "ann@example", "Secret123");
        create.performClick();
        // An address the validator rejects gives the str_valid_email toast.
        assertEquals(context.getString(R.string.str_valid_email), ShadowToast.getTextOfLatestToast());

        fillForm(options, "Ann Lee", "ann@example.com", "secret");
        create.performClick();
        // "secret" fails three rules at once: fewer than 8 characters, no digit and no upper case.
        // The toast joins the three messages in that order, with ERROR_PREFIX first and SEPARATOR
        // between them.
        assertEquals(ValidationManager.ERROR_PREFIX
                        + context.getString(R.string.error_minimum_length, "8") + ValidationManager.SEPARATOR
                        + context.getString(R.string.error_complexity_minimum_digits, "1") + ValidationManager.SEPARATOR
                        + context.getString(R.string.error_complexity_minimum_upper_case, "1"),
                ShadowToast.getTextOfLatestToast());
        // None of the failed attempts may sign anyone in or start a screen.
        assertFalse(guestOrUserSignedIn());
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void aGuestWhoCreatesAnAccountIsElevatedAndGoesHome() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.illDoItLaterButton).performClick();
        nextScreen(options);
        // The guest path runs first, then USER_ELEVATE is set as the join row in settings sets it.
        SharePreference.putBoolean(context, "USER_ELEVATE", true);

        options = open(SignUpOptionsActivity.class, new Intent(context, SignUpOptionsActivity.class));
        fillForm(options, "Ann Lee", "ann@example.com", "Secret123");
        options.findViewById(R.id.createButton).performClick();
        // With USER_ELEVATE set, create goes home instead of to the terms, sets
        // IS_SUCCESSFULLY_ELEVATED and clears USER_ELEVATE.
        assertScreen(MainActivity.class, nextScreen(options));
        assertTrue(SharePreference.getBoolean(context, "IS_SUCCESSFULLY_ELEVATED"));
        assertFalse(SharePreference.getBoolean(context, "USER_ELEVATE"));
        assertTrue(context.getSharedPreferences("cyvotia_copilot_server", Context.MODE_PRIVATE)
                .getString("users", "").contains("ann@example.com"));
    }

    @Test
    public void theTermsLinkShowsTheLegalPage() throws Exception {
        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.termsTextView2).performClick();
        LegalActivity legal = open(LegalActivity.class, nextScreen(options));
        assertEquals("file:///android_asset/legal_terms_conditions.html",
                shadowOf((WebView) legal.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset makes the test fail if the terms page is missing from the app's
        // assets.
        context.getAssets().open("legal_terms_conditions.html").close();
    }

    @Test
    public void facebookSignUpRegistersTheAccountOnTheWebApiOnce() throws Exception {
        File facebook = new File(context.getExternalFilesDir(null), "facebook");
        writeAccount(facebook, "name=Bob Ray\nemail=bob@example.com\n");
        File album = new File(facebook, "Holiday");
        assertTrue(album.mkdirs());
        // Besides the account file, the Facebook folder holds one album folder with one empty .jpg
        // file.
        assertTrue(new File(album, "beach.jpg").createNewFile());

        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.signUpFacebookLinearlayout).performClick();
        Intent pick = nextScreen(options);
        FacebookPhotoPickerActivity picker = open(FacebookPhotoPickerActivity.class, pick);
        // The first sign-up with this account leads to onboarding and stores the name and the
        // Facebook login status.
        shadowOf(options).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertScreen(OnBoardingActivity.class, nextScreen(options));
        assertEquals("Bob Ray", SharePreference.getdata(context, "LOGIN_USER_NAME"));
        assertEquals("FBSocialLogin", SharePreference.getdata(context, "SOCIAL_SETTINGS_FB_LOGIN_STATUS"));

        options = open(SignUpOptionsActivity.class, new Intent(context, SignUpOptionsActivity.class));
        options.findViewById(R.id.signUpFacebookLinearlayout).performClick();
        pick = nextScreen(options);
        picker = open(FacebookPhotoPickerActivity.class, pick);
        shadowOf(options).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // A second sign-up with the same account must be refused by the web API with this toast,
        // and no screen may start.
        until("the already-registered toast", () -> "This email is already registered".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(options).getNextStartedActivity());
    }

    @Test
    public void googleSignUpSignsInThroughGoogleThenRegistersOnTheWebApi() throws Exception {
        // Prepared before any screen is built, since the Google sign-in below needs it.
        SocialAlbums.googleAccount(context);

        SignUpOptionsActivity options = signUpOptions();
        options.findViewById(R.id.signUpGoogleLinearlayout).performClick();
        NewGoogleLoginActivity google = open(NewGoogleLoginActivity.class, nextScreen(options));
        Intent signIn = nextScreen(google);
        SignInHubActivity window = open(SignInHubActivity.class, signIn);
        // The sign-in window's result goes to the login activity, which must then finish, and the
        // options screen then starts onboarding.
        shadowOf(google).receiveResult(signIn, shadowOf(window).getResultCode(), shadowOf(window).getResultIntent());
        assertTrue(google.isFinishing());
        assertScreen(OnBoardingActivity.class, nextScreen(options));
        assertEquals("Cy Park", SharePreference.getdata(context, "LOGIN_USER_NAME"));
        assertEquals("GoogleSocialLogin", SharePreference.getdata(context, "SOCIAL_SETTINGS_GOOGLE_LOGIN_STATUS"));
    }
}
