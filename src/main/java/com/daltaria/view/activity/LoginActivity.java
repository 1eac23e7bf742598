/*
 * Runs the login screen: it collects an email and password, enables the login button only while
 * both fields have text, validates them, and signs in through Copilot's email/password auth. After
 * a successful sign-in it fetches the user profile, stores session flags and the display name in
 * SharePreference, then opens TermsAndConditionActivity or MainActivity. When the auth call
 * reports Unauthorized, the credentials are POSTed with Volley to the app's own login endpoint,
 * and its reply is shown in a VersionAlertDialog whose status number decides what
 * onPositiveButtonClick does. The progress dialog field is shared by every callback that ends a
 * login attempt, and the Volley queue is created lazily and stopped in onDestroy.
 */
package com.daltaria.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.analytics.predifined.LoggedInAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.model.enums.LoginError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.cyvotia.user.model.User;
import com.cyvotia.user.model.UserMeModel;
import com.cyvotia.user.model.enums.FetchMeError;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.R;
import com.daltaria.controller.dialog.VersionAlertDialog;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.helper.VolleyErrorHandler;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.manager.ValidationManager;
import com.daltaria.controller.model.ParseManager;
import com.daltaria.controller.model.SignInRequest;
import com.daltaria.controller.model.SignInResponse;
import com.daltaria.controller.util.AppConstant;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.UiUtil;
import com.daltaria.controller.util.ValidationError;
import com.daltaria.customevents.ErrorReportAnalyticsEvent;
import com.daltaria.customevents.LoginFailedAnalyticsEvent;
import com.daltaria.customevents.TapLoginEvent;

import org.json.JSONObject;

/**
 * Listens for clicks on its own views and for the buttons of VersionAlertDialog; every view field
 * is bound in initializeView and must not be used before it runs.
 */
