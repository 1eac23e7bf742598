/*
 * Onboarding screen that greets the logged-in user and starts the printer search. On view creation
 * it binds views, wires clicks, applies fonts and asks RequestPermissionUtil for permissions with
 * this fragment as its listener. Tapping the find button stores that button and calls
 * util.findDevice; the listener callbacks onSyncDevices and onGpsSettingCalled both hand the
 * stored button to the host's onFindMyPrinterSelected, the GPS path only once GPS is reported on.
 * Back taps go to the host, skip leaves onboarding for MainActivity, and the no-printer links open
 * the buy-paper page. onAttach requires the host activity to implement OnItemSelectedListener.
 */
package com.daltaria.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.MultiClickPreventer;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.controller.util.GpsUtils;
import com.daltaria.controller.util.RequestPermissionUtil;
import com.daltaria.customevents.TutorialSkipEvent;
import com.daltaria.view.activity.BuyPaperActivity;
import com.daltaria.view.activity.MainActivity;

/**
 * Fragment for find my printer activity showing find my printer
 */
public class OnBoardFindMyPrinterFragment extends Fragment implements View.OnClickListener,
        RequestPermissionUtil.OnPermissionListener
{

    private LinearLayout backLinearLayout;
    private ImageView backImageView;
    private TextView welcomeTextView, userNameTextView, connectTextView, dontHavePrinterTextView;
    private TextView skipTextView;
    private Button findPrinterButton;
    private OnItemSelectedListener listener;
    private ProgressBar findPrinterProgressBar;
    private LinearLayout findPrinterLinearlayout;
    private boolean isFindPrinterClick = true;
    /**
     * Created in onCreateView and used by handleFindBluetooth for the device search.
     */
    RequestPermissionUtil util;
    /**
     * Button from the last find click, passed to the host by the permission callbacks; null until
     * that click, which the GPS callback checks for.
     */
    private View view;

    private long mLastClickTime = 0;
    private long calcTime;
    private LinearLayout mLlNoPrinter;

    /**
     * The permission result is not acted on here; the search continues only through onSyncDevices
     * or the GPS callback.
     */
    @Override
    public void onPermissionEnable(boolean enable) {
    }

    /**
     * Attaches an empty arguments bundle; this fragment reads no arguments.
     */
    public static OnBoardFindMyPrinterFragment newInstance() {
        OnBoardFindMyPrinterFragment fragment = new OnBoardFindMyPrinterFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OnBoardFindMyPrinterFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This local view shadows the field, so the field stays null until handleFindBluetooth
        // sets it. Views are bound before registerEvent and setTypeface, which use the fields, and
        // the permission request repeats each time the view is created.
        View view = inflater.inflate(R.layout.on_board_find_myprinter_fragment, container, false);
        initializeView(view);
        registerEvent();
        setTypeface();
        util = new RequestPermissionUtil();
        util.requestPermission(getActivity(), this);
        return view;
    }

    private void initializeView(View view) {
        welcomeTextView = (TextView) view.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) view.findViewById(R.id.connectTextView);
        dontHavePrinterTextView = (TextView) view.findViewById(R.id.dontHavePrinterTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        findPrinterButton = (Button) view.findViewById(R.id.findPrinterButton);
        findPrinterProgressBar = (ProgressBar) view.findViewById(R.id.findPrinterProgressBar);
        findPrinterLinearlayout = (LinearLayout) view.findViewById(R.id.findPrinterLinearlayout);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
        mLlNoPrinter = (LinearLayout) view.findViewById(R.id.ll_no_printer);
    }

    private void registerEvent() {
        findPrinterButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        dontHavePrinterTextView.setOnClickListener(this);
        mLlNoPrinter.setOnClickListener(this);

        // The stored login name is shown followed by an exclamation mark; when AppUtil reports it
        // empty the text is cleared.
        if (!AppUtil.isStringEmpty(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME")))
        {
            userNameTextView.setText(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME") + "!");
        }
        else {
            userNameTextView.setText("");
        }
    }

    private void setTypeface() {
        // Fonts are loaded from the app's assets each time the view is created.
        Typeface typeface_montserrat_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeface_montserrat_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typeface_roboto_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        welcomeTextView.setTypeface(typeface_montserrat_medium);
        userNameTextView.setTypeface(typeface_montserrat_medium);
        connectTextView.setTypeface(typeface_roboto_regular);
        findPrinterButton.setTypeface(typeface_montserrat_regular);
        dontHavePrinterTextView.setTypeface(typeface_montserrat_regular);
    }

    @Override
    public void onClick(View view) {
        // Both back targets lead to the same handler, and the no-printer row falls through to
        // share the text link's handler.
        switch (view.getId()) {
            case R.id.findPrinterButton:
                handleFindBluetooth(view);
                break;

            case R.id.backLinearLayout:
                onBackImageClick();
                break;

            case R.id.backImageView:
                onBackImageClick();
                break;

            case R.id.skipTextView:
                hadleSkip();
                break;

            case R.id.ll_no_printer:
            case R.id.dontHavePrinterTextView:
                handleDontHavePinter();
                break;
        }

    }


    private boolean isClickedLately(long clickDelayInterval) {
        // True when fewer than clickDelayInterval milliseconds have passed since calcTime.
        return (System.currentTimeMillis() - calcTime) < clickDelayInterval;
    }


    private void handleDontHavePinter() {
        // The buy-paper page opens only with a network; otherwise an error popup is shown and no
        // activity starts.
        if (DeviceManager.isNetworkAvailable()) {
            Intent buyPaper = new Intent(getActivity(), BuyPaperActivity.class);
            buyPaper.putExtra("BUY_PAPER_LINK", AppUrl.BUY_PAPER_URL);
            buyPaper.putExtra("BUY_PAPER_TITLE", "");
            startActivity(buyPaper);
            getActivity().overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        }else {
            AppUtil.showErrorMsgPopUP(getActivity(),
                    R.drawable.no_network,
                    getString(R.string.new_no_network),
                    getString(R.string.new_no_internet_desc_buy_paper));
        }


    }

    private void hadleSkip() {
        // Logs a tutorial-skip event, marks onboarding done in preferences, then opens
        // MainActivity; finish keeps back navigation from returning to onboarding.
        Copilot.getInstance().Report.logEvent
                (new TutorialSkipEvent("2"));
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Uses the Activity overload; a host that does not implement OnItemSelectedListener fails
        // here with ClassCastException rather than at a later click.
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    private void handleFindBluetooth(View view) {
        // The button is saved before the search starts so the later callbacks can pass it to the
        // host.
        this.view = view;
        MultiClickPreventer.avoidDoubleClicks(view);
        util.findDevice(getActivity());

    }


    public void onBackImageClick() {
        listener.onBackImageSelected();
    }

    @Override
    public void onSyncDevices() {
        // Passes the stored view as is, so this callback depends on a prior find click.
        listener.onFindMyPrinterSelected(this.view);
    }



    @Override
    public void onGpsSettingCalled(boolean askUser) {
        checkGpsSetting(askUser);
    }

    public void checkGpsSetting(boolean askUser) {
        // askUser is forwarded to GpsUtils.turnGPSOn; the host is told only when GPS is on and a
        // find click has stored a view, and a disabled result does nothing.
        new GpsUtils(getActivity()).turnGPSOn(askUser,
                new GpsUtils.onGpsListener() {
                    @Override
                    public void gpsStatus(boolean isGPSEnable) {
                        /*called with the GPS state once it is known*/
                        Log.d("TAG", "gpsStatus: ");
                        if (isGPSEnable) {
                            if (view != null) {
                                listener.onFindMyPrinterSelected(view);
                            }
                        }
                    }

                });
    }

    /**
     * Interface to inform activity when find my printer or back has been clicked
     */
    public interface OnItemSelectedListener {
        void onFindMyPrinterSelected(View view);

        void onBackImageSelected();
    }
}
