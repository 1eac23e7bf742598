/*
 * Shows the first onboarding screen: it greets the saved login user and drives the first storage
 * and Bluetooth permission prompts. onCreateView wires the views and may show a storage dialog. It
 * then hands off to a RequestPermissionUtil, which calls back into onGpsSettingCalled. A Handler
 * poll, started in onStart and onResume, waits for Global.campermission1 and the static isfirst
 * before it requests all four PERMISSIONS once; the stop-side lifecycle methods cancel it.
 * onRequestPermissionsResult records photo and Bluetooth access in SharePreference and logs an
 * event on each change, while back and skip go to the host listener or MainActivity.
 */
package com.daltaria.view.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.Global;
import com.daltaria.controller.util.GpsUtils;
import com.daltaria.controller.util.RequestPermissionUtil;
import com.daltaria.customevents.BtPermissionAccessEvent;
import com.daltaria.customevents.BtPermissionDeniedEvent;
import com.daltaria.customevents.PhotoPermissionAccessEvent;
import com.daltaria.customevents.PhotoPermissionDenyEvent;
import com.daltaria.customevents.TutorialSkipEvent;
import com.daltaria.view.activity.MainActivity;

public class OnBoardWelcomeFragment extends Fragment implements View.OnClickListener, RequestPermissionUtil.OnPermissionListener {
    /**
     * Static, so every instance in the process shares it. After the first poll fires it is false,
     * and later polls in any instance keep re-posting every 2000 ms without prompting.
     */
    public static boolean isfirst = true;
    private TextView welcomeTextView, userNameTextView, connectTextView, onBluetoothTextView, SettingTurnOnTextView,
            skipTextView;
    private ImageView backImageView;
    private String title;
    private int page;
    /**
     * Request code sent with the four-permission request; the result handler below does not look
     * at it.
     */
    private static final int PERMISSION_ALL = 1;
    private LinearLayout backLinearLayout;
    private OnItemSelectedListener listener;
    private SharedPreferences permissionStatus;
    private boolean isPermissionApplied;
    /**
     * Created in onCreateView. onActivityResult dereferences it, so a result with code 101 relies
     * on the view having been created first.
     */
    private RequestPermissionUtil util;
    /**
     * Handler() binds to the Looper of the thread that builds the fragment, normally the main
     * thread, so the poll's permission() call runs there.
     */
    final Handler handler = new Handler();
    Runnable runnable;

    /**
     * The fragment reads no arguments, so the bundle stays empty.
     */
    public static OnBoardWelcomeFragment newInstance() {
        OnBoardWelcomeFragment f = new OnBoardWelcomeFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onPermissionEnable(boolean success) {

    }

    /**
     * RequestPermissionUtil calls this when it wants the GPS setting; askUser is passed straight
     * to GpsUtils.turnGPSOn.
     */
    @Override
    public void onGpsSettingCalled(boolean askUser) {
        checkGpsSetting(askUser);
    }

    @Override
    public void onSyncDevices() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Initialize the view
        View rootView = inflater.inflate(R.layout.on_board_welcome_fragment, container, false);
        // Must run first, because registerEvent and setTypeface dereference the view fields it
        // assigns.
        initializeView(rootView);
        registerEvent();
        setTypeface(rootView);
        // The storage dialog may be shown before util starts its own request flow on the next two
        // lines.
        callCameraPermission();
        util = new RequestPermissionUtil();
        // Passes this fragment as the listener, which is how onGpsSettingCalled is reached.
        util.requestPermission(getActivity(), this);
        return rootView;
    }

    /**
     * Shows the dialog only while Global.campperdismiss1 is false and either storage permission
     * (PERMISSIONS indexes 0 and 1) is missing; the Bluetooth entries are not checked here.
     */
    private void callCameraPermission() {
        if (!Global.campperdismiss1) {
            if (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted
                CameraStorageDialogFragment cf = new CameraStorageDialogFragment();
                cf = CameraStorageDialogFragment.getInstance(null, "storage", 0);
                // getFragmentManager is the manager this fragment belongs to, so the dialog is
                // added alongside this fragment.
                cf.show(getFragmentManager(), "dialog");
            }
        }


    }

    private void initializeView(View view) {
        welcomeTextView = (TextView) view.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) view.findViewById(R.id.connectTextView);
        onBluetoothTextView = (TextView) view.findViewById(R.id.onBluetoothTextView);
        SettingTurnOnTextView = (TextView) view.findViewById(R.id.SettingTurnOnTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
        // INVISIBLE keeps the arrow's layout space, so the rest of the header does not shift.
        backImageView.setVisibility(View.INVISIBLE);


    }

