package com.daltaria.controller.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;

/**
 * Loader and confirmation dialogs.
 */
public class UIUtilHelper {

    /**
     * Shows a non-cancellable spinner and returns it, or returns null when the activity is
     * finishing.
     */
    public static ProgressDialog showCustomLoader(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Dismisses the loader if it is showing; null is allowed.
     */
    public static void dismissDialog(ProgressDialog progressDialog) {
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        try {
            progressDialog.dismiss();
        } catch (IllegalArgumentException e) {
            // The activity's window is already gone.
        }
    }

    /**
     * Shows a message with a positive and a negative button. The listener hears which one was
     * pressed; cancelling a cancellable dialog calls nothing.
     */
    public static void showCustomConfirmDialog(Activity activity, String message, String positiveButtonTitle,
                                               String negativeButtonTitle, boolean isCancelable,
                                               final AlertDialogPermissionBoxClickInterface listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(isCancelable)
                .setPositiveButton(positiveButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onButtonClicked(true);
                        }
                    }
                })
                .setNegativeButton(negativeButtonTitle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onButtonClicked(false);
                        }
                    }
                })
                .show();
    }

    public interface AlertDialogPermissionBoxClickInterface {
        void onButtonClicked(boolean isPositiveButtonClicked);
    }
}
