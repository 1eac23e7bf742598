/*
 * Inflates an onboarding page with an animated GIF, two buttons, a back control and a skip link,
 * applies asset fonts, and sends every click through one onClick switch. Back and the
 * first-picture button are passed to the host activity through OnItemSelectedListener, which
 * onAttach requires the host to implement. Skip and the home button end onboarding here: they
 * write two preference flags and start MainActivity. Each time the view is created, the
 * FIND_PRINT_CLICK flag is reset to false.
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.customevents.TutorialSkipEvent;
import com.daltaria.view.activity.MainActivity;

import io.shipbook.shipbooksdk.Log;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class OnBoardLoadPrinterFragment extends Fragment implements View.OnClickListener {

    private Button printMyFirstPicButton, takeMeToHomeButton;
    private TextView skipTextView, titleTextView, subTitleTextView;
    private LinearLayout backLinearLayout;
    /**
     * Set in onAttach; the back and first-picture handlers call it without a null check, so they
     * assume the fragment is attached.
     */
    private OnItemSelectedListener listener;
    private GifImageView gifImageView;
    /**
     * Assigned only when the image view's drawable casts to GifDrawable.
     */
    private GifDrawable gifDrawable;
    private ImageView backImageView, loadImageView;

    // newInstance constructor for creating fragment with arguments
    public static OnBoardLoadPrinterFragment newInstance() {
        OnBoardLoadPrinterFragment fragmentFirst = new OnBoardLoadPrinterFragment();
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
        view = inflater.inflate(R.layout.on_board_load_printer_fragment, container, false);
        // initializeView must run first, because registerEvent and setTypeface dereference the
        // fields it assigns and would throw NullPointerException otherwise.
        initializeView(view);
        registerEvent();
        setTypeface(view);
        return view;
    }


    private void registerEvent() {
        backImageView.setOnClickListener(this);
        backLinearLayout.setOnClickListener(this);
        printMyFirstPicButton.setOnClickListener(this);
        takeMeToHomeButton.setOnClickListener(this);
        skipTextView.setOnClickListener(this);

    }

    private void initializeView(View view) {
        // Written on every view creation, before any view lookup, so coming back to this page
        // always clears FIND_PRINT_CLICK.
        SharePreference.putBoolean(getContext(),"FIND_PRINT_CLICK",false);
        titleTextView = (TextView) view.findViewById(R.id.titleTextView);
        subTitleTextView = (TextView) view.findViewById(R.id.subTitleTextView);
        skipTextView = (TextView) view.findViewById(R.id.skipTextView);
        printMyFirstPicButton = (Button) view.findViewById(R.id.printMyFirstPicButton);
        takeMeToHomeButton = (Button) view.findViewById(R.id.takeMeToHomeButton);
        backImageView = (ImageView) view.findViewById(R.id.backImageView);
        backLinearLayout = (LinearLayout) view.findViewById(R.id.backLinearLayout);
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        setGif();

    }

    private void setGif() {
        try {
            // If the layout's drawable is not a GifDrawable, the cast throws ClassCastException;
            // the catch logs it at debug level and the animation keeps its own looping.
            gifDrawable = (GifDrawable) gifImageView.getDrawable();
            // Caps the animation at 100 loops instead of the GIF's own loop setting.
            gifDrawable.setLoopCount(100);
        } catch (ClassCastException exception) {
            Log.d("OnBoardLoadPrinter",""+exception);
        }


    }


    private void setTypeface(View view) {
        // getActivity() is non-null here because onCreateView runs only while attached; the skip
        // link and back controls keep their layout fonts.
        Typeface typefaceMedium = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
        Typeface typefaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
        Typeface typefaceRegularRoboto = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");

        titleTextView.setTypeface(typefaceMedium);
        subTitleTextView.setTypeface(typefaceRegularRoboto);
        printMyFirstPicButton.setTypeface(typefaceRegular);
        takeMeToHomeButton.setTypeface(typefaceRegular);

    }


    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.backImageView:
            case R.id.backLinearLayout:
                onBackImageClick();
                break;

            case R.id.printMyFirstPicButton:
                handleOnPrintFirstPic();
                break;

            case R.id.takeMeToHomeButton:
                handleTakeHomeScreen();
                break;
            case R.id.skipTextView:
                hadleSkip();
            break;
            default:
                break;
        }
    }

    private void hadleSkip() {
        // Logs the skip with the argument "4" before writing any flag. It then marks onboarding
        // done (KEY_PREF_FIRST_TIME_ONBOARDING true, KEY_PREF_FIRST_TIME false) and replaces only
        // the host activity with MainActivity.
        Copilot.getInstance().Report.logEvent(new TutorialSkipEvent("4"));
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

    private void handleOnPrintFirstPic() {
        listener.onFirstPictureSlected();
    }

    private void handleTakeHomeScreen() {
        // Writes the same two flags as hadleSkip but logs no skip event. finishAffinity closes the
        // host and the activities beneath it in the task that share its affinity, so back from
        // MainActivity cannot reach onboarding.
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME_ONBOARDING", true);
        SharePreference.putBoolean(getActivity(), "KEY_PREF_FIRST_TIME", false);
        startActivity(new Intent(getActivity(), MainActivity.class));
        getActivity().finishAffinity();


    }


    /**
     * Callbacks the host supplies; onClick invokes them directly and passes no data.
     */
    public interface OnItemSelectedListener {
        void onBackImageSelected();

        void onFirstPictureSlected();
    }
}
