/*
 * Runs the first-launch setup pager for connecting a Bluetooth printer. onCreate and every
 * onResume call checkPermission, which builds the screen through createView only on the first
 * check that returns status 1. Until that happens viewPager is null, and handleBackScreenFragment
 * and onBackPressed check for that. createView writes setup flags to preferences, wires the pager,
 * tab dots and buttons, and then starts the Bluetooth service. The hosted fragments move the pager
 * through their listener callbacks, while the back arrow and back key share
 * handleBackScreenFragment and skip simply finishes.
 */
package com.daltaria.view.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.cyvotia.analytics.predifined.OnBoardingStartedAnalyticsEvent;
import com.cyvotia.analytics.predifined.ScreenLoadAnalyticsEvent;
import com.cyvotia.core.Copilot;
import com.google.android.material.tabs.TabLayout;
import com.daltaria.R;
import com.daltaria.controller.adapter.OnBoardingAdapter;
import com.daltaria.controller.dialogfragments.CameraStorageDialogFragment;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.printer.BluetoothConnController;
import com.daltaria.controller.printer.BtAutoConnect;
import com.daltaria.controller.util.Global;
import com.daltaria.view.fragment.OnBoardFindMyPrinterFragment;
import com.daltaria.view.fragment.OnBoardFindPrinterLoadFragment;
import com.daltaria.view.fragment.OnBoardLoadPrinterFragment;
import com.daltaria.view.fragment.OnBoardPrinterListFragment;
import com.daltaria.view.fragment.OnBoardSearchAgainFragment;
import com.daltaria.view.fragment.OnBoardTakePictureragment;
import com.daltaria.view.fragment.OnBoardWelcomeFragment;

import java.util.List;

