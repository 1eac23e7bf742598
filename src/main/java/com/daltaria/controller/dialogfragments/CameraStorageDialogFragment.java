/*
 * Shows an explanatory popup when camera or photo access is needed, and routes the user's answer
 * through a listener and shared Global flags. getInstance picks the variant with isFrom and the
 * action code act, and onCreateView fills the image and texts for that variant. The enable button
 * goes to handleCameraPermission, while the close icon, the back key and any pause not preceded by
 * that button go to handleDismiss. Both handlers branch on act and end in dismiss.
 */
package com.daltaria.controller.dialogfragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.daltaria.R;
import com.daltaria.controller.util.Global;

public class CameraStorageDialogFragment extends DialogFragment implements View.OnClickListener {

	private ImageView imageViewClose;
	/**
	 * Static, so each getInstance call overwrites it for every instance, and the most recent call
	 * decides the branch in both handlers.
	 */
	private static int act;
	/**
	 * Only the exact value "storage" selects the gallery texts; the default empty string and any
	 * other value give the camera texts.
	 */
	private String isFrom = "";
	private ImageView imageViewErrorImage;
	private TextView textViewErrorTitle;
	private TextView textViewErrorDesc;
	private Button buttonErrorOk;
	private CameraStorageDialogFragment.CameraStorageClickListener storageClickListener;
	/**
	 * Set by the enable button so that the later onPause does not also run the close path.
	 */
	private boolean confirmed = false;


	static public CameraStorageDialogFragment getInstance(CameraStorageDialogFragment.CameraStorageClickListener listener, String isFrom,int actn) {
		act=actn;
		CameraStorageDialogFragment frag = new CameraStorageDialogFragment();
		frag.storageClickListener = listener;
		frag.isFrom = isFrom;
		return frag;
	}

	static public interface CameraStorageClickListener {
		public void camerEnableClick(int act);
	}

	@Override
	public void onResume() {
		super.onResume();

		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Acts on key release only, so one press triggers this once; returning false
				// leaves the key unconsumed, so the dialog still handles back itself.
				if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
					handleDismiss();
				}
				return false;
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		getDialog().getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Whenever the host pauses, for example when settings open, this goes through the same
		// close path as the close icon, setting the same flags, unless the button was pressed.
		if (!confirmed) {
			handleDismiss();
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		View view = inflater.inflate(R.layout.error_popup_layout, container, false);

		imageViewClose = (ImageView) view.findViewById(R.id.imageViewClose);

		imageViewErrorImage = (ImageView) view.findViewById(R.id.imageViewErrorImage);

		textViewErrorTitle = (TextView) view.findViewById(R.id.textViewErrorTitle);

		textViewErrorDesc = (TextView) view.findViewById(R.id.textViewErrorDesc);

		buttonErrorOk = (Button) view.findViewById(R.id.buttonErrorOk);

		setTypeface();
		if (isFrom.equals("storage")) {
			imageViewErrorImage.setImageResource(R.drawable.ic_empty_gallery);
			textViewErrorTitle.setText(getString(R.string.str_love_to_show_photo));
			textViewErrorDesc.setText(getString(R.string.str_allow_to_access_photo));
			buttonErrorOk.setText(getString(R.string.enable_photos_access));

		} else {

			imageViewErrorImage.setImageResource(R.drawable.camera_permission);
			textViewErrorTitle.setText(getString(R.string.str_camera_permission_title));
			textViewErrorDesc.setText(getString(R.string.str_camera_permission_info));
			buttonErrorOk.setText(getString(R.string.str_camera_button_info));
		}

		imageViewClose.setOnClickListener(this);
		buttonErrorOk.setOnClickListener(this);
		return view;
	}

	private void setTypeface() {
		Typeface titleFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Medium.ttf");
		Typeface descriptionFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Roboto-Bold.ttf");
		Typeface buttonFont = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.ttf");
		textViewErrorTitle.setTypeface(titleFont);
		textViewErrorDesc.setTypeface(descriptionFont);
		buttonErrorOk.setTypeface(buttonFont);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonErrorOk:
				handleCameraPermission();
				break;
			case R.id.imageViewClose:
				handleDismiss();
				break;
		}
	}

	private void handleCameraPermission() {
		confirmed = true;
		// Codes 1, 3 and 4 notify the listener with the code and then close; 2 is handled in two
		// steps; any other code only sets campermission1 and closes.
		switch (act){
			case 3:storageClickListener.camerEnableClick(act);
				dismiss();
				break;
			case 4:storageClickListener.camerEnableClick(act);
				dismiss();
				break;
			case 2:
				// With act 2 and campermission false, the first press just sets the flag and
				// closes without a callback; once the flag is true, a press calls
				// camerEnableClick(2) and sets opensetting.
				if(!Global.campermission){
					Global.campermission=true;
					Log.d("fag", "campermission");
				}else{
					storageClickListener.camerEnableClick(act);
					Global.opensetting=true;
				}
				dismiss();
				break;
			case 1:storageClickListener.camerEnableClick(act);
				dismiss();
				break;
			default:Global.campermission1=true;
				Log.d("fag", "campermission1");
				dismiss();
				break;

		}

	}

	private void handleDismiss() {
		Log.d("fag", "handleDismiss");

		// Codes 3 and 4 have no case here and fall to the default, so closing those variants sets
		// campperdismiss1; code 1 only closes.
		switch (act) {
			case 2:
				Global.campperdismiss = true;
				dismiss();
				break;
			case 1:
				dismiss();
				break;
			default:Global.campperdismiss1 = true;
				dismiss();
				break;
		}
	}

}
