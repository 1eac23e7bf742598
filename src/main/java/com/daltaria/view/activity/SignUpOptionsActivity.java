/*
 * Runs the sign-up entry screen. It offers email and password account creation, anonymous "do it
 * later" access, Google and Facebook social sign-in, and an offline continue path, and then routes
 * the user to onboarding, terms or the main screen. onCreate wires the views, listeners and fonts,
 * and starts an asynchronous password-policy fetch that fills passwordList. handleSignUp validates
 * against that list, and when the list is empty it refetches and re-enters itself from the fetch
 * callback. A successful account creation passes through callApproveTermsOfUseApi and
 * setSignUpResponse, while social sign-in posts a SocialLoginRequest with Volley. The shared
 * dialog field holds the current progress dialog, and SharePreference flags written here decide
 * which screen opens next.
 */
package com.daltaria.view.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvotia.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.SignupAnonymouslyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.tabs.TabLayout;
import com.daltaria.R;
import com.daltaria.controller.adapter.SignUpOptionAdapter;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.helper.VolleyErrorHandler;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.manager.ValidationManager;
import com.daltaria.controller.model.ParseManager;
import com.daltaria.controller.model.PhoneAlbum;
import com.daltaria.controller.model.SocialLoginRequest;
import com.daltaria.controller.model.SocialLoginResponse;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.UiUtil;
import com.daltaria.controller.util.ValidationError;
import com.daltaria.customevents.ErrorReportAnalyticsEvent;
import com.daltaria.customevents.SignupCustomAnalyticsEvent;
import com.daltaria.customevents.TapCreateUserEvent;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import ly.kite.socialmedia.common.Album;
import ly.kite.socialmedia.common.Photo;
import ly.kite.socialmedia.facebookphotopicker.FacebookAgent;
import ly.kite.socialmedia.facebookphotopicker.FacebookPhotoPickerActivity;
import ly.kite.socialmedia.googlephotopicker.model.NewGoogleLoginActivity;
import ly.kite.socialmedia.instagramphotopicker.InstagramPhotoPicker;

import org.json.JSONObject;

/**
 * Acts as the click listener for every tappable view, as the Facebook photo callback whose success
 * triggers the Facebook sign-in request, and as the listener that receives the chosen date of
 * birth.
 */
