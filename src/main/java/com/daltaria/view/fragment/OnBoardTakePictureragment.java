/*
 * Runs the onboarding page that leads to the camera: a take-picture button, back controls and a
 * skip link, plus camera and storage permission handling. A tap on the button is debounced and
 * marks onboarding done in preferences. It then opens SnapTouchCameraActivity if camera permission
 * is held, or asks the host OnBoardingActivity to show an alert. Permission results and every
 * resume re-read the current grants and log access or denial once per change, using the
 * IS_CAMERA_ACCESS and IS_PHOTO_ACCESS flags. They then open the camera, show a
 * CameraStorageDialogFragment whose choice returns through camerEnableClick, or send the user to
 * system settings.
 */
package com.daltaria.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.dialogfragments.CameraStorageDialogFragment;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.customevents.CameraPermissionAccessEvent;
import com.daltaria.customevents.CameraPermissionDeniedEvent;
import com.daltaria.customevents.PhotoPermissionAccessEvent;
import com.daltaria.customevents.PhotoPermissionDenyEvent;
import com.daltaria.customevents.TutorialSkipEvent;
import com.daltaria.view.activity.MainActivity;
import com.daltaria.view.activity.OnBoardingActivity;
import com.daltaria.view.activity.SnapTouchCameraActivity;

public class OnBoardTakePictureragment extends Fragment implements View.OnClickListener, CameraStorageDialogFragment.CameraStorageClickListener {

    private Button onTakePictureButton;
    private TextView skipTextView, cheeseTitleTextView, subTitleTextView;
    private LinearLayout backLinearLayout;
    private OnItemSelectedListener listener;
    private ImageView backImageView;
    private boolean isPermissionApplied;
    /**
     * Lets the storage dialog appear at most once per fragment instance;
     * onRequestPermissionsResult clears it after the first showing.
     */
    private boolean isFirstTime = true;
    /**
     * The camera and storage requests share one request code, so onRequestPermissionsResult tells
     * them apart by re-checking grants, not by code.
     */
    private static final int PERMISSION_ALL = 1;
    private String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    /**
     * Elapsed-realtime of the last accepted tap; starting at zero lets the first tap through.
     */
    private long mLastClickTime = 0;


