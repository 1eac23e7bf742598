/*
 * Shows a full-screen splash for about two seconds, then picks the first real screen from network
 * state, stored preference flags and the authentication provider's silent-login check. onCreate
 * starts logging, prepares the layout and launches BackgroundSplashTask, whose onPostExecute runs
 * callMainScreen on the UI thread. From there control goes to handleNavigation, handleAnonymous or
 * the sign-up options screen. handleNavigation then routes to terms, onboarding, sign-up or
 * MainActivity using flags that TermsAndConditionActivity and the anonymous sign-up callbacks also
 * read or write. Each navigation ends by finishing this activity, so the splash never stays in the
 * back stack.
 */
package com.daltaria.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;

import io.shipbook.shipbooksdk.ShipBook;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * This is the first Activity of the Application.
 * Shows App Logo and internally check the login status
 */

public class SplashActivity extends AppCompatActivity {
    private TextView textviewMint, textviewPocketPrinter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the ShipBook logging SDK is started with the app's id and
        // key before any of the activity's own setup.
        ShipBook.start(getApplication(), AppConstant.APP_ID, AppConstant.APP_KEY);

        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the framework throws; the
        // fullscreen flag hides the status bar for the splash.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_layout);
        // The shared connectedPreviously flag is reset to false on every splash launch.
        Global.connectedPreviously=false;
        printHashKey(SplashActivity.this);
        initializaView();
        setTypeface();
        // The task sleeps off the main thread so the splash stays drawn; navigation happens only
        // after onPostExecute, about 2000 ms later.
        new BackgroundSplashTask().execute();
      printHashKey(SplashActivity.this);
    }

    private void initializaView() {
        textviewMint = findViewById(R.id.textviewMint);
        textviewPocketPrinter = findViewById(R.id.textviewPocketPrinter);
    }

    private void setTypeface() {
        Typeface museoSans = Typeface.createFromAsset(getAssets(), "fonts/MuseoSans.otf");
        Typeface sfProDisplayRegular = Typeface.createFromAsset(getAssets(), "fonts/SF-Pro-Display-Regular.otf");
        textviewMint.setTypeface(museoSans);
        textviewPocketPrinter.setTypeface(sfProDisplayRegular);
    }

    /**
     * Background Async task that keeps the splash visible for two seconds
     */
    private class BackgroundSplashTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                // If the sleep is interrupted, the stack trace is printed and the task still
                // returns, so navigation just happens sooner.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            callMainScreen();
        }
    }

    /**
     * Chooses the next screen depending on network availability and the login state.
     */
    private void callMainScreen() {

        // Online: silent login goes straight to handleNavigation; otherwise a stored offline guest
        // gets an anonymous sign-up attempt; anyone else goes to sign-up options. Offline:
        // handleNavigation decides from stored login state alone.
        if (DeviceManager.isNetworkAvailable()) {
            if (Copilot.getInstance().Manage.CopilotConnect.getAuthTokenProvider().canLoginSilently())
                handleNavigation();
            else if (SharePreference.getBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE")) {
                handleAnonymous();
            } else
                navigateToSignUpOptionScreen();
        } else {
            handleNavigation();
        }
    }

    //Handle navigation after succesfull LoginStatus
    private void handleNavigation() {
        // Stored login state decides everything below; not logged in always ends on the sign-up
        // options screen.
        boolean isLogin = AppUtil.isUserLogin(getBaseContext());
        if (isLogin) {
            boolean isOnboardingDone = SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING");
            if (!isOnboardingDone) {
                Intent intent = new Intent();
                // TermsAndConditionActivity sets this flag to true when shown and clears it once
                // the user moves on to onboarding, so a restart before that lands back on the
                // terms screen.
                boolean isTerm = SharePreference.getBoolean(getApplicationContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK");
                if (isTerm) {
                    intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
                } else {
                    intent = new Intent(getBaseContext(), OnBoardingActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                // finishAffinity closes this activity and any below it in the task, so Back from
                // terms or onboarding leaves the app.
                finishAffinity();
            } else {
                // Onboarding already done: the session-expiry flag picks sign-up or the main
                // screen.
                handleMainScreen();
            }
        } else {
            navigateToSignUpOptionScreen();
        }
    }

    private void navigateToSignUpOptionScreen() {
        Intent intent = new Intent(getBaseContext(), SignUpOptionsActivity.class);
        // Network is checked again here, so the sign-up screen learns the connection state at the
        // moment of navigation.
        intent.putExtra(AppConstant.SIGNUP_CHECK_INTERNET, DeviceManager.isNetworkAvailable() ? AppConstant.INTERNET_CONNECTED : AppConstant.INTERNET_NOT_CONNECTED);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }

    //offline handling anonymous
    private void handleAnonymous() {
        // Network is rechecked, since the anonymous sign-up request needs a connection.
        if (DeviceManager.isNetworkAvailable()) {
            // Any error other than ConnectivityError goes to the sign up options screen.
            Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                @Override
                public void success(Void responseObject) {
                    // Navigation is started before the guest and session flags are cleared and the
                    // sign-up event is logged.
                    handleNavigation();
                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                    SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", false);
                    SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                }

                @Override
                public void error(SignupAnonymouslyError errorResponse) {
                    // A ConnectivityError falls back to offline guest mode; both branches post
                    // their navigation with runOnUiThread because they start activities.
                    switch (errorResponse) {
                        case ConnectivityError:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    handleOfflineMode();
                                }
                            });
                            break;

                        default:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    navigateToSignUpOptionScreen();
                                }
                            });
                            break;
                    }
                }
            });
        } else {
            handleOfflineMode();
        }

    }

    private void handleOfflineMode() {
        // Navigates first, then marks the user as an offline guest so the next online launch
        // retries the anonymous sign-up in callMainScreen.
        handleNavigation();
        SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
    }

    //Sends the user to sign up when the session expired, otherwise to the main screen
    private void handleMainScreen() {
        // Only checked after login and onboarding; true sends the user to sign up again.
        boolean loginExpired = SharePreference.getBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED");

        if (loginExpired)
            navigateToSignUpOptionScreen();
        else
            navigateToMainActivity();

    }

    private void navigateToMainActivity() {
        Intent intent = new Intent(getBaseContext(), MainActivity.class);
        // The silentLogin extra marks this entry path for MainActivity.
        intent.putExtra("silentLogin", "silentLogin");
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        finish();
    }

    /**
     * Logs the Base64 of a SHA digest for each signing certificate. Base64.DEFAULT
     * adds a trailing newline to the logged key.
     */
    public static void printHashKey(Context pContext) {
        try {
            PackageInfo info = pContext.getPackageManager().getPackageInfo(pContext.getPackageName(), PackageManager.GET_SIGNATURES);
            // One hash is logged per signing certificate; the standard algorithm name SHA selects
            // SHA-1.
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                String hashKey = new String(Base64.encode(md.digest(), Base64.DEFAULT));
                Log.e("splash", "printHashKey() Hash Key: " + hashKey);
            }
        } catch (NoSuchAlgorithmException e) {
            Log.e("splash", "printHashKey()", e);
        } catch (Exception e) {
            Log.e("splash", "printHashKey()", e);
        }
    }

}
