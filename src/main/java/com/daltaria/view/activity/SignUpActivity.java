/*
 * Collects a full name, email, password and optional birth date, then either creates a new account
 * or upgrades the current anonymous user through the Copilot SDK, chosen by a stored USER_ELEVATE
 * flag. Password rules are fetched when the screen opens, and fetched again on a Create tap if
 * none are held, because local validation needs them. A successful account call leads to the terms
 * approval, then to stored login flags, then to the next screen: account call,
 * callApproveTermsOfUseApi, setSignUpResponse, handlePhotoEditScreen. SDK callbacks post their UI
 * work with runOnUiThread, and failures go through someThingWrongToast, which closes the progress
 * dialog, logs the error code and shows a message.
 */
package com.daltaria.view.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.cyvotia.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.cyvotia.analytics.predifined.SignupAnalyticsEvent;
import com.cyvotia.analytics.predifined.SuccessfulElevateAnonymousAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.authentication.model.enums.ElevateAnonymousUserError;
import com.cyvotia.authentication.model.enums.FetchPasswordRulesPolicyError;
import com.cyvotia.authentication.model.enums.SignupError;
import com.cyvotia.authentication.model.validation.PasswordRule;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.manager.ValidationManager;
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

/**
 * Serves as its own click listener and date listener, so onClick dispatches on the view id and
 * onDateSet receives the picked date.
 */
public class SignUpActivity extends ParentBaseActivity implements View.OnClickListener, DatePickerDialog.OnDateSetListener {

