/*
 * Shows the first quick-tips page by reusing the welcome layout: it hides the user name and swaps
 * in the str_have_trouble and str_got_covered texts. Back clicks go to the host activity, which
 * onAttach requires to implement this class's own OnItemSelectedListener. Skip opens MainActivity
 * and calls finishAffinity. Unlike the welcome page, it requests no permissions and writes no
 * preferences.
 */
package com.daltaria.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltaria.R;
import com.daltaria.view.activity.MainActivity;

public class QuickTipsConnectivityFirstFragment extends Fragment implements View.OnClickListener {
    private TextView welcomeTextView, userNameTextView, connectTextView, onBluetoothTextView, SettingTurnOnTextView,
            skipTextView;
    private ImageView backImageView;
    private String title;
    private int page;
    private LinearLayout backLinearLayout;
    private OnItemSelectedListener listener;

    /**
     * No arguments are read; the bundle stays empty.
     */
    public static QuickTipsConnectivityFirstFragment newInstance() {
        QuickTipsConnectivityFirstFragment f = new QuickTipsConnectivityFirstFragment();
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
        View rootView = inflater.inflate(R.layout.on_board_welcome_fragment, container, false);
        // Runs before registerEvent and setTypeface, because both dereference the fields it sets.
        initializeView(rootView);
        registerEvent();
        setTypeface(rootView);
        return rootView;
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
        backImageView.setVisibility(View.INVISIBLE);
        // GONE, not INVISIBLE, so the layout closes the name's space; setTypeface still styles the
        // hidden view.
        userNameTextView.setVisibility(View.GONE);
        // Overrides the layout's default welcome texts. getString needs the fragment to be
        // attached, which holds during onCreateView.
        welcomeTextView.setText(getString(R.string.str_have_trouble));
        connectTextView.setText(getString(R.string.str_got_covered));

    }

    /**
     * Register all view events
     */
    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    /**
     * Loads three fonts from assets on every call and applies them to the fields set in
     * initializeView.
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
        // Both back views share one action; other ids are ignored.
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


    private void hadleSkip() {
        Intent i = new Intent(getActivity(), MainActivity.class);
        startActivity(i);
        // finishAffinity closes this activity and the ones below it in the task with the same
        // affinity, so back from MainActivity does not return here. It writes no onboarding flags.
        getActivity().finishAffinity();
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the host to implement this class's nested listener; otherwise
        // attaching throws ClassCastException.
        if (activity instanceof OnItemSelectedListener) {
            listener = (OnItemSelectedListener) activity;
        } else {
            throw new ClassCastException(activity.toString()
                    + " must implement MyListFragment.OnItemSelectedListener");
        }
    }

    public void onBackImageClick() {
        // Relies on the listener set in onAttach.
        listener.onBackImageSelected();
    }

    public interface OnItemSelectedListener {

        public void onBackImageSelected();
    }

}
