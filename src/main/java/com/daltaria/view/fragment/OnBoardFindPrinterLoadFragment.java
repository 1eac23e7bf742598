/*
 * Onboarding screen with a personal greeting, a back icon and a skip link. When the view is
 * created it binds views, wires the two clickable items, shows the stored user name and applies
 * fonts. Back is delegated to the host activity, which onAttach requires to implement
 * OnItemSelectedListener; skip opens MainActivity and finishes this activity without touching any
 * preference.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.view.activity.MainActivity;

/**
 * Fragment for find my printer progress  activity showing find my printer progress
 */
public class OnBoardFindPrinterLoadFragment extends Fragment implements View.OnClickListener {

    private ImageView backImageView, onProgressImageview;
    private TextView welcomeTextView, userNameTextView, connectTextView;
    private TextView skipTextView;
    private OnItemSelectedListener listener;

    public static OnBoardFindPrinterLoadFragment newInstance() {
        // Attaches an empty arguments bundle; no arguments are read.
        OnBoardFindPrinterLoadFragment fragment = new OnBoardFindPrinterLoadFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public OnBoardFindPrinterLoadFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.on_board_findprinter_load_fragment, container, false);
        // Views are bound first because registerEvent and setTypeface both use the fields set by
        // initializeView.
        initializeView(view);
        registerEvent();
        setTypeface(view);
        return view;
    }

    private void initializeView(View view) {
        welcomeTextView = (TextView) view.findViewById(R.id.welcomeTextView);
        userNameTextView = (TextView) view.findViewById(R.id.userNameTextView);
        connectTextView = (TextView) view.findViewById(R.id.connectTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
    }

    private void registerEvent() {
        backImageView.setOnClickListener(this);
        skipTextView.setOnClickListener(this);
        // Unlike the find-printer screen, the name is shown without an empty check, so an empty
        // stored name displays only the exclamation mark.
        userNameTextView.setText(SharePreference.getdata(getActivity(), "LOGIN_USER_NAME") + "!");
    }

    private void setTypeface(View view) {
        // Fonts are loaded from the app's assets each time the view is created.
        Typeface typeface_montserrat_medium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typeface_montserrat_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typeface_roboto_regular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        welcomeTextView.setTypeface(typeface_montserrat_medium);
        userNameTextView.setTypeface(typeface_montserrat_medium);
        connectTextView.setTypeface(typeface_roboto_regular);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.backImageView:
                onBackImageClick();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
        }
    }

    private void hadleSkip() {
        // Only opens MainActivity and finishes; unlike the find-printer screen's skip, it logs no
        // event and writes no preferences.
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finish();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach with ClassCastException when the host does not implement
        // OnItemSelectedListener, so onBackImageClick can call listener directly.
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

    /**
     * Interface to inform activity when back button has been clicked
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();
    }
}
