/*
 * Shows a bottom-anchored sheet offering share, save to camera roll and cancel choices, and
 * reports the choice to a caller-supplied AlertDialogActionListener. getInstance sets the listener
 * and the camera roll flag on a fresh instance. onCreateView reads that flag to show or hide the
 * row, and onStart sizes and places the window. The share and save click handlers call the
 * listener before dismissing, while releasing the back key, tapping Cancel or pausing the fragment
 * all dismiss with no callback.
 */
package com.daltaria.view.fragment;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.cyvotia.core.Copilot;
import com.daltaria.R;
import com.daltaria.controller.manager.CachingManager;
import com.daltaria.customevents.TapSharePhotoEvent;

public class SharePopupDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Receives the button callbacks; handleShare and handleSaveToCamera call it without a null
     * check, so it must be set through getInstance before any click.
     */
    private AlertDialogActionListener alertDialogActionListener;
    private TextView textViewShare, textViewSaveToCamera, textViewCancel;
    private Typeface fontregular;
    /**
     * Read only in onCreateView, so it must be set before the view is created; false hides the
     * camera roll row.
     */
    private boolean isToShowSaveToCamRoll = false;
    private LinearLayout linearlayoutCameraRoll;

    /**
     * Creates a new share popup dialog.
     *
     * @return - SharePopupDialog.
     */
    public static SharePopupDialog getInstance(AlertDialogActionListener alertDialogActionListener, boolean isToShowSaveToCamRoll, boolean isForMemeMakerFragment) {
        SharePopupDialog dialog = new SharePopupDialog();
        dialog.alertDialogActionListener = alertDialogActionListener;
        dialog.isToShowSaveToCamRoll = isToShowSaveToCamRoll;
        return dialog;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Because setCancelable(false) turns off the default back handling, this listener is what
        // lets the back key close the sheet.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // Only the key release triggers dismissal, so one press dismisses once; false
                    // is returned either way, leaving the event unconsumed.
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        handleCancel();
                        return false;
                    }
                }
                return false;
            }

        });
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // Full width and wrapped height, combined with bottom gravity, lay the dialog out as a
        // sheet along the bottom edge of the screen.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        window.getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setGravity(Gravity.BOTTOM);

    }

    @Override
    public void onPause() {
        super.onPause();

        // Any pause, such as the app going to the background, closes the dialog without calling
        // the listener.
        handleCancel();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout params are not used; the window size
        // comes from onStart instead.
        View dialogView = LayoutInflater.from(getActivity()).inflate(
                R.layout.share_popup_layout, null);
        // Blocks the default cancel on back press and outside touch; the key listener set in
        // onResume handles back instead.
        setCancelable(false);
        textViewShare = (TextView) dialogView.findViewById(R.id.textViewShare);
        textViewSaveToCamera = (TextView) dialogView.findViewById(R.id.textViewSaveToCamera);
        textViewCancel = (TextView) dialogView.findViewById(R.id.textViewCancel);
        linearlayoutCameraRoll = (LinearLayout) dialogView.findViewById(R.id.linearlayoutCameraRoll);


        setTypeface();
        // Must run after the views are found, since it uses linearlayoutCameraRoll.
        setVisibilityOfSaveToCamRoll();

        textViewShare.setOnClickListener(this);
        textViewSaveToCamera.setOnClickListener(this);
        textViewCancel.setOnClickListener(this);


        return dialogView;

    }


    /**
     * Shows or hides the save to camera roll option.
     */
    private void setVisibilityOfSaveToCamRoll() {

        if (isToShowSaveToCamRoll) {
            linearlayoutCameraRoll.setVisibility(View.VISIBLE);
        } else {
            linearlayoutCameraRoll.setVisibility(View.GONE);
        }
    }

    private void setTypeface() {
        Typeface typeface = Typeface.createFromAsset(CachingManager.getAppContext().getAssets(), "fonts/MuseoSans.otf");
        textViewShare.setTypeface(typeface);
        textViewSaveToCamera.setTypeface(typeface);
        textViewCancel.setTypeface(typeface);
    }


    @Override
    public void onClick(View view) {
        // Dispatches by view id; each of the three text views registered this fragment as its
        // click listener in onCreateView.
        switch (view.getId()) {
            case R.id.textViewShare:
                handleShare();
                break;
            case R.id.textViewSaveToCamera:
                handleSaveToCamera();
                break;
            case R.id.textViewCancel:
                dismiss();
                break;

        }
    }

    /**
     * This function has the concerned action if user click on share button
     */
    private void handleShare() {
        alertDialogActionListener.onShareButtonClick();
        // The listener runs first, then the share tap is logged, then the dialog closes.
        Copilot.getInstance().Report.logEvent(new TapSharePhotoEvent());
        this.dismiss();
    }

    /**
     * This function handles, when user clicks on save to camera option.
     */
    private void handleSaveToCamera() {
        alertDialogActionListener.onSaveToCameraRoll();
        this.dismiss();
    }

    private void handleCancel() {
        dismiss();
    }

    /**
     * This interface is used to send value of which button has been clicked.
     */
    public interface AlertDialogActionListener {
        void onErrorOkClick(int alertDialogType);

        void onShareButtonClick();

        void onSaveToCameraRoll();

    }
}
