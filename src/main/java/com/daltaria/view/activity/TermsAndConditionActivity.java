/*
 * Shows the bundled terms page in a WebView and, when its button is tapped, records acceptance of
 * terms version 1.0 with the backend when online. Acceptance then leads into a runtime request for
 * storage and Bluetooth permissions. Whatever the outcome of that request, the user is eventually
 * sent on to onboarding, except that a denial with a rationale available asks again. The
 * IS_AGREE_TERM_CONDITION_NOT_CLICK preference is set while this screen is pending and cleared
 * when it hands off, which is what SplashActivity reads to reopen it. Permission results also
 * drive one-off analytics events for photo and camera access, tracked through the IS_PHOTO_ACCESS
 * and IS_CAMERA_ACCESS preferences.
 */
package com.daltaria.view.activity;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.cyvotia.analytics.predifined.AcceptTermsAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.authentication.model.enums.ApproveTermsOfUseError;
import com.cyvotia.core.Copilot;
import com.cyvotia.core.network.interfaces.RequestListener;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.UiUtil;
import com.daltaria.customevents.CameraPermissionAccessEvent;
import com.daltaria.customevents.CameraPermissionDeniedEvent;
import com.daltaria.customevents.PhotoPermissionAccessEvent;
import com.daltaria.customevents.PhotoPermissionDenyEvent;

