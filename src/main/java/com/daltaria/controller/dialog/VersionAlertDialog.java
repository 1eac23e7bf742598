/*
 * Shows a modal, title-less message dialog with an OK button and an optional cancel button, and
 * reports the choice to a listener. getInstance puts the texts, flag and type into the fragment
 * arguments, onCreate reads them back into fields, and onCreateView builds the views from those
 * fields. Clicks go through onClick to handleOk or handleCancel, which dismiss the dialog and then
 * call the listener, passing the caller's type back on OK.
 */
package com.daltaria.controller.dialog;

import android.app.DialogFragment;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.daltaria.R;

public class VersionAlertDialog extends DialogFragment implements View.OnClickListener {

	/**
	 * Set directly by getInstance rather than stored in the arguments, so an instance built
	 * without getInstance can only get it from the host activity fallback in onCreate.
	 */
	private VersionAlertDialogActionListener alertDialogActionListener;
	private TextView textViewTitle, textViewDescription, textViewOk, textViewCancel;
	private boolean neutralButton;
	private String title, description, okButtonTitle, cancelButtonTitle;
	/**
	 * Value chosen by the caller and handed back unchanged to onPositiveButtonClick, so one
	 * listener can tell several dialogs apart.
	 */
	private int type;

	public interface VersionAlertDialogActionListener {

		public void onPositiveButtonClick(int type);

		public void onNegativeButtonClick();
	}

	public static VersionAlertDialog getInstance(VersionAlertDialogActionListener alertDialogActionListener, boolean neutralButton, String title, String description, String okButtonTitle, String cancelButtonTitle, int type) {
		VersionAlertDialog dialogFragment = new VersionAlertDialog();
		dialogFragment.alertDialogActionListener = alertDialogActionListener;
		Bundle args = new Bundle();
		args.putBoolean("neutralButton", neutralButton);
		args.putString("title", title);
		args.putString("description", description);
		args.putString("okButtonTitle", okButtonTitle);
		args.putString("cancelButtonTitle", cancelButtonTitle);
		args.putInt("type", type);
		dialogFragment.setArguments(args);
		return dialogFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			neutralButton = args.getBoolean("neutralButton");
			title = args.getString("title");
			description = args.getString("description");
			okButtonTitle = args.getString("okButtonTitle");
			cancelButtonTitle = args.getString("cancelButtonTitle");
			type = args.getInt("type");
		}
		// Fills the listener only when getInstance did not set one, and only if the activity
		// implements the interface; otherwise it stays null.
		if (alertDialogActionListener == null && getActivity() instanceof VersionAlertDialogActionListener)
			alertDialogActionListener = (VersionAlertDialogActionListener) getActivity();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onStart() {
		super.onStart();
		// The dialog window exists by onStart; this stretches it to full width while the height
		// follows the content.
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Must run before the content is set on the window, which DialogFragment does after this
		// method returns.
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// Back presses and outside taps no longer close the dialog, so the two buttons are the
		// only way out.
		setCancelable(false);

		View view = inflater.inflate(R.layout.alert_dialog_layout, container, false);
		textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
		textViewDescription = (TextView) view.findViewById(R.id.textViewDescription);
		textViewOk = (TextView) view.findViewById(R.id.textViewOk);
		textViewCancel = (TextView) view.findViewById(R.id.textViewCancel);

		// A null text keeps the label from the layout.
		if (okButtonTitle != null)
			textViewOk.setText(okButtonTitle);
		if (cancelButtonTitle != null)
			textViewCancel.setText(cancelButtonTitle);

		textViewOk.setOnClickListener(VersionAlertDialog.this);
		textViewCancel.setOnClickListener(VersionAlertDialog.this);

		// True gives a single-button dialog where only OK remains.
		if (neutralButton)
			textViewCancel.setVisibility(View.GONE);
		// A null description or title removes that view entirely instead of leaving an empty line.
		if (description != null)
			textViewDescription.setText(description);
		else
			textViewDescription.setVisibility(View.GONE);
		if (title != null)
			textViewTitle.setText(title);
		else
			textViewTitle.setVisibility(View.GONE);

		fontStyle();
		return view;
	}

	private void fontStyle() {
		Typeface boldfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
		Typeface regularfont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Regular.ttf");
		// The title and both buttons get the bold asset font.
		textViewTitle.setTypeface(boldfont);
		textViewOk.setTypeface(boldfont);
		textViewCancel.setTypeface(boldfont);
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other id are ignored.
		switch (v.getId()) {
			case R.id.textViewOk:
				handleOk();
				break;
			case R.id.textViewCancel:
				handleCancel();
				break;
			default:
				break;
		}
	}

	private void handleOk() {
		// The dialog is dismissed before the listener runs, so the callback sees it already
		// closing.
		dismiss();
		alertDialogActionListener.onPositiveButtonClick(type);
	}

	private void handleCancel() {
		dismiss();
		alertDialogActionListener.onNegativeButtonClick();
	}

}
