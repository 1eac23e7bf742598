package ly.kite.socialmedia.common;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

/**
 * Progress dialog of the social-media pickers: a LoadingView in an untitled dialog that the user
 * cannot cancel.
 */
public final class UIUtil {

    private UIUtil() {
    }

    /**
     * Shows the dialog, unless the activity is finishing; returns it in either case.
     */
    public static Dialog showProgressDialog(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new LoadingView(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        if (!activity.isFinishing()) {
            dialog.show();
        }
        return dialog;
    }

    /**
     * Dismisses the dialog if there is one and it is showing.
     */
    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // The window was already detached, e.g. its activity has been destroyed.
            }
        }
    }
}