public class TermsAndConditionActivity extends ParentBaseActivity {
    private TextView textViewMainTitle;
    private Button mBtnTermsCondition;
    private boolean permissionStatus;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_ALL = 1;
    /**
     * Index order matters: permission() and the result handler read these by position 0 to 3.
     */
    private final String PERMISSIONS[] = {READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT};
    /**
     * Progress dialog shown while the approval request runs; each callback branch that finishes
     * the screen or lets the user retry dismisses it.
     */
    private Dialog mDialog;
    private boolean isLoadingGalleryImages = false;
    private boolean isCameraEnable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
        // Logs a screen-load event each time the activity is created.
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("terms_conditions"));
        initializeView();
        handleViewForTermsAndCondition();
        setTypeface();
    }

    private void handleViewForTermsAndCondition() {
        // Set as soon as the screen shows, so SplashActivity routes here again until
        // afterGettingPermission clears it.
        SharePreference.putBoolean(getBaseContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK", true);
        mBtnTermsCondition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callApproveTermsOfUseApi();
            }
        });
    }

    private void callApproveTermsOfUseApi() {
        // Offline skips the approval call entirely; online, the version string 1.0 is sent and
        // also logged in the acceptance event.
        if (DeviceManager.isNetworkAvailable()) {
            mDialog = UiUtil.showProgressDialog(this);
            Copilot.getInstance().Manage.CopilotConnect.User.updateMe()
                    .approveTermsOfUse("1.0").build().execute(new RequestListener<Void, ApproveTermsOfUseError>() {
                @Override
                public void success(Void responseObject) {
                    UiUtil.dismissDialog(mDialog);
                    Copilot.getInstance().Report.logEvent(new AcceptTermsAnalyticsEvent("1.0"));

                    navigateToBoarding();
                }

                @Override
                public void error(ApproveTermsOfUseError errorResponse) {

                    // A ConnectivityError is treated like success and moves on to permissions.
                    // GeneralError, RequiresRelogin and InvalidParameters only dismiss the dialog,
                    // leaving the user here to tap again. Any other value leaves the dialog
                    // showing.
                    switch (errorResponse) {

                        case ConnectivityError:
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    UiUtil.dismissDialog(mDialog);
                                    navigateToBoarding();
                                }
                            });

                            break;

                        case GeneralError:
                            UiUtil.dismissDialog(mDialog);
                            break;

                        case RequiresRelogin:
                            UiUtil.dismissDialog(mDialog);
                            break;

                        case InvalidParameters:
                            UiUtil.dismissDialog(mDialog);
                            break;

                        default:
                            break;
                    }
                }
            });
        } else {
            // Without a network the user proceeds straight to the permission step.
            navigateToBoarding();
        }
    }

    private void navigateToBoarding() {
        permission();
    }

    private void initializeView() {
        textViewMainTitle = findViewById(R.id.textViewMainTitle);
        mBtnTermsCondition = findViewById(R.id.termsConditonButton);
        WebView webView = (WebView) findViewById(R.id.webview);

        // Any failure while setting up or loading the WebView is caught, so the screen still
        // opens.
        try {
            // The dimension resource is resolved to pixels and truncated to int for the default
            // font size.
            int pixelSize = (int) getResources().getDimension(R.dimen.txtSize);
            webView.getSettings().setDefaultFontSize(pixelSize);
            webView.getSettings().setBuiltInZoomControls(true);
            webView.getSettings().setDisplayZoomControls(false);
            webView.loadUrl("file:///android_asset/legal_terms_conditions.html");
        }catch (Exception e){
            if(e.getMessage() != null && e.getMessage().contains("webview")){

            }
        }
    }

    private void setTypeface() {
        Typeface montserratMedium = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Medium.ttf");
        textViewMainTitle.setTypeface(montserratMedium);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Access events are checked before the request code, so they run for every permission
        // result delivered here.
        cameraAndPhotoAccessEvent();

        if (requestCode == PERMISSION_ALL) {
            // allGranted ends true only when every result is granted. For example, results
            // granted, denied, granted, granted stop at index 1 with false. An empty array, as
            // with a cancelled request, also leaves it false.
            boolean allGranted = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED)
                    allGranted = true;
                else {
                    allGranted = false;
                    break;
                }
            }
            // All granted goes on. Otherwise, if any of the four still allows a rationale, the
            // user is asked again. With no rationale for any of them, the user goes on without the
            // permissions.
            if (allGranted) {
                afterGettingPermission(false);
            } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[2])
                    || ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[3])) {

                // Re-asking records a photo denial and clears IS_PHOTO_ACCESS, so the access event
                // can be logged again if permission is granted later.
                Copilot.getInstance().Report.logEvent(new PhotoPermissionDenyEvent("photo_permission_denied"));
                SharePreference.putBoolean(this, "IS_PHOTO_ACCESS", false);

                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

            } else {
                afterGettingPermission(false);
            }
        }

        // CAMERA is not in PERMISSIONS; its current state is only checked here, and a denial is
        // logged while photo access is recorded.
        if (SharePreference.getBoolean(this, "IS_PHOTO_ACCESS")) {
            if (ContextCompat.checkSelfPermission(TermsAndConditionActivity.this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {

                Copilot.getInstance().Report.logEvent(new CameraPermissionDeniedEvent("camera_permission_denied"));
                SharePreference.putBoolean(this, "IS_CAMERA_ACCESS", false);

            }
        }

    }

    private void cameraAndPhotoAccessEvent() {

        // Either storage permission counts as photo access.
        if (ContextCompat.checkSelfPermission(this, READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(this, WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {

            // Each flag acts as a guard: an access event is logged only on the change from false
            // to true, and the denial paths reset it.
            if (!SharePreference.getBoolean(this, "IS_PHOTO_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new PhotoPermissionAccessEvent("photo_permission_access"));
                SharePreference.putBoolean(this, "IS_PHOTO_ACCESS", true);
            }

        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            if (!SharePreference.getBoolean(this, "IS_CAMERA_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new CameraPermissionAccessEvent("camera_permission_access"));
                SharePreference.putBoolean(this, "IS_CAMERA_ACCESS", true);
            }
        }
    }

    /**
     * Method is to check wether required permission is needed or not
     */
    private void permission() {
        // A stored preference that lets the user skip the request when set.
        permissionStatus = SharePreference.getBoolean(getBaseContext(), "permissionStatus");
        // The non-short-circuit & evaluates all four checks; the block runs only when none of the
        // four is granted.
        if ((ActivityCompat.checkSelfPermission(this, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED)
                & (ActivityCompat.checkSelfPermission(this, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED)
                & (ActivityCompat.checkSelfPermission(this, PERMISSIONS[2]) != PackageManager.PERMISSION_GRANTED)
                & (ActivityCompat.checkSelfPermission(this, PERMISSIONS[3]) != PackageManager.PERMISSION_GRANTED)
        ) {
            // True only if a rationale applies to all four. For example, all four denied with a
            // rationale for just the first gives false here, and with permissionStatus false the
            // request still goes out.
            if (
                    ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[0])
                            & ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[1])
                            & ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[2])
                            & ActivityCompat.shouldShowRequestPermissionRationale(this, PERMISSIONS[3])
            ) {

                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
            } else if (permissionStatus) {
                // A stored permissionStatus of true proceeds without asking.
                afterGettingPermission(true);
            } else {
                ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);

            }

        } else {
            afterGettingPermission(true);//Call when at least one of the permissions is granted already
        }
    }

    private void afterGettingPermission(boolean isFirst) {
        // Every path out of the permission step ends here: onboarding starts, and the
        // pending-terms flag is cleared so SplashActivity stops routing back to this screen.
        startActivity(new Intent(getBaseContext(), OnBoardingActivity.class));
        SharePreference.putBoolean(getBaseContext(), "IS_AGREE_TERM_CONDITION_NOT_CLICK", false);

        overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        // Finishes this activity and the ones below it in the task, so Back from onboarding does
        // not return here.
        finishAffinity();
    }

}
