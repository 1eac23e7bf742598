/*
 * Inflates a page of text views with a search-again button, a back arrow and a skip link, styles
 * the texts with asset fonts, and sends clicks through one onClick switch. Back and search-again
 * are handed to the host activity through OnItemSelectedListener, which onAttach requires the host
 * to implement. Skip starts MainActivity directly and finishes the host; it writes no preference
 * flags and logs no event.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.daltaria.R;
import com.daltaria.view.activity.MainActivity;

public class OnBoardSearchAgainFragment extends Fragment implements View.OnClickListener {

    private Button searchAgainButton;
    private TextView couldntfindPrinterTextView, countFirstTextView, firstTitleeTextView, countSecondTextView, secondTitleTextview, countThirdTextView, thirdTitleTextView, contactSupportTextView, skipTextView;
    /**
     * Set in onAttach; onBackImageClick and onSearchAgainClick call it without a null check, so
     * clicks assume the fragment is attached.
     */
    private OnItemSelectedListener listener;
    private ImageView backImageView;

    // newInstance constructor for creating fragment with arguments
    public static OnBoardSearchAgainFragment newInstance() {
        OnBoardSearchAgainFragment fragmentFirst = new OnBoardSearchAgainFragment();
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
        view = inflater.inflate(R.layout.on_board_search_again_fragment, container, false);
        // initializeView must run first, because registerEvent and setTypeface dereference the
        // fields it assigns.
        initializeView(view);
        registerEvent();
        setTypeface();
        return view;
    }

    private void initializeView(View view) {
        couldntfindPrinterTextView = (TextView) view.findViewById(R.id.couldntfindPrinterTextView);
        countFirstTextView = (TextView) view.findViewById(R.id.countFirstTextView);
        firstTitleeTextView = (TextView) view.findViewById(R.id.firstTitleeTextView);
        countSecondTextView = (TextView) view.findViewById(R.id.countSecondTextView);
        secondTitleTextview = (TextView) view.findViewById(R.id.secondTitleTextview);
        countThirdTextView = (TextView) view.findViewById(R.id.countThirdTextView);
        thirdTitleTextView = (TextView) view.findViewById(R.id.thirdTitleTextView);
        contactSupportTextView = (TextView) view.findViewById(R.id.contactSupportTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        searchAgainButton = (Button) view.findViewById(R.id.searchAgainButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);

    }

    private void registerEvent() {
        // Only the back image, the button and the skip link get this listener;
        // contactSupportTextView and the other texts get no click handling from this fragment.
        backImageView.setOnClickListener(this);
        searchAgainButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    private void setTypeface() {
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRegularRoboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        // The heading uses Montserrat Medium, the counter texts, contact line and button use
        // Montserrat Regular, and the step titles use Roboto; the skip link keeps its layout font.
        couldntfindPrinterTextView.setTypeface(typefaceMedium);
        countFirstTextView.setTypeface(typefaceRegular);
        firstTitleeTextView.setTypeface(typefaceRegularRoboto);
        countSecondTextView.setTypeface(typefaceRegular);
        secondTitleTextview.setTypeface(typefaceRegularRoboto);
        countThirdTextView.setTypeface(typefaceRegular);
        thirdTitleTextView.setTypeface(typefaceRegularRoboto);
        contactSupportTextView.setTypeface(typefaceRegular);
        searchAgainButton.setTypeface(typefaceRegular);


    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.backImageView:
                onBackImageClick();
                break;
            case R.id.searchAgainButton:
                onSearchAgainClick();
                break;
            case R.id.skipTextView:
                hadleSkip();
                break;
            // Ids without a listener here never arrive; any other id is ignored.
            default:
                break;
        }
    }

    private void hadleSkip() {
        // MainActivity is started before finish, so the host leaves the back stack and back from
        // MainActivity does not return here.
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

    private void onSearchAgainClick() {
        listener.searchAgainClick();
    }


    /**
     * Host callbacks; searchAgainClick carries no data, so the host decides what a new search
     * does.
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();

        void searchAgainClick();
    }
}
