/*
 * Shows the second quick-tips page from the find-my-printer layout. From it the user can start a
 * printer search, go back, skip to MainActivity, or open a purchase page. The fragment does not do
 * the search or back navigation itself: it forwards both to the host activity through this class's
 * OnItemSelectedListener, which onAttach requires. The no-printer link opens BuyPaperActivity only
 * when DeviceManager reports a network; otherwise it shows an error popup with the no-network
 * strings.
 */
package com.daltaria.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltaria.R;
import com.daltaria.controller.manager.DeviceManager;
import com.daltaria.controller.util.AppUrl;
import com.daltaria.controller.util.AppUtil;
import com.daltaria.view.activity.BuyPaperActivity;
import com.daltaria.view.activity.MainActivity;

public class QuickTipsConnectivitySecondFragment extends Fragment implements View.OnClickListener {
    private TextView welcomeTextView, userNameTextView, connectTextView, dontHavePrinterTextView,
            skipTextView;
    private Button findPrinterButton;
    private ProgressBar findPrinterProgressBar;
    private ImageView backImageView;
    private LinearLayout backLinearLayout, findPrinterLinearlayout;
    private OnItemSelectedListener listener;
    private boolean isFindPrinterClick = true;
    private long mLastClickTime = 0;
    private long calcTime;

    public static QuickTipsConnectivitySecondFragment newInstance() {
        QuickTipsConnectivitySecondFragment f = new QuickTipsConnectivitySecondFragment();
        Bundle b = new Bundle();
        f.setArguments(b);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Initialize the view
        View rootView = inflater.inflate(R.layout.on_board_find_myprinter_fragment, container, false);
        // initializeView must come first, because registerEvent and setTypeface use the fields it
        // assigns.
        initializeView(rootView);
        registerEvent();
        setTypeface();
        return rootView;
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

        // Hidden with GONE, so the heading and body texts sit where the name would be.
        userNameTextView.setVisibility(View.GONE);
        welcomeTextView.setText(getString(R.string.str_have_trouble));
        connectTextView.setText(getString(R.string.str_got_covered));

    }

    /**
     * Register all view events
     */
    private void registerEvent() {
        // Five click targets all route through onClick by view id.
        findPrinterButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        dontHavePrinterTextView.setOnClickListener(this);
    }


    /**
     * Loads the three fonts from assets on each call; the button and the no-printer link get
     * Montserrat Regular.
     */
    private void setTypeface() {
        Typeface montserratMedium = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Medium.ttf");

        Typeface montserratRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Montserrat-Regular.ttf");
        Typeface robotoRegular = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/Roboto-Regular.ttf");

        welcomeTextView.setTypeface(montserratMedium);
        userNameTextView.setTypeface(montserratMedium);
        connectTextView.setTypeface(robotoRegular);
        findPrinterButton.setTypeface(montserratRegular);
        dontHavePrinterTextView.setTypeface(montserratRegular);

    }

    @Override
    public void onClick(View view) {
        // Both back views share one action; ids not listed are ignored.
        switch (view.getId()) {
            case R.id.findPrinterButton:
                handleFindBluetooth(view);
                break;
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;

            case R.id.dontHavePrinterTextView:
                handleDontHavePinter();
                break;

        }
    }


    /**
     * Returns true while fewer than clickSpeed ms have passed since calcTime. With calcTime 10000
     * and clickSpeed 500, a call at 10300 gives 300 < 500, so true; a call at 10600 gives 600, so
     * false.
     */
    private boolean isClickedLately(long clickSpeed) {
        if (System.currentTimeMillis() - calcTime < clickSpeed) {
            return true;
        }
        return false;
    }

    private void handleDontHavePinter() {
        // The network is checked before launch, so BuyPaperActivity is only opened with a
        // connection available.
        if (DeviceManager.isNetworkAvailable()) {
            Intent intent = new Intent(getActivity(), BuyPaperActivity.class);
            intent.putExtra("BUY_PAPER_LINK", AppUrl.BUY_PAPER_URL);
            intent.putExtra("BUY_PAPER_TITLE", "");
            startActivity(intent);
            // overridePendingTransition has to follow startActivity directly to apply the forward
            // slide to this launch.
            getActivity().overridePendingTransition(R.anim.slide_in_forward, R.anim.slide_out_forward);
        } else {
            // The popup shows the no_network image with a title and a description specific to
            // buying paper.
            AppUtil.showErrorMsgPopUP(getActivity(), R.drawable.no_network, getString(R.string.new_no_network), getString(R.string.new_no_internet_desc_buy_paper));

        }
    }

    private void hadleSkip() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        // finishAffinity closes this activity and those below it with the same affinity, so
        // MainActivity starts without the onboarding stack behind it.
        getActivity().finishAffinity();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must implement this class's nested listener with both callbacks, or attaching
        // throws ClassCastException.
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }


    /**
     * The fragment does no searching itself; the host gets the clicked button view and decides
     * what to do.
     */
    private void handleFindBluetooth(View view) {

        listener.onFindMyPrinterSelected(view);

    }


    public void onBackImageClick() {
        // Uses the listener set in onAttach, so it fails with NullPointerException if called
        // before attach.
        listener.onBackImageSelected();
    }

    /**
     * A separate type from the same-named interfaces in the other onboarding fragments, so a host
     * serving this page must implement this one specifically.
     */
    public interface OnItemSelectedListener {
        public void onFindMyPrinterSelected(View view);

        public void onBackImageSelected();
    }
}