    private Button createButton;
    private EditText editTextFullname, editTextEmail, editTextPassword;
    private TextView textViewMainTitle, textViewSubTitle, termsTextView, termsTextView1, termsTextView2, textViewDob;
    private AppBarLayout appbarlayout;
    private ImageView imageViewEye;
    private View scollDummyView;
    private LinearLayout nesetedLinearlayout, linearLayoutBack, passwordLinearLayout, linearLayoutFullname, linearLayoutDob, linearLayoutEmail;
    /**
     * Starts true to match the masked start state of the password field, so the first eye tap
     * reveals the text.
     */
    private boolean isPasswordHidden = true;
    private Dialog dialog;
    /**
     * Holds the server password rules. It stays empty until a fetch succeeds, and handleSignUp
     * treats an empty list as a reason to fetch again instead of validating.
     */
    private List<PasswordRule> passwordList = new ArrayList<>();
    private DatePickerDialog datePickerDialog;
    /**
     * Captured once in initializeView. It seeds the picker's first date and is also the latest
     * date the picker allows.
     */
    private Calendar calendar;
    /**
     * Holds the last date chosen in the picker, so reopening the picker starts there. These are
     * set even when the chosen date then fails validation.
     */
    private int pickerYear, pickerMonth, pickerDay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_up_activity);
        // Must run first, since every later step dereferences the view fields it fills.
        initializeView();
        setTypeface();
        enableDisableEditText();
        checkForEditTextField();
        // Runs once before any typing so that the button starts disabled, with its disabled
        // background, while the fields are empty.
        enableDisableSignUpButton();
        addClickListener();
        collapseToolbarAction();
        // Prefetches the password rules. The empty marker means a successful fetch only stores the
        // list and does not start a sign-up.
        authenticatePassword("");
    }

    /**
     * Fetches the password rules asynchronously and stores them on the UI thread. Passing
     * "isFromSignUP" makes a successful, non-empty result call handleSignUp again, which then
     * finds the list filled and goes on to validation. An empty result ends quietly, so a tap that
     * started the fetch shows nothing.
     */
    private void authenticatePassword(String isFromSignUP) {
        Copilot.getInstance().Manage.CopilotConnect.App.fetchPasswordPolicyConfiguration().build().execute(new RequestListener<List<PasswordRule>, FetchPasswordRulesPolicyError>() {
            @Override
            public void success(List<PasswordRule> response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        passwordList = response;
                        // equals is called on the marker itself, so it must not be null; both
                        // callers pass a literal.
                        if (isFromSignUP.equals("isFromSignUP") && !AppUtil.isCollectionEmpty(response)) {
                            handleSignUp();
                        }
                    }
                });

            }

            @Override
            public void error(FetchPasswordRulesPolicyError e) {
                // Only ConnectivityError shows a popup. Any other error leaves passwordList as it
                // was and, after a Create tap, shows a toast.
                switch (e) {
                    case ConnectivityError: {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppUtil.showErrorMsgPopUP(SignUpActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_signup));
                            }
                        });
                        break;
                    }
                    default:
                        if (isFromSignUP.equals("isFromSignUP")) {
                            someThingWrongToast(e.name(), getString(R.string.new_something_went_wrong));
                        }
                        break;
                }
            }
        });
    }

    /**
     * Touching a field gives its container the active background and greys the others; the
     * birth-date row is handled in handleDateofBirth instead.
     */
    private void enableDisableEditText() {


        editTextFullname.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayoutFullname.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_text_background));
                linearLayoutEmail.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                passwordLinearLayout.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                linearLayoutDob.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));

                editTextFullname.setCursorVisible(true);
                editTextFullname.setHintTextColor(getResources().getColor(R.color.color_white));

                editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
                textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));
                // Returning false leaves the touch unconsumed, so the EditText still handles it
                // normally, taking focus and placing the cursor.
                return false;
            }
        });
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayoutFullname.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                linearLayoutEmail.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_text_background));
                passwordLinearLayout.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                linearLayoutDob.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));

                editTextEmail.setCursorVisible(true);
                editTextEmail.setHintTextColor(getResources().getColor(R.color.color_white));

                editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));
                textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));
                return false;
            }
        });
        editTextPassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                linearLayoutFullname.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                linearLayoutEmail.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));
                passwordLinearLayout.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_text_background));
                linearLayoutDob.setBackground(ContextCompat.getDrawable(getBaseContext(), R.drawable.login_edit_disable_background));

                editTextPassword.setCursorVisible(true);
                editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
                editTextPassword.setHintTextColor(getResources().getColor(R.color.color_white));
                editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));

                return false;
            }
        });

    }

    private void initializeView() {
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
        scollDummyView = findViewById(R.id.scollDummyView);
        editTextFullname = (EditText) findViewById(R.id.editTextFullname);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        textViewDob = (TextView) findViewById(R.id.textViewDob);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        termsTextView = (TextView) findViewById(R.id.termsTextView);
        termsTextView1 = (TextView) findViewById(R.id.termsTextView1);
        termsTextView2 = (TextView) findViewById(R.id.termsTextView2);
        createButton = (Button) findViewById(R.id.createButton);
        nesetedLinearlayout = (LinearLayout) findViewById(R.id.nesetedLinearlayout);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        passwordLinearLayout = (LinearLayout) findViewById(R.id.passwordLinearLayout);
        linearLayoutFullname = (LinearLayout) findViewById(R.id.linearLayoutFullname);
        linearLayoutEmail = (LinearLayout) findViewById(R.id.linearLayoutEmail);
        linearLayoutDob = (LinearLayout) findViewById(R.id.linearLayoutDob);
        imageViewEye = (ImageView) findViewById(R.id.imageViewEye);
        // Reads the keyboard state only once, at creation. If the input method is accepting text,
        // 250 pixels of bottom padding go on the nested layout, otherwise none. Nothing else in
        // this class changes that padding later.
        InputMethodManager imm = (InputMethodManager) getBaseContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isAcceptingText()) {
            nesetedLinearlayout.setPadding(0, 0, 0, 250);
        } else {
            nesetedLinearlayout.setPadding(0, 0, 0, 0);
        }
        // The picker first opens on today's date. Calendar.MONTH is zero-based, so January is 0.
        calendar = Calendar.getInstance();
        pickerYear = calendar.get(Calendar.YEAR);
        pickerMonth = calendar.get(Calendar.MONTH);
        pickerDay = calendar.get(Calendar.DAY_OF_MONTH);

    }

    /**
     * Loads both faces from assets on each call: medium for the titles and the button, regular for
     * the inputs and the terms text.
     */
    private void setTypeface() {

        Typeface typefaceMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        textViewMainTitle.setTypeface(typefaceMedium);
        textViewSubTitle.setTypeface(typefaceMedium);
        createButton.setTypeface(typefaceMedium);
        editTextFullname.setTypeface(typefaceRegular);
        editTextEmail.setTypeface(typefaceRegular);
        editTextPassword.setTypeface(typefaceRegular);
        textViewDob.setTypeface(typefaceRegular);
        termsTextView.setTypeface(typefaceRegular);
        termsTextView1.setTypeface(typefaceRegular);
        termsTextView2.setTypeface(typefaceRegular);
    }


    /**
     * Any text change in name, email, password or birth date re-runs enableDisableSignUpButton, so
     * the button tracks the fields live. The birth-date watcher fires when onDateSet writes the
     * formatted date.
     */
    private void checkForEditTextField() {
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

    /**
     * All five views share this activity as listener, so onClick needs a case for each of these
     * ids.
     */
    private void addClickListener() {
        createButton.setOnClickListener(this);
        textViewDob.setOnClickListener(this);
        imageViewEye.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
        termsTextView2.setOnClickListener(this);
    }

    /**
     * Only name, email and password decide whether Create is enabled, so the birth date stays
     * optional. The background is swapped together with the enabled flag so the look matches the
     * state.
     */
    private void enableDisableSignUpButton() {
        if (AppUtil.isStringEmpty(editTextFullname.getText().toString()) || AppUtil.isStringEmpty(editTextEmail.getText().toString()) || AppUtil.isStringEmpty(editTextPassword.getText().toString())) {

            createButton.setEnabled(false);
            createButton.setBackground(getResources().getDrawable(R.drawable.signup_create_button_background));
        } else {
            createButton.setEnabled(true);
            createButton.setBackground(getResources().getDrawable(R.drawable.background_white_button));
        }
    }

    /**
     * Keeps one of two titles visible as the app bar scrolls. verticalOffset runs from 0 when
     * fully expanded down to minus the total scroll range when fully collapsed.
     */
    private void collapseToolbarAction() {
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // -1 marks a range not yet read; the first callback stores getTotalScrollRange here.
            private int scrollRange = -1;

            private boolean isShow = true;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                } else {
                    // After the first callback, every call makes the main title visible before the
                    // collapse check, which may hide it again in the same call.
                    textViewMainTitle.setVisibility(View.VISIBLE);
                }
                // Fully collapsed. For example, with a range of 300 and an offset of -300 the sum
                // is 0, so the subtitle shows and the main title hides.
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
        // Ids not listed here fall through with no action.
        switch (v.getId()) {

            case R.id.createButton:
                handleSignUp();
                break;
            case R.id.textViewDob:
                handleDateofBirth();
                break;
            case R.id.linearLayoutBack:
                handleSignupFinishActivity();
                break;
            case R.id.imageViewEye:
                handlePasswordVisibility();
                break;
            case R.id.termsTextView2:
                handleTermsAndService();
                break;
        }

    }

    /**
     * Opens the legal screen on top of this one; sign-up stays in the back stack, so Back returns
     * to the filled form.
     */
    private void handleTermsAndService() {
        startActivity(new Intent(getBaseContext(), LegalActivity.class));
    }

    private void handlePasswordVisibility() {
        if (isPasswordHidden) {
            isPasswordHidden = false;
            // A null transformation shows the plain text; the other branch restores masking with a
            // new PasswordTransformationMethod.
            editTextPassword.setTransformationMethod(null);
            imageViewEye.setImageResource(R.drawable.ic_eye);
        } else {
            isPasswordHidden = true;
            editTextPassword.setTransformationMethod(new PasswordTransformationMethod());
            imageViewEye.setImageResource(R.drawable.ic_eye_disabled);

        }
        // Puts the cursor at the end of the text after each toggle.
        editTextPassword.setSelection(editTextPassword.length());
    }

    /**
     * Guards run in order: network, then rules, then local validation, and only then the progress
     * dialog and the account call. With no rules held it skips validation and starts a rule fetch
     * that calls back into this method.
     */
    private void handleSignUp() {
        if (DeviceManager.isNetworkAvailable()) {
            if (!AppUtil.isCollectionEmpty(passwordList)) {
                // The name goes in untrimmed, while email and password are trimmed here and again
                // in the requests below, so spaces around those two are never sent.
                ValidationError validationError = ValidationManager.
                        validateRegistrationCredentials(editTextFullname.getText().toString(), editTextEmail.getText().toString().trim(), editTextPassword.
                                getText().toString().trim(), passwordList);
                if (validationError != null)
                    Toast.makeText(this, validationError.getValidationMessage(), Toast.LENGTH_SHORT).show();
                else {
                    // Logged only after local validation passes, just before the request is built.
                    Copilot.getInstance().Report.logEvent(new TapCreateUserEvent());
                    String fullName = editTextFullname.getText().toString().trim();
                    // Without a space the whole name is used as the first name
                    String firstname = fullName;
                    String lastname = "";
                    if (fullName.contains(" ")) {
                        // Splitting the trimmed name on runs of whitespace always yields at least
                        // two tokens here, because a trimmed string that still contains a space
                        // has text on both sides of it. Only the first token becomes the first
                        // name and the rest of the name becomes the last name.
                        String[] splited = fullName.split("\\s+");
                        firstname = splited[0] != null ? splited[0] : "";
                        // Example: "Ana Maria  Lopez" splits into Ana, Maria and Lopez. firstname
                        // is "Ana", and lastname is the text after "Ana", trimmed, giving "Maria
                        // Lopez" with its inner spacing kept. "Ana" alone has no space and keeps
                        // lastname as "".
                        lastname = splited[1] != null ? fullName.substring(splited[0].length()).trim() : "";
                    }
                    // The dialog field is shared: both success paths and someThingWrongToast
                    // dismiss the dialog stored here.
                    dialog = UiUtil.showProgressDialog(SignUpActivity.this);
                    // When USER_ELEVATE is true, the current anonymous user is upgraded with these
                    // credentials. Otherwise a new account is created with no GDPR consent
                    // required.
                    if (SharePreference.getBoolean(getBaseContext(), "USER_ELEVATE")) {
                        Copilot.getInstance().Manage.CopilotConnect.User.elevateAnonymousUser().withEmailPassword(editTextEmail.getText().toString().trim(), editTextPassword.getText().toString().trim(), firstname, lastname).build().execute(new RequestListener<Void, ElevateAnonymousUserError>() {
                            @Override
                            public void success(Void response) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        UiUtil.dismissDialog(dialog);
                                        // Clearing USER_ELEVATE sends later taps down the plain
                                        // signup path. IS_SUCCESSFULLY_ELEVATED set to true later
                                        // routes handlePhotoEditScreen to MainActivity instead of
                                        // onboarding.
                                        SharePreference.putBoolean(
                                                SignUpActivity.this.getBaseContext(),
                                                "USER_ELEVATE", false);
                                        SharePreference.putBoolean(SignUpActivity.this.getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", true);
                                        Copilot.getInstance().Report.logEvent(new SuccessfulElevateAnonymousAnalyticsEvent());
                                        SharePreference.putBoolean(SignUpActivity.this.getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                        // Terms approval comes only after the account exists, and
                                        // it always ends in setSignUpResponse.
                                        callApproveTermsOfUseApi();
                                    }
                                });

                            }

                            @Override
                            public void error(ElevateAnonymousUserError error) {
                                // Each error gets its own message string; someThingWrongToast also
                                // closes the dialog and logs the enum name as the error code.
                                switch (error) {
                                    case CannotElevateANonAnonymousUser: {
                                        someThingWrongToast(error.name(), getString(R.string.str_cannot_elevate));
                                        break;
                                    }
                                    case InvalidEmail: {
                                        someThingWrongToast(error.name(), getString(R.string.str_invalid_email));
                                        break;
                                    }
                                    case PasswordPolicyViolation: {
                                        someThingWrongToast(error.name(), getString(R.string.str_password_error));
                                        break;
                                    }
                                    case UserAlreadyExists: {
                                        someThingWrongToast(error.name(), getString(R.string.str_user_already_exists));
                                        break;
                                    }
                                    case InvalidParameters: {
                                        someThingWrongToast(error.name(), getString(R.string.str_invalid_parameters));
                                        break;
                                    }
                                    case RequiresRelogin: {
                                        someThingWrongToast(error.name(), getString(R.string.str_requires_re_login));
                                        break;
                                    }
                                    case ConnectivityError: {
                                        someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                        break;
                                    }
                                    case GeneralError: {
                                        someThingWrongToast(error.name(), getString(R.string.new_something_went_wrong));
                                        break;
                                    }
                                }

                            }
                        });
                    } else {
                        Copilot.getInstance().Manage.CopilotConnect.Auth.signup()
                                .withNoGdprConsentRequired()
                                .withEmailPassword(editTextEmail.getText().toString().trim(),
                                        editTextPassword.getText().toString().trim(), firstname, lastname)
                                .build()
                                .execute(new RequestListener<Void, SignupError>() {
                                    @Override
                                    public void success(Void result) {
                                        SignUpActivity.this.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                UiUtil.dismissDialog(dialog);
                                                // Set to false here, so handlePhotoEditScreen sends
                                                // a newly created account to OnBoardingActivity.
                                                SharePreference.putBoolean(SignUpActivity.this.getBaseContext(), "IS_SUCCESSFULLY_ELEVATED", false);
                                                // The birth date is used only for analytics. When
                                                // one was chosen, its displayed dd-MMM-yyyy text
                                                // goes into the custom event; otherwise the plain
                                                // signup event is logged.
                                                if (!AppUtil.isStringEmpty(textViewDob.getText().toString())) {
                                                    Copilot.getInstance().Report.logEvent(new SignupCustomAnalyticsEvent(textViewDob.getText().toString()));
                                                } else {
                                                    Copilot.getInstance().Report.logEvent(new SignupAnalyticsEvent());
                                                }
                                                // Both success paths clear this flag before
                                                // approving terms.
                                                SharePreference.putBoolean(SignUpActivity.this.getBaseContext(), "IS_LOGIN_SESSION_EXPIRED", false);
                                                callApproveTermsOfUseApi();
                                            }
                                        });
                                    }

                                    @Override
                                    public void error(SignupError error) {
                                        // Same mapping as the elevate path, with
                                        // InvalidApplicationId in place of the elevate-only cases.
                                        switch (error) {
                                            case InvalidApplicationId: {
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_application_id));
                                                break;
                                            }
                                            case InvalidEmail: {
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_email));
                                                break;
                                            }
                                            case InvalidParameters: {
                                                someThingWrongToast(error.name(), getString(R.string.str_invalid_parameters));
                                                break;
                                            }
                                            case UserAlreadyExists: {
                                                someThingWrongToast(error.name(), getString(R.string.str_user_already_exists));
                                                break;
                                            }
                                            case PasswordPolicyViolation: {
                                                someThingWrongToast(error.name(), getString(R.string.str_password_error));
                                                break;
                                            }
                                            case ConnectivityError: {
                                                someThingWrongToast(error.name(), getString(R.string.please_connect_to_internet));
                                                break;
                                            }
                                            case GeneralError: {
                                                someThingWrongToast(error.name(), getString(R.string.new_something_went_wrong));
                                                break;
                                            }
                                        }
                                    }
                                });
                    }

                }
            } else {
                // The tap is not lost: a successful fetch with a non-empty list runs this method
                // again.
                authenticatePassword("isFromSignUP");
            }


        } else {
            // Without a network only the popup appears; no validation or request runs.
            AppUtil.showErrorMsgPopUP(SignUpActivity.this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_signup));
        }
    }

    /**
     * Public and callable from any thread, because it posts to the UI thread, so SDK error
     * callbacks call it directly. code is the enum name sent in the analytics event; message is
     * the text the user sees.
     */
    public void someThingWrongToast(final String code, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.dismissDialog(dialog);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(code));
                Toast.makeText(SignUpActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Stores the logged-in and first-run flags that later screens read, plus the full name as
     * typed, untrimmed, and then navigates.
     */
    private void setSignUpResponse() {
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_I_LL_DO_IT_LATER", false);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_USER_LOGIN_STATUS", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME", true);
        SharePreference.putBoolean(getApplicationContext(), "KEY_PRINT_FIRST_TIME", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_PRINTER_OVERLAY", true);
        SharePreference.putBoolean(getBaseContext(), "IS_FIRST_TIME_CAMERA_OVERLAY", false);
        SharePreference.putdata(getApplicationContext(), "LOGIN_USER_NAME", editTextFullname.getText().toString());
        handlePhotoEditScreen();
    }

    /**
     * Chooses the next screen. With KEY_PREF_FIRST_TIME set, a new signup goes to onboarding and
     * an elevated user to MainActivity, and finishAffinity clears this task's activities so Back
     * cannot return to sign-up. Without the flag, MainActivity opens and this screen is kept.
     */
    private void handlePhotoEditScreen() {
        if (SharePreference.getBoolean(getApplicationContext(), "KEY_PREF_FIRST_TIME")) {
            if (!SharePreference.getBoolean(getBaseContext(), "IS_SUCCESSFULLY_ELEVATED")) {
                startActivity(new Intent(getBaseContext(), OnBoardingActivity.class));
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();
            } else {
                startActivity(new Intent(getBaseContext(), MainActivity.class));
                overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
                finishAffinity();

            }
        } else {
            startActivity(new Intent(getBaseContext(), MainActivity.class));
            overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        }
    }

    /**
     * Opens the login screen and finishes this one, so it is replaced rather than stacked.
     */
    private void handleSignInClick() {
        startActivity(new Intent(getBaseContext(), LoginActivity.class));
        finish();
    }

    /**
     * Marks the birth-date row as active and the three text fields as inactive, hiding their
     * cursors, before the picker opens.
     */
    private void handleDateofBirth() {
        linearLayoutFullname.setBackgroundResource(R.drawable.login_edit_disable_background);
        linearLayoutEmail.setBackgroundResource(R.drawable.login_edit_disable_background);
        passwordLinearLayout.setBackgroundResource(R.drawable.login_edit_disable_background);
        linearLayoutDob.setBackgroundResource(R.drawable.login_edit_text_background);
        editTextFullname.setCursorVisible(false);
        editTextEmail.setCursorVisible(false);
        editTextPassword.setCursorVisible(false);
        editTextFullname.setHintTextColor(getResources().getColor(R.color.light_grey));
        editTextEmail.setHintTextColor(getResources().getColor(R.color.light_grey));
        editTextPassword.setHintTextColor(getResources().getColor(R.color.light_grey));
        textViewDob.setHighlightColor(getResources().getColor(R.color.color_white));
        // The picker opens at the last chosen date, or at today on first use. setMaxDate with the
        // calendar from initializeView blocks any date after the moment the screen was created.
        datePickerDialog = DatePickerDialog.newInstance(SignUpActivity.this, pickerYear, pickerMonth, pickerDay);
        datePickerDialog.setMaxDate(calendar);
        datePickerDialog.setThemeDark(false);
        datePickerDialog.showYearPickerFirst(false);
        datePickerDialog.setAccentColor(getResources().getColor(R.color.color_calendar_background));
        datePickerDialog.setTitle("Select Date");
        datePickerDialog.show(getFragmentManager(), "DatePickerDialog");

    }


    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // Normalises the picked date through text. For example, a pick shown as 1990-Jan-5 is
        // parsed with yyyy-MMM-d and written as 1990-01-05 for validateDate.
        String selectedDate = AppUtil.dateFormat(year + "-" + AppUtil.getMonthShortName(monthOfYear) + "-" + dayOfMonth,
                "yyyy-MMM-d", "yyyy-MM-dd");
        pickerYear = year;
        pickerMonth = monthOfYear;
        pickerDay = dayOfMonth;
        // An empty message means the date is valid, and only then is the field set, shown as
        // dd-MMM-yyyy, for example 05-Jan-1990, which also fires the birth-date watcher. On
        // failure the previous text stays and the message is shown as a toast.
        String validationMessage = AppUtil.validateDate(SignUpActivity.this, selectedDate);
        if (AppUtil.isStringEmpty(validationMessage)) {
            String mformattedDate = AppUtil.dateFormat(selectedDate, "yyyy-MM-dd", "dd-MMM-yyyy");
            textViewDob.setText(mformattedDate);
        } else {
            Toast.makeText(SignUpActivity.this, validationMessage, Toast.LENGTH_SHORT).show();

        }

    }

    /**
     * Without a network the terms approval is skipped and the flow still proceeds to the next
     * screen. With a network, setSignUpResponse runs once the approval request returns, and a failed
     * approval is also reported with a message.
     */
    private void callApproveTermsOfUseApi() {
        if (DeviceManager.isNetworkAvailable()) {
            // The same string is sent as the approved terms version and is logged in the
            // acceptance event on success.
            final String currentVersion = "1.0";
            Copilot.getInstance().Manage.CopilotConnect.User.updateMe()
                    .approveTermsOfUse(currentVersion)
                    .build()
                    .execute(new RequestListener<Void, ApproveTermsOfUseError>() {
                        @Override
                        public void success(Void aVoid) {
                            Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent(currentVersion));
                            setSignUpResponse();
                        }

                        @Override
                        public void error(ApproveTermsOfUseError error) {
                            switch (error) {
                            }
                            // The error name is logged and a generic message shown through
                            // someThingWrongToast, and then the flow continues to
                            // setSignUpResponse exactly as on success.
                            someThingWrongToast(error.name(), getString(R.string.new_something_went_wrong));
                            setSignUpResponse();

                        }
                    });
        } else {
            setSignUpResponse();
        }
    }


}