public class SignUpOptionsActivity extends ParentBaseActivity implements View.OnClickListener, FacebookAgent.IPhotosCallback, DatePickerDialog.OnDateSetListener {
    /**
     * Request code checked in onRequestPermissionsResult; a grant in the first result slot reruns
     * the Google sign-in path.
     */
    public static final int REQUEST_ID_MULTIPLE_PERMISSIONS = 121;
    private TextView infoTextView;
    private LinearLayout signUpFacebookLinearlayout, passwordLinearLayout, linearLayoutFullname, linearLayoutEmail, linearLayoutDob, continueLinearlayout;
    private Button illDoItLaterButton, signInButton, createButton;
    private ArrayList<Photo> finalPhotoList = new ArrayList<>();
    private EditText editTextFullname, editTextEmail, editTextPassword;
    /**
     * dialog holds whichever progress dialog was shown last; each new show overwrites it, and
     * every dismissal call acts on whatever the field holds at that moment.
     */
    private Dialog dialog, dialog1;
    private Handler handler;
    /**
     * Set in setFbData to the id of the last converted Facebook album, but only when the loop
     * reaches that last index.
     */
    private long lastId;
    private com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog;
    private TextView textViewDob, termsTextView, termsTextView1, termsTextView2,
            signUpFacebookTextView, signUpTextView, signUpGoogleTextView, continueTextView, getPhotoTextView;
    private Calendar calendar;
    /**
     * Start at today's date in initializeView and are overwritten in onDateSet, so the picker
     * reopens on the last date the user chose.
     */
    private int pickerYear, pickerMonth, pickerDay;
    private ImageView imageViewEye;
    /**
     * isPasswordHidden starts true and is flipped by handlePasswordVisibility, which picks the
     * transformation and eye icon from its current value.
     */
    private boolean isContinueClick, isPasswordHidden = true;
    private LinearLayout signUpGoogleLinearlayout, signUpLinearlayout;
    /**
     * Both fields are set just before a social request is sent; setSocialLoginResponse later
     * stores userName as the login name and uses socialLogin to choose which social status key to
     * write.
     */
    private String socialLogin, userName;
    /**
     * Empty until the policy fetch succeeds; handleSignUp treats an empty list as not yet loaded
     * and fetches again instead of validating.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();
    /**
     * String extra from the launching intent; registerEvent compares it with
     * AppConstant.INTERNET_CONNECTED to choose between the continue path and the sign-in button.
     */
    private String signUpNetConnect;
    /**
     * Drawable ids handed to SignUpOptionAdapter in setImageAdapter; their order is the slide
     * order.
     */
    private static final Integer[] imagesArrayList = {R.drawable.slider_image1, R.drawable.slider_image2, R.drawable.slider_image3};
    private ViewPager viewPager;
    private TabLayout circularTablayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature must be requested before setContentView adds content, because
        // Android rejects window feature requests after that point.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.new_signup_option);
        // Records a screen-load event tagged "sign_up" before any view is bound.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("sign_up"));
        /* Bundle */
        getBundle();
        /* Initialize the Views */
        initializeView();
        /* Click Listener */
        addClickListener();
        /* set Typeface */
        setTypeface();
        /* Hint colours and cursor on touch */
        enableDisableEditText();
        /*Text Change Listener*/
        checkForEditTextField();
        /* Enable & Disabled Confirm Button */
        enableDisableSignUpButton();
        /* Fetch the password policy */
        authenticatePassword("");
        /* Handle Event */
        registerEvent();
    }


    /**
     * Loads three asset fonts and applies them to the labels, buttons and input fields; it
     * dereferences view fields, so it must run after initializeView.
     */
    private void setTypeface() {
        Typeface montserratMedium = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface montserratRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");

        getPhotoTextView.setTypeface(montserratMedium);
        infoTextView.setTypeface(montserratMedium);
        signUpFacebookTextView.setTypeface(montserratRegular);
        signUpGoogleTextView.setTypeface(montserratRegular);
        illDoItLaterButton.setTypeface(robotoRegular);
        signInButton.setTypeface(robotoRegular);
        Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface montserratRegular1 = Typeface.createFromAsset(this.getAssets(), "fonts/Montserrat-Regular.ttf");
        editTextFullname.setTypeface(montserratRegular1);
        editTextEmail.setTypeface(montserratRegular1);
        editTextPassword.setTypeface(montserratRegular1);
        textViewDob.setTypeface(montserratRegular1);

    }

   /**
    * Binds the image slider to its adapter; passing true lets the tab indicator refresh itself
    * whenever the adapter's data changes.
    */
   private void setImageAdapter() {
        viewPager.setAdapter(new SignUpOptionAdapter(SignUpOptionsActivity.this, imagesArrayList));
        circularTablayout.setupWithViewPager(viewPager, true);
    }

    /**
     * Get the bundle from previous Activity
     */
    private void getBundle() {
        // getStringExtra returns null when the extra is absent, and registerEvent then leaves both
        // the continue layout and the sign-in button as the layout declares them.
        signUpNetConnect = getIntent().getStringExtra(AppConstant.SIGNUP_CHECK_INTERNET);
    }

    /**
     * initialize the Views
     */
    private void initializeView() {
        signUpFacebookLinearlayout = findViewById(R.id.signUpFacebookLinearlayout);
        signUpGoogleLinearlayout = findViewById(R.id.signUpGoogleLinearlayout);
        continueLinearlayout = findViewById(R.id.continueLinearlayout);
        passwordLinearLayout = findViewById(R.id.passwordLinearLayout);
        linearLayoutFullname = findViewById(R.id.linearLayoutFullname);
        linearLayoutEmail = findViewById(R.id.linearLayoutEmail);
        linearLayoutDob = findViewById(R.id.linearLayoutDob);
        continueTextView = findViewById(R.id.continueTextView);
        getPhotoTextView = findViewById(R.id.getPhotoTextView);
        textViewDob = findViewById(R.id.textViewDob);
        termsTextView = findViewById(R.id.termsTextView);
        termsTextView1 = findViewById(R.id.termsTextView1);
        termsTextView2 = findViewById(R.id.termsTextView2);
        signUpFacebookTextView = findViewById(R.id.signUpFacebookTextView);
        signUpGoogleTextView = findViewById(R.id.signUpGoogleTextView);
        infoTextView = findViewById(R.id.infoTextView);
        signInButton = findViewById(R.id.signInButton);
        illDoItLaterButton = findViewById(R.id.illDoItLaterButton);
        viewPager = findViewById(R.id.viewPager);
        circularTablayout = findViewById(R.id.circularTablayout);
        createButton = findViewById(R.id.createButton);
        editTextFullname = findViewById(R.id.editTextFullname);
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        imageViewEye = findViewById(R.id.imageViewEye);
        // The calendar captures the current moment once; it seeds the picker fields below and
        // later serves as the date picker's maximum, so no date after this moment can be chosen.
        calendar = Calendar.getInstance();
        this.pickerYear = calendar.get(Calendar.YEAR);
        this.pickerMonth = calendar.get(Calendar.MONTH);
        this.pickerDay = calendar.get(Calendar.DAY_OF_MONTH);
        // A Handler created without arguments in onCreate binds to the main looper, so runnables
        // posted from login callbacks run on the UI thread.
        handler = new Handler();
    }


    /**
     * Click listener
     */
    private void addClickListener() {
        // Every registered view routes to the onClick switch below, which dispatches on the view
        // id; a view left out here never reaches its handler.
        signInButton.setOnClickListener(this);
        signUpGoogleLinearlayout.setOnClickListener(this);
        signUpFacebookLinearlayout.setOnClickListener(this);
        illDoItLaterButton.setOnClickListener(this);
        createButton.setOnClickListener(this);
        textViewDob.setOnClickListener(this);
        imageViewEye.setOnClickListener(this);
        termsTextView2.setOnClickListener(this);
        continueLinearlayout.setOnClickListener(this);
    }

    /**
     * Handle Event
     */
    private void registerEvent() {
        // A null or empty extra changes nothing. Any other value except INTERNET_CONNECTED shows
        // the continue layout and hides sign-in; for example, an extra of "offline" shows
        // continue, while INTERNET_CONNECTED shows sign-in and hides continue.
        try {
            if (signUpNetConnect != null && !signUpNetConnect.equals("")) {
                if (!signUpNetConnect.equals(AppConstant.INTERNET_CONNECTED)) {
                    continueLinearlayout.setVisibility(View.VISIBLE);
                    signInButton.setVisibility(View.GONE);
                } else {
                    continueLinearlayout.setVisibility(View.GONE);
                    signInButton.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Each case hands off to one handler; ids without a case fall to default and are ignored.
        switch (v.getId()) {
            case R.id.continueLinearlayout:
                handleContinue();
                break;
            case R.id.signInButton:
                handleSignInClick();
                break;
            case R.id.imageViewEye:
                handlePasswordVisibility();
                break;
            case R.id.termsTextView2:
                handleTermsAndService();
                break;
            case R.id.signUpFacebookLinearlayout:
                showFacebookLoginAlert();
                break;
            case R.id.signUpGoogleLinearlayout:
                // With no network, the Google row shows the no-network popup here and never starts
                // the Google flow.
                if (!DeviceManager.isNetworkAvailable()) {
                    AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login));
                } else {
                    handlSignGoogleClick();
                }
                break;
            case R.id.illDoItLaterButton:
                handleAnonymous();
                break;
            case R.id.createButton:
                handleSignUp();
                break;
            case R.id.textViewDob:
                handleDateofBirth();
                break;
            default:
                break;
        }
    }

    /**
     * I'LL DO IT LATER
     */
    private void handleAnonymous() {
        // When online, this sends an anonymous signup request behind a progress dialog; when
        // offline, it skips the request and goes straight to offline guest mode.
        if (DeviceManager.isNetworkAvailable()) {
            dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
            Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().anonymously().build().execute(new RequestListener<Void, SignupAnonymouslyError>() {
                @Override
                public void success(Void v) {
                    UiUtil.dismissDialog(dialog);
                    // Marks the session as an online anonymous guest: no pending elevation, not
                    // offline and no expired session, before the shared do-it-later navigation.
                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                    SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", false);
                    SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                    handleDoitLater();
                }

                @Override
                public void error(SignupAnonymouslyError e) {
                    // Each known error shows a toast through showCopilotErrorMsg, except
                    // ConnectivityError, which dismisses the dialog and falls back to offline
                    // guest mode, so a network failure during the request still lets the user in.
                    switch (e) {
                        case InvalidApplicationId:
                            showCopilotErrorMsg(e.name(), getString(R.string.str_invalid_application_id));
                            break;
                        case InvalidParameters:
                            showCopilotErrorMsg(e.name(), getString(R.string.str_invalid_parameters));
                            break;
                        case ConnectivityError:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.dismissDialog(dialog);
                                    handleOfflineMode();
                                }
                            });
                            break;
                        case GeneralError:
                            showCopilotErrorMsg(e.name(), getString(R.string.new_something_went_wrong));
                            break;
                    }
                }
            });
        } else {
            handleOfflineMode();
        }
    }

    /**
     * Flags the guest as offline and clears session expiry, then follows the same navigation as a
     * successful anonymous signup.
     */
    private void handleOfflineMode() {
        SharePreference.putBoolean(getBaseContext(), "IS_GUEST_USER_OFFLINE", true);
        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
        handleDoitLater();
    }

    /**
     * Marks the user as logged in through "do it later" and as a first-time user. If
     * KEY_PREF_FIRST_TIME_ONBOARDING reads false, it opens the terms screen, otherwise the main
     * screen, and finishAffinity closes this screen and those below it in the task so back cannot
     * return to sign-up.
     */
    private void handleDoitLater() {
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
        if (!SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING")) {
            Intent intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        } else {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        }
    }

    /**
     * Starts the Google login screen under the "googleSignIN" tag; of the listener callbacks, only
     * onLoginSuccess drives sign-in, and a fetch error is only printed.
     */
    private void handlSignGoogleClick() {
        if (DeviceManager.isNetworkAvailable()) {
            NewGoogleLoginActivity.startGoogleActivity("googleSignIN", SignUpOptionsActivity.this, new NewGoogleLoginActivity.GoogleAlbumFetchingListener() {
                @Override
                public void onAlbumFetchSuccessFromLocal(String albumId, ArrayList<Photo> photos) {

                }

                @Override
                public void onAlbumFetchSuccessFromServer(String albumId, ArrayList<Photo> photos) {

                }

                @Override
                public void onLoginSuccess(String accountId, String email, String displayName) {
                    // The progress dialog is posted through the main-thread handler so it is built
                    // on the UI thread whatever thread delivers this callback; the post runs
                    // later, so the dialog field is assigned after this method continues.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
                        }
                    });
                    SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
                    // These fields must be set before socialLogin runs, because
                    // setSocialLoginResponse reads them when the server replies.
                    userName = displayName;
                    socialLogin = "GoogleSocialLogin";
                    socialLoginRequest.setEmail(email);
                    socialLoginRequest.setName(displayName);
                    // The password is sent empty and login_with is "social"; the Facebook path in
                    // facOnPhotosSuccess builds the same request shape.
                    socialLoginRequest.setPassword("");
                    socialLoginRequest.setLogin_with("social");
                    socialLoginRequest.setPlatform("android");
                    socialLoginRequest.setApp_version_number(AppUtil.getAppVersion(getBaseContext()));
                    socialLogin(socialLoginRequest);
                }

                @Override
                public void onAlbumFetchError(Exception error) {
                    error.printStackTrace();
                }

                @Override
                public void onAlbumHasNextToken(String albumId, String nextToken) {

                }
            });
        } else {
            // Offline fallback for the Google flow; it shows the no-network popup with the
            // printer_busy drawable.
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.printer_busy, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login));
        }
    }

    /**
     * Shows a non-cancelable dialog with only an OK button. OK records IS_CONTINUE_CLICK, opens
     * the main screen and finishes only this activity, unlike the sign-up paths that call
     * finishAffinity.
     */
    private void handleContinue() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.str_no_internet));
        builder.setMessage(getString(R.string.str_to_continue_msg));
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                SharePreference.putBoolean(getBaseContext(), AppConstant.IS_CONTINUE_CLICK, true);
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finish();
            }
        });
        builder.show();
    }

    /**
     * Opens the login screen without finishing this one, so back returns to sign-up.
     */
    private void handleSignInClick() {
        Intent mIntent = new Intent(getBaseContext(), LoginActivity.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    /**
     * Opens the full sign-up screen with a bottom slide animation, leaving this screen on the back
     * stack.
     */
    private void handlSignUpClick() {
        Intent mIntent = new Intent(getBaseContext(), SignUpActivity.class);
        startActivity(mIntent);
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    /**
     * Launches the Facebook photo picker for a result under request code 66, the same code that
     * onActivityResult checks before reading albums.
     */
    private void showFacebookLoginAlert() {
        if (DeviceManager.isNetworkAvailable()) {
            startActivityForResult(new Intent(getBaseContext(), FacebookPhotoPickerActivity.class), 66);
        } else {
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login));
        }
    }


    /**
     * Both buttons share okListener, so that listener must use its which argument to tell OK from
     * Cancel.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        final AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), okListener)
                .setNegativeButton(getString(R.string.cancel), okListener)
                .create();
        // Button colours are set in onShow because AlertDialog creates its buttons only when it is
        // shown, and getButton would return null before that.
        alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLUE);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLUE);
            }
        });
        alertDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result under code 66 continues; the album list is read from the
        // FACEBOOK_ALBUMS extra with an unchecked cast and passed on with save set to false.
        if (resultCode == Activity.RESULT_OK && requestCode == 66) {
            handleFacebookLoginSuccess((ArrayList<Album>) intent.getSerializableExtra("FACEBOOK_ALBUMS"), false);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_ID_MULTIPLE_PERMISSIONS) {
            // grantResults can be empty when the request is interrupted, so its length is checked
            // before the first entry is read, and only that first permission decides whether
            // Google sign-in reruns.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                handlSignGoogleClick();
            }
        }
    }

    /**
     * Parsing facebook albums
     */
    private void handleFacebookLoginSuccess(ArrayList<Album> albums, boolean save) {
        // Shows a progress dialog, converts each Facebook Album into a PhoneAlbum, and hands both
        // lists to setFbData; a null or empty album list yields an empty PhoneAlbum list.
        handler.post(new Runnable() {
            @Override
            public void run() {
                dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);
            }
        });
        ArrayList<PhoneAlbum> phoneAlbumList = new ArrayList<>();
        if (albums != null && albums.size() > 0) {
            for (Album album :
                   albums) {
                PhoneAlbum phoneAlbum = new PhoneAlbum();
                // Long.parseLong throws NumberFormatException on a non-numeric album id, which
                // propagates out of this method.
                phoneAlbum.setId(Long.parseLong(album.getAlbumId()));
                phoneAlbum.setName(album.getAlbumName());
                phoneAlbum.setCount(album.getCount());
                phoneAlbum.setCoverUri("file://" + album.getCoverUri());
                phoneAlbumList.add(phoneAlbum);
            }
        }
        setFbData(albums, phoneAlbumList, null);
    }

    /**
     * Requests the photos of the first album once the Facebook agent is available
     */
    private void setFbData(ArrayList<Album> albums, ArrayList<PhoneAlbum> phoneAlbumList, Object nextAlbumObject) {
        // When the Facebook agent exists, the loop returns on its first pass, so only the first
        // album's photos are requested, and lastId is set first only if that album is also the
        // last. With 3 albums, it requests album 0 and leaves lastId unchanged; with 1 album, it
        // sets lastId and then requests. Photo results arrive in facOnPhotosSuccess because this
        // activity is passed as the callback.
        if (phoneAlbumList.size() > 0) {
            for (int i = 0; i < phoneAlbumList.size(); i++) {
                long albumId = phoneAlbumList.get(i).getId();
                if (i == phoneAlbumList.size() - 1) {
                    lastId = phoneAlbumList.get(phoneAlbumList.size() - 1).getId();
                }
                if (FacebookPhotoPickerActivity.mFacebookAgent != null) {
                    FacebookPhotoPickerActivity.mFacebookAgent.getPhotos(this, albumId, true);
                    return;
                }
            }
        }
    }

    /**
     * Converts the request model to JSON. If the conversion throws, the error is logged and
     * jsonRequest stays null, and the POST is still sent with no body.
     */
    private void socialLogin(SocialLoginRequest socialLoginRequest) {
        JSONObject jsonRequest = null;
        try {
            jsonRequest = ParseManager.prepareJsonRequest(socialLoginRequest);
        } catch (Exception e) {
            Log.e("Login Request", "error");
        }
        // Each call makes its own queue, and both listeners stop it once this single request
        // finishes, so no queue outlives its request.
        final RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonObjectRequest logInRequest = new JsonObjectRequest(
                Request.Method.POST,
                AppUrl.BASE_URL + AppUrl.NEW_SIGN_UP_URL,
                jsonRequest,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject mSignUpResponse) {
                        // A null response skips parsing but still dismisses the dialog; a parsing
                        // exception is printed, and navigation does not happen.
                        if (mSignUpResponse != null) {
                            try {
                                SocialLoginResponse socialLoginResponse = (SocialLoginResponse) ParseManager.prepareWebServiceResponseObject(SocialLoginResponse.class, mSignUpResponse.toString());
                                setSocialLoginResponse(socialLoginResponse);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        UiUtil.dismissDialog(dialog);
                        requestQueue.stop();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // VolleyErrorHandler turns the failure into a user message; concatenating
                        // "" makes the toast text a String even when the message is null.
                        String message = new VolleyErrorHandler().
                                getErrorMessage(error, SignUpOptionsActivity.this);
                        Toast.makeText(getApplicationContext(), message + "", Toast.LENGTH_SHORT).show();
                        UiUtil.dismissDialog(dialog);
                        requestQueue.stop();
                    }
                });
        requestQueue.add(logInRequest);
    }

    /**
     * Only response_code 200 counts as success, and any other code toasts the server's message. On
     * success it writes the login and first-run flags, then stores the social status under the
     * Facebook key when socialLogin is "FBSocialLogin" and under the Google key otherwise. A null
     * response does nothing.
     */
    private void setSocialLoginResponse(SocialLoginResponse mSocialLoginResponse) {
        if (mSocialLoginResponse != null) {
            if (mSocialLoginResponse.getResponse_code() == 200) {
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
                SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
                SharePreference.putBoolean(getApplicationContext(), "KEY_PRINT_FIRST_TIME", true);
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
                SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY", false);
                SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", userName);
                SharePreference.putdata(getApplicationContext(), "SOCIAL_LOGIN_STATUS", socialLogin);
                if (socialLogin.equals("FBSocialLogin")) {
                    SharePreference.putdata(getApplicationContext(), "SOCIAL_SETTINGS_FB_LOGIN_STATUS", "FBSocialLogin");
                } else {
                    SharePreference.putdata(getApplicationContext(), "SOCIAL_SETTINGS_GOOGLE_LOGIN_STATUS", "GoogleSocialLogin");
                }
                handlePhotoEditScreen();
            } else {
                Toast.makeText(this, mSocialLoginResponse.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * If KEY_PREF_FIRST_TIME_ONBOARDING reads false, it opens onboarding, otherwise the main
     * screen; both branches finish this task's affinity stack.
     */
    private void handlePhotoEditScreen() {
        if (!SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING")) {
            Intent intent = new Intent(getBaseContext(), OnBoardingActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        } else {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        }
    }

    @Override
    public void facOnPhotosSuccess(ArrayList<Photo> photoList, boolean hasNext, long lastKey) {
        // The photo list, hasNext and lastKey are not read; this callback only triggers the
        // Facebook sign-in, using the stored Facebook email and name, and makes no request when
        // that email is empty.
        if (!AppUtil.isStringEmpty(InstagramPhotoPicker.getFBEmail(getBaseContext()))) {
            SocialLoginRequest socialLoginRequest = new SocialLoginRequest();
            userName = InstagramPhotoPicker.getFbUserName(getBaseContext());
            // Set before the request so setSocialLoginResponse writes the Facebook status key.
            socialLogin = "FBSocialLogin";
            socialLoginRequest.setEmail(InstagramPhotoPicker.getFBEmail(getBaseContext()));
            socialLoginRequest.setName(userName);
            socialLoginRequest.setPassword("");
            socialLoginRequest.setLogin_with("social");
            socialLoginRequest.setPlatform("android");
            socialLoginRequest.setApp_version_number(AppUtil.getAppVersion(getBaseContext()));
            socialLogin(socialLoginRequest);
        }
    }

    @Override
    public void facOnCancel() {

    }

    @Override
    public void facOnError(Exception e) {

    }

    private void showCopilotErrorMsg(final String errorName, final String errorMsg) {
        // Runs on the UI thread so Copilot error callbacks can call it from any thread; it
        // dismisses the current dialog, logs the error enum's name and toasts the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.dismissDialog(dialog);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(errorName));
                Toast.makeText(SignUpOptionsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Fetch the password policy rules
     */
    private void authenticatePassword(final String key) {
        // key is "" when called from onCreate, which only caches the rules, and "isFromSignUP"
        // when called from handleSignUp. The list is assigned on the UI thread before handleSignUp
        // can read it.
        Copilot.getInstance().Manage.CopilotConnect.App.fetchPasswordPolicyConfiguration().build().execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
            @Override
            public void success(final List<PasswordRule> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        passwordList = response;
                        // handleSignUp is re-entered only for a non-empty list; with an empty list
                        // it would call this fetch again, so the check stops that loop.
                        if (key.equals("isFromSignUP") && !AppUtil.isCollectionEmpty(response)) {
                            /* Handle Signup */
                            handleSignUp();
                        }
                    }
                });
            }

            @Override
            public void error(FetchPasswordRulesPolicyError e) {
                // Failures are shown only when sign-up triggered the fetch; the fetch started in
                // onCreate fails silently.
                if (key.equals("isFromSignUP")) {
                    showCopilotErrorMsg(e.name(), getString(R.string.new_something_went_wrong));
                }
                switch (e) {
                    case ConnectivityError:
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });

                        break;
                    default:
                        break;
                }
            }
        });
    }

    /*
     * Re-evaluate the sign-up button whenever a field changes
     */

    private void checkForEditTextField() {
        // Adds the same watcher to name, password, email and date of birth, so any edit rechecks
        // the create button; a change to the date of birth reruns the check even though that field
        // is not one of its conditions.
        editTextFullname.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        editTextPassword.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        editTextEmail.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
        textViewDob.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                enableDisableSignUpButton();
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
            }
        });
    }

    private void enableDisableSignUpButton() {
        // The create button enables only when name, email and password are all non-empty. This is
        // a presence check only; the full rules run in handleSignUp.
        if (!AppUtil.isStringEmpty(editTextFullname.getText().toString())
                && !AppUtil.isStringEmpty(editTextEmail.getText().toString())
                && !AppUtil.isStringEmpty(editTextPassword.getText().toString())) {
            createButton.setEnabled(true);
        } else {
            createButton.setEnabled(false);
        }
    }

    private void enableDisableEditText() {
        /*Full name*/
        editTextFullname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextFullname.setCursorVisible(true);
                editTextFullname.setHintTextColor(getResources().getColor(R.color.color_white));
                editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
                textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));
                return false;
            }
        });
        /*Email*/
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextEmail.setCursorVisible(true);
                editTextEmail.setHintTextColor(getResources().getColor(R.color.color_white));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));
                textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));
                return false;
            }
        });
        /* Password */
        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                editTextPassword.setCursorVisible(true);
                editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.color_white));
                editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));
                return false;
            }
        });
    }

    private void handlePasswordVisibility() {
        // A null transformation shows the password as plain text, and a new
        // PasswordTransformationMethod masks it again; the eye icon changes to match the new
        // state.
        if (isPasswordHidden) {
            isPasswordHidden = false;
            editTextPassword.setTransformationMethod(null);
            imageViewEye.setImageResource(R.drawable.ic_eye);
        } else {
            isPasswordHidden = true;
            editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
            imageViewEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Moves the cursor back to the end of the text after the display mode switches.
        editTextPassword.setSelection(editTextPassword.length());
    }

    private void handleSignUp() {
        // With no network, it shows a popup. With an empty passwordList, it refetches the policy
        // and returns here from that callback. Otherwise it validates the name as typed and the
        // trimmed email and password against the rules, and a non-null ValidationError is toasted
        // without sending any request.
        if (DeviceManager.isNetworkAvailable()) {
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                ValidationError error = ValidationManager.validateRegistrationCredentials(editTextFullname.getText().toString(), editTextEmail.getText().toString().trim(),
                        editTextPassword.getText().toString().trim(), passwordList);
                if (error != null) {
                    Toast.makeText(this, error.getValidationMessage(), Toast.LENGTH_SHORT).show();
                } else {
                    Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
                    // Splits the trimmed name at the first whitespace run. "Ann Marie Lee" gives
                    // first name "Ann" and last name "Marie Lee"; "Ann" gives last name "".
                    // "Ann\tLee" has no space, so the whole string becomes the first name. Because
                    // the name is trimmed and contains a space, the split has at least two parts,
                    // so index 1 exists.
                    String name = editTextFullname.getText().toString().trim();
                    String firstName = name;
                    String lastName = "";
                    if (name.contains(" ")) {
                        String[] strParts = name.split("\\s+");
                        firstName = strParts[0] != null ? strParts[0] : "";
                        if (strParts[1] != null) {
                            lastName = name.substring(strParts[0].length()).trim();
                        }
                    }
                    // The progress dialog is shown once validation passes, before either request,
                    // and every success and error path below dismisses it.
                    dialog = UiUtil.showProgressDialog(SignUpOptionsActivity.this);

                    // When USER_ELEVATE reads true, the current anonymous user is upgraded to an
                    // email and password account; otherwise a new account is created. Both
                    // requests use the same trimmed credentials and name parts.
                    if (SharePreference.getBoolean(getBaseContext(), "USER_ELEVATE")) {
                        Copilot.getInstance().Manage.CopilotConnect.User.elevateAnonymousUser().withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim(),
                                firstName, lastName).build().execute(new RequestListener<Void, ElevateAnonymousUserError>() {
                            @Override
                            public void success(Void v) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiUtil.dismissDialog(dialog);
                                        // Clears the pending elevation and sets
                                        // IS_SUCCESSFULLY_ELEVATED true, which later sends the
                                        // user to the main screen instead of the terms screen.
                                        SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                                        SharePreference.putBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", true);
                                        Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                                        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                        callApproveTermsOfUseApi();
                                    }
                                });
                            }

                            @Override
                            public void error(ElevateAnonymousUserError e) {
                                // Each elevation error maps to its own message;
                                // someThingWrongToast dismisses the dialog and logs the error
                                // name.
                                switch (e) {
                                    case CannotElevateANonAnonymousUser:
                                        someThingWrongToast(e.name(), getString(R.string.str_cannot_elevate));
                                        break;
                                    case InvalidEmail:
                                        someThingWrongToast(e.name(), getString(R.string.str_invalid_email));
                                        break;
                                    case PasswordPolicyViolation:
                                        someThingWrongToast(e.name(), getString(R.string.str_password_error));
                                        break;
                                    case UserAlreadyExists:
                                        someThingWrongToast(e.name(), getString(R.string.str_user_already_exists));
                                        break;
                                    case InvalidParameters:
                                        someThingWrongToast(e.name(), getString(R.string.str_invalid_parameters));
                                        break;
                                    case RequiresRelogin:
                                        someThingWrongToast(e.name(), getString(R.string.str_requires_re_login));
                                        break;
                                    case ConnectivityError:
                                        someThingWrongToast(e.name(), getString(R.string.please_connect_to_internet));
                                        break;
                                    case GeneralError:
                                        someThingWrongToast(e.name(), getString(R.string.new_something_went_wrong));
                                        break;
                                }
                            }
                        });
                    } else {
                        Copilot.getInstance().Manage.CopilotConnect.Auth.signup().withNoGdprConsentRequired().withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim(),
                                firstName, lastName).build().execute(new RequestListener<Void, SignupError>() {
                            @Override
                            public void success(Void v) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiUtil.dismissDialog(dialog);
                                        // IS_SUCCESSFULLY_ELEVATED false sends a fresh account to
                                        // the terms screen later. If a date of birth was chosen,
                                        // its displayed dd-MMM-yyyy text goes into a custom signup
                                        // event; otherwise a plain signup event is logged.
                                        SharePreference.putBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", false);
                                        if (!AppUtil.isStringEmpty(textViewDob.getText().toString())) {
                                            Copilot.getInstance().Report.logEvent(new SignupCustomAnalyticsEvent(textViewDob.getText().toString()));
                                        } else {
                                            Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                        }
                                        SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                        callApproveTermsOfUseApi();
                                    }
                                });
                            }

                            @Override
                            public void error(SignupError e) {
                                // Same mapping pattern as the elevation errors, with
                                // InvalidApplicationId in place of the elevation-specific cases.
                                switch (e) {
                                    case InvalidApplicationId:
                                        someThingWrongToast(e.name(), getString(R.string.str_invalid_application_id));
                                        break;
                                    case InvalidEmail:
                                        someThingWrongToast(e.name(), getString(R.string.str_invalid_email));
                                        break;
                                    case InvalidParameters:
                                        someThingWrongToast(e.name(), getString(R.string.str_invalid_parameters));
                                        break;
                                    case UserAlreadyExists:
                                        someThingWrongToast(e.name(), getString(R.string.str_user_already_exists));
                                        break;
                                    case PasswordPolicyViolation:
                                        someThingWrongToast(e.name(), getString(R.string.str_password_error));
                                        break;
                                    case ConnectivityError:
                                        someThingWrongToast(e.name(), getString(R.string.please_connect_to_internet));
                                        break;
                                    case GeneralError:
                                        someThingWrongToast(e.name(), getString(R.string.new_something_went_wrong));
                                        break;
                                }
                            }
                        });
                    }
                }
            } else {
                authenticatePassword("isFromSignUP");
            }
        } else {
            AppUtil.showErrorMsgPopUP(SignUpOptionsActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_signup));
        }
    }

    /**
     * Approve Terms of Use
     */
    private void callApproveTermsOfUseApi() {
        // Approves terms version "1.0" and logs the same string on success. Success, failure and
        // being offline all continue to setSignUpResponse, so a failed approval never blocks
        // navigation.
        if (DeviceManager.isNetworkAvailable()) {
            Copilot.getInstance().Manage.CopilotConnect.User.updateMe().approveTermsOfUse("1.0").build().execute(new RequestListener<Void, ApproveTermsOfUseError>() {
                @Override
                public void success(Void v) {
                    Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent("1.0"));
                    setSignUpResponse();
                }

                @Override
                public void error(ApproveTermsOfUseError e) {
                    setSignUpResponse();
                }
            });
        } else {
            /* no internet connection */
            setSignUpResponse();
        }
    }

    /**
     * Toast
     */
    public void someThingWrongToast(final String errorName, final String errorMsg) {
        // Posts to the UI thread because it is called from Copilot request callbacks; it dismisses
        // the current dialog, logs the error name and shows the message.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.dismissDialog(dialog);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(errorName));
                Toast.makeText(SignUpOptionsActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * signup redirect -
     */
    private void setSignUpResponse() {
        // Writes the registered-user flags: no do-it-later, logged in, first run, and first-time
        // overlay flags. KEY_PREF_FIRST_TIME is written true just before
        // handleSignUPPhotoEditScreen reads it.
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PRINT_FIRST_TIME", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_FILTER_OVERLAY", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY", false);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME", false);
        // Stores the name exactly as typed, without the trimming applied before the account
        // request.
        SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", editTextFullname.getText().toString());
        handleSignUPPhotoEditScreen();
    }

    /**
     * On first run, a user who was not elevated goes to the terms screen and an elevated user goes
     * to the main screen, both with finishAffinity. If the first-run flag reads false, the main
     * screen opens without finishing this one.
     */
    private void handleSignUPPhotoEditScreen() {
        if (SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME")) {
            if (!SharePreference.getBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED")) {
                Intent intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            } else {
                Intent intent = new Intent(getBaseContext(), MainActivity.class);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            }
        } else {
            Intent intent = new Intent(getBaseContext(), MainActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        }
    }

    private void handleDateofBirth() {
        /* Hide the edit field cursors and reset hint colours */
        editTextFullname.setCursorVisible(false);
        editTextEmail.setCursorVisible(false);
        editTextPassword.setCursorVisible(false);
        editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));
        editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
        editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
        textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));

        // The picker opens on the last chosen date or on today, and its maximum is the calendar
        // captured in initializeView.
        datePickerDialog = com.wdullaer.materialdatetimepicker.date.DatePickerDialog.newInstance(this, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.color_calendar_background));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");
    }

    @Override
    public void onDateSet(com.wdullaer.materialdatetimepicker.date.DatePickerDialog datePickerDialog, int year, int month, int day) {
        // The month is zero-based, like the Calendar.MONTH value that seeds the picker. The date
        // becomes year-shortMonth-day, is reformatted to yyyy-MM-dd for validation, and then to
        // dd-MMM-yyyy for display; if getMonthShortName(2) gives "Mar", then 2001, 2, 5 become
        // "2001-Mar-5", "2001-03-05" and "05-Mar-2001".
        String mDOB = year + "-" + AppUtil.getMonthShortName(month) + "-" + day;
        String formattedDOB = AppUtil.dateFormat(mDOB, "yyyy-MMM-d", "yyyy-MM-dd");
        // The picker fields are updated before validation, so even a rejected date becomes the
        // next date the picker opens on.
        pickerYear = year;
        pickerMonth = month;
        pickerDay = day;
        String dobValidationMessage = AppUtil.validateDate(this, formattedDOB);
        // An empty validation message means the date is accepted, and setting the text fires the
        // date-of-birth watcher; a rejected date is toasted and the previous text stays.
        if (AppUtil.isStringEmpty(dobValidationMessage)) {
            String localFormattedDOB = AppUtil.dateFormat(formattedDOB, "yyyy-MM-dd", "dd-MMM-yyyy");
            textViewDob.setText(localFormattedDOB);
        } else {
            Toast.makeText(this, dobValidationMessage, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Opens the legal screen without finishing this one or applying a transition, so back returns
     * to sign-up.
     */
    private void handleTermsAndService() {
        Intent mIntent = new Intent(getBaseContext(), LegalActivity.class);
        startActivity(mIntent);
    }

}
