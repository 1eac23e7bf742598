/*
 * Lets the user ask for a password-reset email, then switches the same screen to a confirmation
 * view. The entered address is checked by ValidationManager and the network is checked before
 * Copilot's resetPassword request is sent. A progress dialog is shown while the request runs. The
 * request's callbacks either show the confirmation view or report the error on the UI thread. The
 * dialog field is shared between the request start and its callbacks. The isSetPassword flag, set
 * on success, is read by the app bar offset listener so the main title stays hidden once the
 * confirmation view is showing.
 */
package com.daltaria.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.cyvotia.analytics.predifined.ErrorAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ResetPasswordError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.daltaria.R;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.manager.ValidationManager;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.UiUtil;
import com.daltaria.controller.util.ValidationError;
import com.daltaria.customevents.ErrorReportAnalyticsEvent;
import com.daltaria.customevents.ForgotPasswordAnalyticsEvent;

/**
 * Class to handle forget passord functionality
 */
public class ForgetPasswordActivity extends ParentBaseActivity implements View.OnClickListener {

    private TextView textViewSubTitle;
    private TextView gotItTextView;
    private TextView forgetPasswordInfoTextview;
    private EditText editTextEmail;
    private Button forgetPasswordButton;
    private Button doneButton;
    private LinearLayout linearLayoutBack;
    private TextView textViewMainTitle;
    private LinearLayout linearLayoutEmail;
    private AppBarLayout appbarlayout;
    private CollapsingToolbarLayout collapsing;
    /**
     * Becomes true only after a successful reset request; the app bar offset listener reads it to
     * keep the main title GONE from then on.
     */
    private boolean isSetPassword;
    /**
     * Progress dialog created when the request starts; the success callback and each handled error
     * case dismiss it through this field.
     */
    private Dialog dialog;


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forgetpassword_layout);
        // Must run before the other setup calls, since they all dereference the view fields
        // assigned here.
        initializeView();
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("forgot_password"));
        setTypeface();
        collapseToolbarAction();
        addClickListener();
        checkForEditTextField();
        // Applies the button state once for the field's starting contents; after that the
        // TextWatcher keeps it in step with each edit.
        enableDisableForgetPasswordButton();
    }

    private void initializeView() {
        textViewSubTitle = (TextView) findViewById(R.id.textViewSubTitle);
        gotItTextView = (TextView) findViewById(R.id.gotItTextView);
        forgetPasswordInfoTextview = (TextView) findViewById(R.id.forgetPasswordInfoTextview);
        textViewMainTitle = (TextView) findViewById(R.id.textViewMainTitle);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        forgetPasswordButton = (Button) findViewById(R.id.forgetPasswordButton);
        doneButton = (Button) findViewById(R.id.doneButton);
        linearLayoutBack = (LinearLayout) findViewById(R.id.linearLayoutBack);
        linearLayoutEmail = (LinearLayout) findViewById(R.id.linearLayoutEmail);
        appbarlayout = (AppBarLayout) findViewById(R.id.appbarlayout);
        collapsing = (CollapsingToolbarLayout) findViewById(R.id.collapsing);
    }

    private void setTypeface() {
        final Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        final Typeface montserratRegular = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        textViewMainTitle.setTypeface(montserratMedium);
        textViewSubTitle.setTypeface(montserratMedium);
        doneButton.setTypeface(montserratMedium);
        gotItTextView.setTypeface(montserratMedium);
        forgetPasswordButton.setTypeface(montserratMedium);
        editTextEmail.setTypeface(montserratRegular);
        forgetPasswordInfoTextview.setTypeface(montserratRegular);
    }

    private void addClickListener() {
        forgetPasswordButton.setOnClickListener(this);
        doneButton.setOnClickListener(this);
        linearLayoutBack.setOnClickListener(this);
    }

    private void checkForEditTextField() {
        editTextEmail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, final MotionEvent motionEvent) {
                // Touching the field swaps in the edit-text background and shows the cursor;
                // returning false leaves the touch unconsumed, so the EditText still takes focus
                // and handles it normally.
                linearLayoutEmail.setBackground(getDrawable(R.drawable.login_edit_text_background));
                editTextEmail.setCursorVisible(true);
                return false;
            }

        });

        editTextEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {

            }

            @Override
            public void onTextChanged(final CharSequence charSequence, final int i, final int i1, final int i2) {
            }

            @Override
            public void afterTextChanged(final Editable editable) {
                // Re-runs after every edit, so clearing the field disables the button again.
                enableDisableForgetPasswordButton();

            }
        });
    }

    /* Enable the forget password button only when the email field is not empty */
    private void enableDisableForgetPasswordButton() {
        // emailsize is a 0/1 flag, not a length: it is 0 when AppUtil.isStringEmpty reports the
        // text empty and 1 otherwise.
        final int emailsize = AppUtil.isStringEmpty(editTextEmail.getText().toString()) ? 0 : 1;
        if (emailsize > 0) {

            forgetPasswordButton.setEnabled(true);
            // The enabled and disabled states also get different backgrounds, so the state can be
            // seen as well as enforced.
            forgetPasswordButton.setBackground(getResources().getDrawable(R.drawable.background_white_button));
        } else {
            forgetPasswordButton.setEnabled(false);
            forgetPasswordButton.setBackground(getResources().getDrawable(R.drawable.signup_create_button_background));
        }

    }


    /**
     * verticalOffset runs from 0 when fully expanded down to minus the total scroll range when
     * fully collapsed, which is what the check below relies on.
     */
    private void collapseToolbarAction() {
        appbarlayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = true;
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // -1 marks the range as not yet known; the first callback only records it and
                // skips the title adjustment in this branch.
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                } else {
                    if (isSetPassword) {
                        textViewMainTitle.setVisibility(View.GONE);
                    } else {
                        textViewMainTitle.setVisibility(View.VISIBLE);
                    }
                }
                // With a range of 300, an offset of -300 sums to 0, meaning fully collapsed: the
                // subtitle is shown and the main title is made INVISIBLE.
                if (scrollRange + verticalOffset == 0) {
                    isShow = true;
                    textViewSubTitle.setVisibility(View.VISIBLE);
                    textViewMainTitle.setVisibility(View.INVISIBLE);
                } else if (isShow) {
                    isShow = false;
                    textViewSubTitle.setVisibility(View.INVISIBLE);
                    if (isSetPassword) {
                        textViewMainTitle.setVisibility(View.GONE);
                    } else {
                        textViewMainTitle.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (isSetPassword) {
                        textViewMainTitle.setVisibility(View.GONE);
                    } else {
                        textViewMainTitle.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }


    @Override
    public void onClick(final View v) {
        // Dispatches by view id, matching the three views registered in addClickListener.
        switch (v.getId()) {
            case R.id.forgetPasswordButton:
                handleForgetPaswordClick();
                break;
            case R.id.doneButton:
                handleDoneClick();
                break;
            case R.id.linearLayoutBack:
                handleFinishActivity();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // The system back key goes through the same handler as the on-screen back layout.
        handleFinishActivity();
    }

    /*To handle forget password click*/
    private void handleForgetPaswordClick() {
        // A non-null ValidationError means the address failed validation; its message is toasted
        // and no request is made.
        final ValidationError error = ValidationManager.validateForgetCredentials(editTextEmail.getText().toString());
        if (error != null) {
            Toast.makeText(this, error.getValidationMessage(), Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The request is sent only when a network is reported available; otherwise an
                // error popup is shown instead.
                if (DeviceManager.isNetworkAvailable()) {
                    handleCopilotForgetPassword();
                } else {
                    AppUtil.showErrorMsgPopUP(this, R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_forget_pwd));
                }
            } catch (Exception e) {
                Copilot.getInstance().Report.logEvent(new ErrorAnalyticsEvent(e.getMessage(), "forgot_password"));
                e.printStackTrace();
            }
        }
    }

    /* copilot call for forgetPassword*/
    private void handleCopilotForgetPassword() {
        // Shown before the request starts and kept in the field so that whichever callback fires
        // can dismiss it.
        dialog = UiUtil.showProgressDialog(this);

        Copilot.getInstance().Manage.CopilotConnect.User.resetPassword(editTextEmail.getText().toString().trim()).build().execute(new RequestListener<Void, ResetPasswordError>() {
            @Override
            public void success(final Void response) {
                // UI work is wrapped in runOnUiThread so it runs on the main thread whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UiUtil.dismissDialog(dialog);
                        Copilot.getInstance().Report.logEvent(new ForgotPasswordAnalyticsEvent());
                        setForgetPasswordResponse();
                    }
                });
            }

            @Override
            public void error(final ResetPasswordError error) {
                // EmailIsNotVerified, InvalidParameters and GeneralError each produce a toast with
                // their own message; ConnectivityError shows a dialog instead.
                switch (error) {
                    case EmailIsNotVerified:
                        showErrorMessage(error, getString(R.string.str_email_is_not_verified));
                        break;
                    case InvalidParameters:
                        showErrorMessage(error, getString(R.string.str_invalid_parameters));
                        break;
                    case GeneralError:
                        showErrorMessage(error, getString(R.string.new_something_went_wrong));
                        break;
                    case ConnectivityError:
                        // Connectivity failures use a dialog rather than a toast, but they log the
                        // error name and dismiss the progress dialog in the same way.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                UiUtil.dismissDialog(dialog);
                                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(error.name()));
                                Global.showDialog(ForgetPasswordActivity.this, getString(R.string.please_connect_to_internet));
                            }
                        });
                        break;
                }

            }
        });
    }

    /**
     * Posts the error handling to the UI thread: it dismisses the progress dialog, logs the
     * error's enum name and toasts the given message.
     */
    private void showErrorMessage(final ResetPasswordError error, final String errorMessage) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UiUtil.dismissDialog(dialog);
                Copilot.getInstance().Report.logEvent(new ErrorReportAnalyticsEvent(error.name()));
                Toast.makeText(ForgetPasswordActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
            }
        });

    }


    /*Show the confirmation view after a successful reset request */
    private void setForgetPasswordResponse() {
        ((AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appbarlayout.getLayoutParams()).getBehavior()).setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            // Returning false from canDrag stops the user from dragging the app bar, so the
            // confirmation layout stays in place.
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });
        // Set before the visibility changes, so that any later offset callback keeps the main
        // title GONE rather than showing it again.
        isSetPassword = true;
        // Shows the info text, "got it" label and done button, and hides the email entry, titles,
        // back control and request button.
        forgetPasswordInfoTextview.setVisibility(View.VISIBLE);
        gotItTextView.setVisibility(View.VISIBLE);
        linearLayoutBack.setVisibility(View.GONE);
        textViewMainTitle.setVisibility(View.GONE);
        textViewSubTitle.setVisibility(View.GONE);
        editTextEmail.setVisibility(View.GONE);
        linearLayoutEmail.setVisibility(View.GONE);
        textViewSubTitle.setVisibility(View.GONE);
        doneButton.setVisibility(View.VISIBLE);
        forgetPasswordButton.setVisibility(View.GONE);
    }

    /* Call login activity when click on done*/
    private void handleDoneClick() {
        startActivity(new Intent(this, LoginActivity.class));
        // finishAffinity finishes this activity and those below it in the task with the same
        // affinity, so back from login does not return here.
        finishAffinity();
    }

}