    @Override
    public void camerEnableClick(int permissionType) {
        // Type 1 requests only the camera permission; any other value, such as the 3 sent by
        // handleStoragePermission, requests both storage permissions.
        if (permissionType == 1) {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    PERMISSION_CAMERA,
                    PERMISSION_ALL);
        } else {
            ActivityCompat.requestPermissions(
                    getActivity(),
                    PERMISSIONS,
                    PERMISSION_ALL);
        }

    }

    // newInstance constructor for creating fragment with arguments
    public static OnBoardTakePictureragment newInstance() {
        OnBoardTakePictureragment fragmentFirst = new OnBoardTakePictureragment();
        Bundle args = new Bundle();
        fragmentFirst.setArguments(args);

        return fragmentFirst;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view;
        view = inflater.inflate(R.layout.on_board_take_picture_fragment, container, false);
        initializeView(view);
        registerEvent();
        setTypeface();
        return view;
    }

    @Override
    public void setMenuVisibility(final boolean visible) {
        // Only delegates to the superclass; visibility changes trigger nothing else here.
        super.setMenuVisibility(visible);

    }

    private void handleCameraActivity() {

        // ignore repeated taps within one second
        if (SystemClock.elapsedRealtime() - mLastClickTime < 1000) {
            return;
        }
        // Updated only for accepted taps. For example, a tap at 5,000 ms is kept, one at 5,600 ms
        // (difference 600) is dropped, and one at 6,100 ms (difference 1,100) goes through.
        mLastClickTime = SystemClock.elapsedRealtime();

        // Onboarding is marked finished before the permission check, so the flags are written even
        // when the camera cannot open yet.
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        onCameraClick();
    }

    public void onCameraClick() {
        // Only the camera permission is checked on this path; storage is not required to navigate.
        if (ActivityCompat.checkSelfPermission(getContext(),
                PERMISSION_CAMERA[0]) == PackageManager.PERMISSION_GRANTED) {
            navigateToCamera();
        } else {
            // requireActivity throws if the fragment is detached, and the cast throws
            // ClassCastException if the host is not an OnBoardingActivity.
            OnBoardingActivity onBoardingActivity = ((OnBoardingActivity) requireActivity());
            onBoardingActivity.showAlert(onBoardingActivity, getString(R.string.camera_and_storage_permission));

        }

    }

    private void navigateToCamera() {
        Intent intent = new Intent(getActivity(), SnapTouchCameraActivity.class);
        // The camera activity receives the "page" extra as "onBoarding"; finishing the host
        // afterwards keeps back from returning to this page.
        intent.putExtra("page", "onBoarding");
        startActivity(intent);
        getActivity().finish();
    }

    private void handleCameraPermission() {
        CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment();
        // getInstance is called on a throwaway instance and its result replaces it; passing this
        // routes the dialog's choice to camerEnableClick with type 1.
        cameraStorageDialogFragment = cameraStorageDialogFragment.getInstance(this, "camera", 1);
        cameraStorageDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

    }

    private void handleStoragePermission() {
        CameraStorageDialogFragment cameraStorageDialogFragment = new CameraStorageDialogFragment();
        // Type 3 sends camerEnableClick to its storage branch.
        cameraStorageDialogFragment = cameraStorageDialogFragment.getInstance(this, "storage", 3);
        cameraStorageDialogFragment.show(getActivity().getSupportFragmentManager(), "dialog");

    }

    private void initializeView(View view) {
        cheeseTitleTextView = (TextView) view.findViewById(R.id.cheeseTitleTextView);
        subTitleTextView = (TextView) view.findViewById(R.id.subTitleTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        onTakePictureButton = (Button) view.findViewById(R.id.onTakePictureButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);

    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        onTakePictureButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    private void setTypeface() {
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRegularRoboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        // Only the title, subtitle and button are restyled; skip and back keep their layout fonts.
        cheeseTitleTextView.setTypeface(typefaceMedium);
        subTitleTextView.setTypeface(typefaceRegularRoboto);
        onTakePictureButton.setTypeface(typefaceRegular);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;
            case R.id.onTakePictureButton:
                handleCameraActivity();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
            default:
                break;
        }
    }

    private void hadleSkip() {
        // Logs the skip with the argument "5". It then writes the same two onboarding flags as
        // handleCameraActivity and replaces the host with MainActivity.
        Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("5"));

        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();


    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // A host that lacks the listener fails here with ClassCastException instead of at the
        // first click.
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    public void onBackImageClick() {
        listener.onBackImageSelected();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Grants are logged first, so an access event is recorded even when the code below then
        // navigates away.
        photoAndCameraAccessEvent();
        switch (requestCode) {
            case PERMISSION_ALL: {
                // Decisions read the current permission state rather than grantResults, so the
                // same logic serves both a camera-only and a storage-only request; other request
                // codes do nothing.
                if (ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    // When the camera is denied, the flag is cleared so a later grant logs access
                    // again. If the system would show no rationale, as after a permanent denial,
                    // the user is sent to app settings through DeviceManager.
                    boolean showCameraRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                            PERMISSION_CAMERA[0]);
                    Copilot.getInstance().Report.logEvent(new CameraPermissionDeniedEvent("camera_permission_denied"));
                    SharePreference.putBoolean(getActivity(),"IS_CAMERA_ACCESS",false);
                    if (!showCameraRationale) {
                        DeviceManager.openSettings(getActivity(), 101);
                    }
                } else {
                    // Camera granted: if both storage permissions are also held, the camera opens
                    // at once.
                    if (ActivityCompat.checkSelfPermission(getContext(),
                            PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                            ActivityCompat.checkSelfPermission(getContext(),
                                    PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
                        navigateToCamera();
                    } else {


                        if (ContextCompat.checkSelfPermission(getContext(),
                                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                                ContextCompat.checkSelfPermission(getContext(),
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {

                            // Logs the storage denial and clears IS_PHOTO_ACCESS, so a later grant
                            // is reported again.
                            Copilot.getInstance().Report.logEvent(new PhotoPermissionDenyEvent("photo_permission_denied"));
                            SharePreference.putBoolean(getActivity(),"IS_PHOTO_ACCESS",false);
                        }

                        // Permission is not granted
                        boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                                PERMISSIONS[0]);

                        // Without a rationale, the first pass shows the storage dialog and later
                        // passes open settings; with a rationale, only the first pass shows the
                        // dialog. Example: first denial shows the dialog and sets isFirstTime
                        // false; a second denial with no rationale opens settings.
                        if (!shouldShowRequestPermissionRationale) {
                            if (isFirstTime) {
                                handleStoragePermission();
                                isFirstTime = false;
                            } else {

                                DeviceManager.openSettings(getActivity(), 101);

                            }

                        } else {

                            if (isFirstTime) {

                                handleStoragePermission();
                                isFirstTime = false;
                            }
                        }
                    }
                }
                return;
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including return from the settings screen, so grants made there
        // are logged and, with all three held, the camera opens without another tap. On a first
        // resume with everything already granted, the page is left at once.
        photoAndCameraAccessEvent();
        if (ActivityCompat.checkSelfPermission(getContext(),
                PERMISSION_CAMERA[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(),
                        PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(),
                        PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED) {
            navigateToCamera();
        }
    }

    private void photoAndCameraAccessEvent() {

        // The access event fires only on a change: the flag must be false, and setting it true
        // stops repeats until a denial path clears it.
        if (ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && !SharePreference.getBoolean(getActivity(),"IS_CAMERA_ACCESS")) {

            Copilot.getInstance().Report.logEvent(new CameraPermissionAccessEvent("camera_permission_access"));
            SharePreference.putBoolean(getActivity(),"IS_CAMERA_ACCESS",true);


        }

        // Either storage permission alone counts as photo access here, while
        // onRequestPermissionsResult needs both to open the camera.
        if ((ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                ContextCompat.checkSelfPermission(getContext(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) && !SharePreference.getBoolean(getActivity(),"IS_PHOTO_ACCESS")) {

            Copilot.getInstance().Report.logEvent(new PhotoPermissionAccessEvent("photo_permission_access"));
            SharePreference.putBoolean(getActivity(),"IS_PHOTO_ACCESS",true);


        }
    }


    /**
     * Only back goes to the host; every other action is handled inside the fragment.
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();

    }
}