public class LoginActivity extends ParentBaseActivity implements View.OnClickListener, VersionAlertDialog.VersionAlertDialogActionListener {
    private Button loginButton;
    /**
     * Tracks whether the password is masked; it starts true, so the first eye tap reveals the
     * text.
     */
    private boolean isPasswordHidden = true;
    private EditText editTextEmail, editTextPassword;
    private TextView textViewForgetPassword, textViewMainTitle, textViewSubTitle;
    private ImageView imageViewEye;
    private AppBarLayout appbarlayout;
    private LinearLayout linearLayoutBack, linearlayoutToolbar, linearLayoutEmail, linearLayoutPassword;
    /**
     * Progress dialog for the current login attempt; each login tap replaces it, and the success,
     * error and fallback callbacks dismiss it.
     */
    private Dialog dialog;
    /**
     * Created on the first fallback login and reused for later ones; onDestroy stops it and clears
     * the reference.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_activity);
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("login"));
        // Must run first, because every later setup step uses the view fields it assigns.
        initializeView();
        setTypeface();
        collapseToolbarAction();
        addClickListener();
        // Sets the button's starting state once; after this the text watchers below keep it
        // current on each edit.
        enableDisableLoginButton();
        checkForEditTextField1();
        checkForEditTextField();
    }

    private void initializeView() {
        editTextEmail = findViewById(R.id.editTextEmail);
        editTextPassword = findViewById(R.id.editTextPassword);
        loginButton = findViewById(R.id.loginButton);
        textViewForgetPassword = findViewById(R.id.textViewForgetPassword);
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        textViewSubTitle = findViewById(R.id.textViewSubTitle);
        imageViewEye = findViewById(R.id.imageViewEye);
        appbarlayout = findViewById(R.id.appbarlayout);
        linearLayoutBack = findViewById(R.id.linearLayoutBack);
        linearlayoutToolbar = findViewById(R.id.linearlayoutToolbar);
        linearLayoutEmail = findViewById(R.id.linearLayoutEmail);
        linearLayoutPassword = findViewById(R.id.linearLayoutPassword);
    }

    private void setTypeface() {
        Typeface mediumTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface regularTypeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        textViewMainTitle.setTypeface(mediumTypeface);
        textViewSubTitle.setTypeface(mediumTypeface);
        loginButton.setTypeface(mediumTypeface);
        editTextEmail.setTypeface(regularTypeface);
        editTextPassword.setTypeface(regularTypeface);
        textViewForgetPassword.setTypeface(regularTypeface);
    }

    private void addClickListener() {
        loginButton.setOnClickListener(this);
        textViewForgetPassword.setOnClickListener(this);
        imageViewEye.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    /**
     * Touch listeners highlight the container of the field being touched and grey out the other
     * one; returning false lets the EditText still take focus and place the cursor.
     */
    private void checkForEditTextField() {
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayoutEmail.setBackground(getDrawable(R.drawable.login_edit_text_background));
                linearLayoutPassword.setBackground(getDrawable(R.drawable.login_edit_disable_background));
                // Only the email field turns its cursor on here; the password listener leaves the
                // cursor as it is.
                editTextEmail.setCursorVisible(true);
                editTextEmail.setHintTextColor(getResources().getColor(R.color.color_white));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
                return false;
            }
        });

        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayoutEmail.setBackground(getDrawable(R.drawable.login_edit_disable_background));
                linearLayoutPassword.setBackground(getDrawable(R.drawable.login_edit_text_background));
                editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.color_white));
                return false;
            }
        });
    }

    private void enableDisableLoginButton() {
        if (!AppUtil.isStringEmpty(editTextEmail.getText().toString()) && !AppUtil.isStringEmpty(editTextPassword.getText().toString())) {
            loginButton.setEnabled(true);
            loginButton.setBackground(getResources().getDrawable(R.drawable.background_white_button));
        } else {
            loginButton.setEnabled(false);
            loginButton.setBackground(getResources().getDrawable(R.drawable.signup_create_button_background));
        }
    }

    private void checkForEditTextField1() {
        // afterTextChanged on either field re-runs the enable check, so clearing one field
        // disables the button again.
        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableLoginButton();
            }
        });

        editTextPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                enableDisableLoginButton();
            }
        });
    }

    private void collapseToolbarAction() {
        // verticalOffset runs from 0 when fully expanded down to minus the total scroll range when
        // fully collapsed; for a range of 300, an offset of -300 gives 300 + -300 = 0, which is
        // the collapsed case.
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            // -1 marks that the scroll range has not been read yet; it is read once, on the first
            // offset callback.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // When collapsed, the subtitle takes the place of the main title.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewSubTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                    textViewMainTitle.setVisibility(View.VISIBLE);
                } else {
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // The four ids handled here are the four views registered in addClickListener; any other
        // id is ignored.
        switch (v.getId()) {
            case R.id.loginButton:
                handleLoginClick();
                break;
            case R.id.textViewForgetPassword:
                handleForgotPasswordClick();
                break;
            case R.id.imageViewEye:
                handlePasswordVisibility();
                break;
            case R.id.linearLayoutBack:
                handleBackPress();
                break;
            default:
                break;
        }
    }

    private void handleBackPress() {
        onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers and drops the reference, so that Volley work started by
        // loginApi ends with the activity.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }

    private void handleLoginClick() {
        // Without a network the user gets a popup and neither validation nor login runs.
        if (DeviceManager.isNetworkAvailable()) {
            // Validation uses the raw text, while the auth call below sends both fields trimmed.
            ValidationError validationError = ValidationManager.validateLoginCredentials(editTextEmail.getText().toString(), editTextPassword.getText().toString());
            if (validationError != null) {
                Toast.makeText(this, validationError.getValidationMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // The progress dialog is shown only after validation passes, so the early return above
            // leaves no dialog to dismiss.
            dialog = UiUtil.showProgressDialog(LoginActivity.this);
            Copilot.getInstance().Report.logEvent(new TapLoginEvent());
            Copilot.getInstance()
                    .Manage
                    .CopilotConnect
                    .Auth
                    .login().withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim())
                    .build()
                    .execute(new RequestListener<Void, LoginError>() {
                        @Override
                        public void success(Void result) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.dismissDialog(dialog);
                                    // USER_ELEVATE is reset before the profile fetch starts.
                                    SharePreference.putBoolean(getBaseContext(), "USER_ELEVATE", false);
                                    Copilot.getInstance().Report.logEvent(new LoggedInAnalyticsEvent());
                                    try {
                                        // fetchMe runs asynchronously, so this catch only covers
                                        // exceptions thrown while building or starting the call;
                                        // IS_LOGIN_SESSION_EXPIRED is cleared right after it
                                        // starts, without waiting for the fetch to finish.
                                        callCopilotFetchUserApi();
                                    } catch (Exception e) {
                                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "login"));
                                        e.printStackTrace();
                                    }
                                    SharePreference.putBoolean(getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                }
                            });
                        }

                        @Override
                        public void error(LoginError loginError) {
                            // Each handled error decides on its own whether to dismiss the dialog
                            // and what to tell the user; values not listed fall to the default and
                            // do nothing here.
                            switch (loginError) {
                                case InvalidParameters:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorMessage(getString(R.string.str_invalid_parameters));
                                        }
                                    });
                                    break;
                                // An account marked for deletion only logs a failed login and
                                // dismisses the dialog; no message is shown.
                                case MarkedForDeletion:
                                    Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
                                    UiUtil.dismissDialog(dialog);
                                    break;
                                // showErrorMessage dismisses the dialog, logs the failure and
                                // shows a toast.
                                case GeneralError:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            showErrorMessage(getString(R.string.new_something_went_wrong));
                                        }
                                    });
                                    break;
                                case ConnectivityError:
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            UiUtil.dismissDialog(dialog);
                                            Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
                                            // Connectivity errors get a dialog instead of the
                                            // toast used for the other errors.
                                            Global.showDialog(LoginActivity.this, getString(R.string.new_no_internet_desc_buy_paper));
                                        }
                                    });
                                    break;
                                case Unauthorized:
                                    // Fall back to the app's own login endpoint
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The progress dialog stays open here; loginApi's
                                            // response and error listeners dismiss it. The email
                                            // is trimmed but the password is sent exactly as
                                            // typed.
                                            SignInRequest signInRequest = new SignInRequest();
                                            signInRequest.setEmail(editTextEmail.getText().toString().trim());
                                            signInRequest.setPassword(editTextPassword.getText().toString());
                                            loginApi(signInRequest);
                                            Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(loginError.name()));
                                        }
                                    });
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
        } else {
            // Shown for the offline case before any request is made.
            AppUtil.showErrorMsgPopUP(this, R.drawable.no_network,
                    getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_login));
        }
    }

    /**
     * Callers invoke it from runOnUiThread, since it touches the dialog and shows a toast.
     */
    private void showErrorMessage(String message) {
        UiUtil.dismissDialog(dialog);
        Copilot.getInstance().Report.logEvent(new LoginFailedAnalyticsEvent());
        Toast.makeText(LoginActivity.this, message, Toast.LENGTH_SHORT).show();
    }

    private void loginApi(SignInRequest signInRequest) {
        JSONObject jsonObject = null;
        // If serialization throws, jsonObject stays null and the request below is still built and
        // sent with it.
        try {
            jsonObject = ParseManager.prepareJsonRequest(signInRequest);
        } catch (Exception e) {
            Log.e("Login Request", "error");
        }

        // POSTs to AppUrl.BASE_URL + AppUrl.NEW_LOGIN_URL; Volley delivers both listeners on the
        // main thread, so these callbacks update the UI directly.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, AppUrl.BASE_URL + AppUrl.NEW_LOGIN_URL, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                // A null body skips parsing, but the dialog is still dismissed below. Parse
                // failures are logged, and the user sees a message.
                if (jsonObject != null) {
                    try {
                        // Any exception from parsing or from checkStatusAndShowDialog lands in the
                        // catch below, which logs an analytics error and shows a generic toast.
                        SignInResponse signInResponse = (SignInResponse) ParseManager.prepareWebServiceResponseObject(SignInResponse.class, jsonObject.toString());
                        checkStatusAndShowDialog(signInResponse);
                        UiUtil.dismissDialog(dialog);
                    } catch (Exception e) {
                        Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "login"));
                        e.printStackTrace();
                        Toast.makeText(LoginActivity.this, getString(R.string.new_something_went_wrong), Toast.LENGTH_SHORT).show();
                    }
                }
                // Runs on every response path, including a null body or a caught exception; on
                // success the dialog was already dismissed just above.
                UiUtil.dismissDialog(dialog);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // After VolleyErrorHandler handles the error, an alert with status 6 asks the user
                // to sign up again; a positive click then goes to SignUpOptionsActivity.
                new VolleyErrorHandler().getErrorMessage(volleyError, LoginActivity.this);
                versionAlertDialog(true, 6, getString(R.string.alert), getString(R.string.str_signup_again));
                UiUtil.dismissDialog(dialog);
            }
        });
        // One queue is reused across fallback attempts instead of creating a new one per request.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        requestQueue.add(jsonObjectRequest);
    }

    private void checkStatusAndShowDialog(SignInResponse signInResponse) {
        // A status equal to AppConstant.SIGN_STATUS shows the server message in a dialog with
        // status 5, whose positive button does nothing. Any other status shows the privacy-policy
        // popup, which is given both input fields. A null status throws here and is caught in
        // onResponse.
        if (signInResponse.getStatus().equals(AppConstant.SIGN_STATUS)) {
            versionAlertDialog(true, 5, getString(R.string.alert), signInResponse.getMessage());
        } else {
            AppUtil.showPrintingErrorMsgPopUP(this, R.drawable.went_wrong, getString(R.string.str_dear_customer), getString(R.string.str_update_privacy_msg), Global.errorCode, "PRIVACY_POLICY_UPDATE", editTextEmail, editTextPassword);
        }
    }

    /**
     * param comes back as the status argument of onPositiveButtonClick; so far 5 and 6 are used.
     */
    private void versionAlertDialog(boolean cancellable, int param, String title, String message) {
        VersionAlertDialog versionAlertDialog = new VersionAlertDialog();
        // The instance created just above is replaced by the one getInstance returns, and only
        // that one is shown.
        versionAlertDialog = VersionAlertDialog.getInstance(this, cancellable, title, message, getString(R.string.ok), getString(R.string.cancel), param);
        versionAlertDialog.show(getFragmentManager(), "dialog");
    }

    /**
     * Called from the fetchMe success callback; it sets the login and first-time flags, stores the
     * name and then navigates.
     */
    private void setLoginResponse(User userIno) {
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PRINT_FIRST_TIME", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);

        String firstName = "";
        String lastName = "";

        // Each name part is stored only when non-empty, otherwise as an empty string, so a first
        // name of "Ana" with no last name is saved as "Ana " and no names at all as a single
        // space.
        if (!AppUtil.isStringEmpty(userIno.getUserInfo().getFirstName())) {
            firstName = userIno.getUserInfo().getFirstName();
        }
        if (!AppUtil.isStringEmpty(userIno.getUserInfo().getLastName())) {
            lastName = userIno.getUserInfo().getLastName();
        }

        SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", firstName + " " + lastName);
        handlePhotoEditScreen();
    }

    /**
     * KEY_PREF_I_LL_DO_IT_LATER is reset on every login; the user goes to the terms screen while
     * KEY_PREF_FIRST_TIME_ONBOARDING reads false and to MainActivity otherwise.
     */
    private void handlePhotoEditScreen() {
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
        if (!SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME_ONBOARDING")) {
            Intent intent = new Intent(getBaseContext(), TermsAndConditionActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            // finishAffinity closes this activity and those below it in the task, so Back cannot
            // return to the login screen.
            finishAffinity();
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
            finishAffinity();
        }
    }

    private void handleForgotPasswordClick() {
        // The login screen is not finished here, so Back from the forgot-password screen returns
        // to it.
        Intent intent = new Intent(getBaseContext(), ForgetPasswordActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
    }

    private void handlePasswordVisibility() {
        if (isPasswordHidden) {
            isPasswordHidden = false;
            // A null transformation method shows the password as plain text; a
            // PasswordTransformationMethod masks it again.
            editTextPassword.setTransformationMethod(null);
            imageViewEye.setImageResource(R.drawable.ic_eye);
        } else {
            isPasswordHidden = true;
            editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
            imageViewEye.setImageResource(R.drawable.ic_eye_disabled);
        }
        // Puts the cursor at the end after the transformation changes, so further typing continues
        // after the existing text.
        editTextPassword.setSelection(editTextPassword.length());
    }

    /**
     * Navigation happens only when fetchMe succeeds with a non-null model and user. On a fetchMe
     * error a message is shown, and the user stays on this screen with the progress dialog already
     * dismissed.
     */
    private void callCopilotFetchUserApi() {
        // The success callback calls setLoginResponse directly, while the error callback posts its
        // toast with runOnUiThread.
        Copilot.getInstance().Manage.CopilotConnect.User.fetchMe()
                .build()
                .execute(new RequestListener<UserMeModel, FetchMeError>() {
                    @Override
                    public void success(UserMeModel userInfo) {
                        // If the model or its user is null, nothing happens: no navigation and no
                        // message.
                        if (userInfo != null) {
                            User user = userInfo.getUser();
                            if (user != null) {
                                setLoginResponse(user);
                            }
                        }
                    }

                    @Override
                    public void error(FetchMeError error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(LoginActivity.this, getString(R.string.new_something_went_wrong), Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
    }

    @Override
    public void onPositiveButtonClick(int status) {
        // Status 5 comes from the SIGN_STATUS dialog and is ignored. Any other status, so far only
        // 6 from a Volley error, opens SignUpOptionsActivity, closes the task's activities below
        // it and clears both fields.
        if (status != 5) {
            Intent intent = new Intent(this, SignUpOptionsActivity.class);
            startActivity(intent);
            finishAffinity();
            editTextPassword.setText("");
            editTextEmail.setText("");
        }
    }

    /**
     * The negative button does nothing for either status, and the user stays on the login screen.
     */
    @Override
    public void onNegativeButtonClick() {

    }
}