public class OnBoardingActivity extends BaseActivityPermission implements ViewPager.OnPageChangeListener,
        View.OnClickListener, OnBoardPrinterListFragment.OnItemSelectedListener,
        OnBoardWelcomeFragment.OnItemSelectedListener, OnBoardFindMyPrinterFragment.OnItemSelectedListener,
        OnBoardSearchAgainFragment.OnItemSelectedListener, OnBoardFindPrinterLoadFragment.OnItemSelectedListener,
        OnBoardLoadPrinterFragment.OnItemSelectedListener, OnBoardTakePictureragment.OnItemSelectedListener, CameraStorageDialogFragment.CameraStorageClickListener {
    /**
     * Set by the first status-1 check once it has built the screen, so later onResume checks never
     * run createView again.
     */
    boolean isPermitAll = false;
    private ViewPager viewPager;

    private OnBoardingAdapter onBoardingAdapter;
    private ImageView backImageView;
    private TextView skipTextView;
    /**
     * Static and null until createView assigns it; startBTService passes it to startService, so
     * createView must assign it before calling startBTService.
     */
    private static Intent startIntent;
    private TabLayout circularTablayout;
    /**
     * Counts the checks that returned status 0. The first six ask for permissions again, and the
     * seventh shows the alert instead.
     */
    int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.on_board_layout);
        checkPermission("onCreate");
    }



    private void startBTService() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // The service is started and its status requested only when an adapter exists and is
        // switched on; otherwise nothing happens here.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            startService(startIntent);
            sendBroadcast(new Intent("GET_SERIVICE_STATUS_ACTION"));
        }
    }

    private void discoverBt() {
        BtAutoConnect.startDeviceScanning(true, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Scanning starts on every onStart, even before the permission check has built the screen.
        discoverBt();

        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Skips startBluetoothService while BluetoothConnController reports that a session has
        // already started.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled() && !BluetoothConnController.isSessionStarted) {
            startBluetoothService();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs again each time the activity returns to the front. Because onCreate and the first
        // onResume both check, isPermitAll is what keeps createView to a single run.
        checkPermission("onResume");
    }

    void checkPermission(String source) {
        int permissionStatus = checkPermissionAll(this);
        Log.e("OnBoardingActivity", "  checkPermissionCamera: " + "checkPermission_from: " + source + " isPermit:" + permissionStatus);
        // Status 0 triggers a request, retried up to six times; status 2 shows the alert; status 1
        // builds the screen once. Example: with count at 6, one more status-0 check raises it to 7
        // and shows the alert.
        if (permissionStatus == 0) {
            count++;
            if(count>6){
                showAlert(this, getMessage(this));
            } else {
                requestPermissionAll(this);
            }
        } else if (permissionStatus == 2) {
            showAlert(this, getMessage(this));
        } else if (permissionStatus == 1 && !this.isPermitAll) {
            this.isPermitAll = true;
            createView();
        }
    }

    void createView() {
        Copilot.getInstance().Report.logEvent(new ScreenLoadAnalyticsEvent("onboarding"));
        Global.forgroundActivity = "OnBoardingActivity";
        // initializeView must run first, because setTypeface, registerEvent and
        // setOnBoardFragmentAdapter all use the views it looks up.
        initializeView();
        Copilot.getInstance().Report.logEvent(new OnBoardingStartedAnalyticsEvent("fromPush", "onboarding_started"));
        SharePreference.putBoolean(this, "isOnBoardingStarted", true);
        SharePreference.putBoolean(OnBoardingActivity.this, "IS_FIRST_TIME", true);
        SharePreference.putBoolean(OnBoardingActivity.this, "IS_FIRST_TIME_FILTER_OVERLAY", true);
        SharePreference.putBoolean(OnBoardingActivity.this, "IS_FIRST_PRINT_SUCCESS_OVERLAY_SHOWN", true);
        setTypeface();
        registerEvent();
        setOnBoardFragmentAdapter();
        startIntent = new Intent(this, BluetoothConnController.class);
        startBTService();
        try {
            // A launch with the extra "isreconnect" equal to "true", in any case, opens page 1
            // instead of page 0. Any exception here is ignored and leaves the pager on page 0.
            if (getIntent().getStringExtra("isreconnect") != null &&
                    getIntent().getStringExtra("isreconnect").equalsIgnoreCase("true")) {
                viewPager.setCurrentItem(1);
            }
        } catch (Exception e) {
        }
    }

    /**
     * initialize all the views opnboarding screen
     */
    private void initializeView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        backImageView = (ImageView) findViewById(R.id.backImageView);
        skipTextView = (TextView) findViewById(R.id.skipTextView);
        circularTablayout = (TabLayout) findViewById(R.id.circularTablayout);
        // Passing true for autoRefresh keeps the dots in step with the adapter, which is only
        // attached later in setOnBoardFragmentAdapter.
        circularTablayout.setupWithViewPager(viewPager, true);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Reaching page 2, by swipe or by code, records BUTTON_CLICK in preferences.
                if (position == 2) {
                    SharePreference.putBoolean(OnBoardingActivity.this, "BUTTON_CLICK", true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Set font type on views
     */
    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/Montserrat-Regular.ttf");
        skipTextView.setTypeface(typeface);
    }

    /**
     * register all the click events on onboarding activity
     */
    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
    }

    private void setOnBoardFragmentAdapter() {
        onBoardingAdapter = new OnBoardingAdapter(getSupportFragmentManager());
        viewPager.setAdapter(onBoardingAdapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.skipTextView:
                // Skip closes the activity outright instead of stepping back through the pages.
                finish();
                break;
            case R.id.backImageView:
                handleBackScreenFragment();
                break;
        }
    }

    /**
     * handle onBack pressed view pager navigation
     */
    private void handleBackScreenFragment() {
        // viewPager stays null until createView runs, so this does nothing before permissions are
        // granted.
        if (viewPager != null) {
            // Page 0 closes the activity, pages 1 to 4 step back one, and page 5 or later does
            // nothing. Example: on page 3, back goes to page 2; on page 6, reached through
            // onFirstPictureSlected, it stays put.
            if (viewPager.getCurrentItem() == 0) {
                finish();
            } else if (viewPager.getCurrentItem() < 5) {
                viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public void onBackImageSelected() {
        // Any exception from the back step is caught and ignored.
        try {
            handleBackScreenFragment();
        } catch (Exception e) {
        }

    }

    @Override
    public void onBackPressed() {
        // Before createView there are no pages, so the key falls back to the inherited back
        // behavior.
        if (viewPager == null) {
            super.onBackPressed();
            return;
        }
        // Once pages exist, super.onBackPressed is not called, and the activity closes only from
        // page 0.
        handleBackScreenFragment();
    }

    @Override
    public void onCOnnectionSelected() {
        // Advances one page. It dereferences viewPager, so it relies on createView having already
        // run.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
    }

    @Override
    public void onFindMyPrinterSelected(View view) {
        // Jumps straight to page 2, which also sets BUTTON_CLICK through the page listener.
        viewPager.setCurrentItem(2);
    }

    @Override
    public void searchAgainClick() {
        viewPager.setCurrentItem(4);
    }

    @Override
    public void onFirstPictureSlected() {
        // Page 6 is outside the range handleBackScreenFragment steps back from, so the back arrow
        // and back key do nothing there.
        viewPager.setCurrentItem(6);
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {
    }

    @Override
    public void onPageSelected(int i) {
        Toast.makeText(this, ">>>>" + i, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onPageScrollStateChanged(int i) {
    }

    @Override
    public void camerEnableClick(int permissionType) {
        // Opens settings with request code 101. The permissionType argument is not used.
        DeviceManager.openSettings(this, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to every fragment held by the support manager, so the pager's fragments
        // also see answers that are delivered to the activity.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null) {
            for (Fragment fragment : fragments) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