    /**
     * Register all view events
     */
    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);


        // A stored name N is shown as "N!"; when AppUtil.isStringEmpty reports no name, the label
        // is cleared rather than left with the layout text.
        if (!AppUtil.isStringEmpty(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME"))) {
            userNameTextView.setText(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME") + "!");
        } else {
            userNameTextView.setText("");
        }

    }

    /**
     * The status callback does nothing with isGPSEnable, so the GPS outcome changes no state in
     * this fragment.
     */
    private void checkGpsSetting(boolean askUser) {
        GpsUtils gpsUtils = new GpsUtils(getActivity());
        gpsUtils.turnGPSOn(askUser, new GpsUtils.onGpsListener() {
            @Override
            public void gpsStatus(boolean isGPSEnable) {


            }
        });

    }


    /**
     * Loads the three fonts from the app's assets on every call; the text view fields must already
     * be set by initializeView.
     */
    private void setTypeface(View view) {
        Typeface montserratMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Medium.ttf");

        Typeface montserratRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

        welcomeTextView.setTypeface(montserratMedium);
        userNameTextView.setTypeface(montserratMedium);
        connectTextView.setTypeface(robotoRegular);
        onBluetoothTextView.setTypeface(montserratRegular);
        SettingTurnOnTextView.setTypeface(robotoRegular);

    }

    @Override
    public void onClick(View view) {
        // Both back views share one action; clicks from any other id fall through and are ignored.
        switch (view.getId()) {
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
        }
    }


    /**
     * Logs a TutorialSkipEvent and marks onboarding as done (KEY_PREF_FIRST_TIME_ONBOARDING true,
     * KEY_PREF_FIRST_TIME false) before it opens MainActivity. It then finishes only the current
     * activity.
     */
    private void hadleSkip() {
        Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("1"));
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        getActivity().finish();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement this class's own nested listener, or attaching fails with
        // ClassCastException.
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    /**
     * Uses the listener set in onAttach, so it throws NullPointerException if called before
     * attach.
     */
    public void onBackImageClick() {
        listener.onBackImageSelected();
    }

    /**
     * A distinct type from the same-named interfaces in the quick-tips fragments, so a host
     * serving several pages implements each one separately.
     */
    public interface OnItemSelectedListener {

        public void onBackImageSelected();
    }


    /**
     * Index order matters: callCameraPermission reads 0 and 1 as the storage pair, while
     * permission() and onActivityResult check all four by index.
     */
    private String[] PERMISSIONS = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    private boolean isFirstPermissionPopup = true;

    /**
     * If all four are granted, it only sets isPermissionApplied. Otherwise it asks for all four at
     * once through the host activity with PERMISSION_ALL.
     */
    private void permission() {
        permissionStatus = getActivity().getSharedPreferences("permissionStatus", Context.MODE_PRIVATE);
        if (ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[0]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[1]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(getContext(), PERMISSIONS[3]) == PackageManager.PERMISSION_GRANTED) {
            isPermissionApplied = true;
        } else {
            // The same request is made whether or not a rationale would be shown.
            if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS[0])
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS[1])
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS[2])
                    || ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), PERMISSIONS[3])) {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            } else {
                ActivityCompat.requestPermissions(getActivity(), PERMISSIONS, PERMISSION_ALL);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 101 is handled: if any of the four is still missing,
        // permission() runs again, and util.findDevice runs in either case.
        if (resultCode == Activity.RESULT_OK && requestCode == 101) {
            if (ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED ||
                    !(ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[2]) == PackageManager.PERMISSION_GRANTED &
                            ActivityCompat.checkSelfPermission(getActivity(), PERMISSIONS[3]) == PackageManager.PERMISSION_GRANTED)) {

                permission();

            }

            util.findDevice(getActivity());
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The poll starts here and is restarted in onResume after onPause stops it.
        handlercall();
        Log.d("life", "onstart");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Removes the Runnable that onStart just posted before building a new one, so this
        // start/resume pair leaves a single poll queued.
        handler.removeCallbacks(runnable);
        handlercall();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Without this the poll would keep re-posting every 2000 ms while the fragment is off
        // screen.
        handler.removeCallbacks(runnable);

        Log.d("life", "onstop");
    }

    @Override
    public void onPause() {
        super.onPause();
        handler.removeCallbacks(runnable);
        Log.d("life", "onpause");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes any queued poll so that permission(), which needs getActivity and getContext, is
        // not called after the view is torn down.
        handler.removeCallbacks(runnable);
        Log.d("life", "onDestroyView");
    }

    /**
     * Re-posts itself every 2000 ms until Global.campermission1 is true and isfirst is still true,
     * then calls permission() once. Each onStart and onResume builds a new Runnable, and the field keeps only
     * the newest one for removal.
     */
    private void handlercall() {
        runnable = new Runnable() {
            @Override
            public void run() {
                // Example: if Global.campermission1 turns true 4.5 s after the first post, the
                // checks at 2 s and 4 s re-post, and the check at 6 s calls permission().
                if (Global.campermission1 && isfirst) {
                    Log.d("fag", "run");
                    // Cleared before permission() so that another posted copy of the poll cannot
                    // prompt a second time.
                    isfirst = false;
                    permission();

                    // This run has already left the queue, so this line only drops any other
                    // pending post of the same Runnable.
                    handler.removeCallbacks(this);
                } else {
                    handler.postDelayed(this, 2000);
                }
            }
        };
        handler.postDelayed(runnable, 2000);
    }

    /**
     * Ignores requestCode and grantResults and re-reads the current grants instead. If either
     * storage permission is denied, it logs a deny event and stores IS_PHOTO_ACCESS false;
     * otherwise the access event is logged only when the stored flag was false, so repeated grants
     * log once.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED ||
                ContextCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new PhotoPermissionDenyEvent("photo_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_PHOTO_ACCESS", false);
        } else {

            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED ||
                    ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                if (!SharePreference.getBoolean(getActivity(), "IS_PHOTO_ACCESS")) {
                    Copilot.getInstance().Report.logEvent(new PhotoPermissionAccessEvent("photo_permission_access"));
                    SharePreference.putBoolean(getActivity(), "IS_PHOTO_ACCESS", true);
                }
            }
        }


        // Bluetooth access is judged by ACCESS_FINE_LOCATION rather than the Bluetooth entries in
        // PERMISSIONS. It follows the same log-once rule, using IS_BT_ACCESS.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_DENIED) {
            Copilot.getInstance().Report.logEvent(new BtPermissionDeniedEvent("bt_permission_denied"));
            SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", false);
        } else if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            if (!SharePreference.getBoolean(getActivity(), "IS_BT_ACCESS")) {
                Copilot.getInstance().Report.logEvent(new BtPermissionAccessEvent("bt_permission_access"));
                SharePreference.putBoolean(getActivity(), "IS_BT_ACCESS", true);
            }
        }


    }
}
