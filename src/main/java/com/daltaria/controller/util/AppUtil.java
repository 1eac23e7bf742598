package com.daltaria.controller.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltaria.R;
import com.daltaria.controller.helper.SharePreference;
import com.daltaria.view.activity.LegalActivity;
import com.daltaria.view.activity.PrintAlerDialogActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * General helpers: text and collection checks, dates, bitmaps, files, the login flag, and the
 * error popups (layout R.layout.error_popup_layout, as used by BaseActivity and
 * FindDeviceActivity).
 */
public class AppUtil {

    /**
     * Tag of the popup LoginActivity shows when the privacy policy has changed.
     */
    private static final String TAG_PRIVACY_POLICY_UPDATE = "PRIVACY_POLICY_UPDATE";

    /**
     * Preference key written true by every successful login or sign-up.
     */
    private static final String KEY_USER_LOGIN_STATUS = "KEY_PREF_USER_LOGIN_STATUS";

    /**
     * Media type of SnapTouchCameraActivity.MEDIA_TYPE_IMAGE.
     */
    private static final int MEDIA_TYPE_IMAGE = 1;

    /**
     * Folder of the app's photos under its external DCIM folder.
     */
    private static final String PHOTO_FOLDER = "DaltaRia";

    private static Dialog communicationHiccupDialog;

    /**
     * Treats null and whitespace-only strings as empty.
     */
    public static boolean isStringEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    public static boolean isCollectionEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isValidEmail(String email) {
        return !isStringEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * A random id, used for print previews and saved file names.
     */
    public static String getUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT);
    }

    public static int getDeviceWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics;
    }

    /**
     * The app's version name, or "" if it can't be read.
     */
    public static String getAppVersion(Context context) {
        try {
            String versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName != null ? versionName : "";
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * True when one of this app's processes is in the foreground.
     */
    public static boolean isAppOnForeground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        String packageName = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && packageName.equals(process.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isUserLogin(Context context) {
        return SharePreference.getBoolean(context, KEY_USER_LOGIN_STATUS);
    }

    public static void makeUserLogout(Context context) {
        SharePreference.putBoolean(context, KEY_USER_LOGIN_STATUS, false);
    }

    // ---------------------------------------------------------------------------------------
    // Dates

    /**
     * Re-formats a date from one pattern to another (English month names). Returns "" when the
     * value is null or doesn't match fromPattern.
     */
    public static String dateFormat(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            Date date = new SimpleDateFormat(fromPattern, Locale.US).parse(value);
            return date == null ? "" : new SimpleDateFormat(toPattern, Locale.US).format(date);
        } catch (ParseException | IllegalArgumentException e) {
            return "";
        }
    }

    /**
     * The English short name of a zero-based month (0 gives "Jan"), as dateFormat's "MMM" reads
     * it; "" for a month outside 0..11.
     */
    public static String getMonthShortName(int month) {
        String[] shortMonths = DateFormatSymbols.getInstance(Locale.US).getShortMonths();
        if (month < 0 || month > 11) {
            return "";
        }
        return shortMonths[month];
    }

    /**
     * Checks a date of birth given as "yyyy-MM-dd": returns "" when it is a real date not after
     * today, else the message to show.
     */
    public static String validateDate(Context context, String date) {
        String invalidMessage = context.getString(R.string.str_valid_dob);
        if (isStringEmpty(date)) {
            return invalidMessage;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        Date birthDate;
        try {
            birthDate = format.parse(date.trim());
        } catch (ParseException e) {
            return invalidMessage;
        }
        Calendar endOfToday = Calendar.getInstance();
        endOfToday.set(Calendar.HOUR_OF_DAY, 23);
        endOfToday.set(Calendar.MINUTE, 59);
        endOfToday.set(Calendar.SECOND, 59);
        endOfToday.set(Calendar.MILLISECOND, 999);
        if (birthDate == null || birthDate.after(endOfToday.getTime())) {
            return invalidMessage;
        }
        return "";
    }

    /**
     * Turns a date that starts with "yyyy-MM-dd" into its weekday form, for example
     * "2024-05-03" gives "Friday, 03 May 2024". Anything else is returned unchanged.
     */
    public static String convertDateFormatToWeekDays(String date) {
        if (date == null || date.length() < 10) {
            return date == null ? "" : date;
        }
        try {
            SimpleDateFormat fromFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            fromFormat.setLenient(false);
            Date parsed = fromFormat.parse(date.substring(0, 10));
            return parsed == null ? date : new SimpleDateFormat("EEEE, dd MMM yyyy", Locale.getDefault()).format(parsed);
        } catch (ParseException e) {
            return date;
        }
    }

    // ---------------------------------------------------------------------------------------
    // Bitmaps and files

    /**
     * Applies an ExifInterface orientation to the bitmap, for example 6 turns it 90 degrees
     * clockwise and 8 turns it 90 degrees anticlockwise. Normal or unknown orientations return
     * the bitmap itself.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int orientation) {
        if (bitmap == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        switch (orientation) {
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.setScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.setRotate(180);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.setRotate(180);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.setRotate(90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.setRotate(90);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.setRotate(-90);
                matrix.postScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.setRotate(-90);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * A new, not yet written file for a camera picture: a time-stamped *.jpeg in the app's
     * DCIM/DaltaRia folder (where SnapTouchCameraActivity.getTheNewestFile looks). Returns null
     * for another media type or when the folder can't be made.
     */
    public static File getOutputMediaFile(Context context, int type) {
        if (type != MEDIA_TYPE_IMAGE) {
            return null;
        }
        File mediaStorageDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), PHOTO_FOLDER);
        if (!mediaStorageDir.exists() && !mediaStorageDir.mkdirs()) {
            return null;
        }
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(mediaStorageDir, "IMG_" + timeStamp + ".jpeg");
    }

    /**
     * Writes the bitmap as fileName into the album folder (for example "//DaltaRia/Facebook")
     * under the app's external DCIM folder and returns the file's path. A ".png" name is written
     * as PNG, anything else as JPEG.
     */
    public static String saveImageIntoSD(Bitmap bitmap, String album, String fileName, Context context) throws IOException {
        if (bitmap == null) {
            throw new IOException("No bitmap to save as " + fileName);
        }
        File albumDir = new File(context.getExternalFilesDir(Environment.DIRECTORY_DCIM), album == null ? "" : album);
        if (!albumDir.exists() && !albumDir.mkdirs()) {
            throw new IOException("Could not create " + albumDir);
        }
        File file = new File(albumDir, fileName);
        boolean isPng = fileName.toLowerCase(Locale.US).endsWith(".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out)) {
                throw new IOException("Could not write " + file);
            }
        }
        return file.getAbsolutePath();
    }

    // ---------------------------------------------------------------------------------------
    // Popups

    /**
     * Shows an error popup with an image, a title and a description. OK and the close icon
     * dismiss it.
     */
    public static void showErrorMsgPopUP(Activity activity, int imageResId, String title, String description) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final Dialog dialog = createErrorPopup(activity, imageResId, title, description);
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.imageViewClose).setOnClickListener(dismiss);
        dialog.findViewById(R.id.buttonErrorOk).setOnClickListener(dismiss);
        showPopup(dialog);
    }

    /**
     * Shows a printer error popup (tag ""), or with tag "PRIVACY_POLICY_UPDATE" the login
     * screen's privacy policy notice.
     * <p>
     * Printer errors: a popup for the error code already on screen (Global.alertShowingErrorCode)
     * is not shown twice. Closing it clears that code, and on the print progress screen
     * (PrintAlerDialogActivity) also closes that screen.
     * <p>
     * Privacy policy: OK clears the email and password fields, so the user signs in again, and
     * opens the updated policy (LegalActivity, page "login"); the close icon only dismisses.
     */
    public static void showPrintingErrorMsgPopUP(final Context context, int imageResId, String title, String description,
                                                 int errorCode, String tag, final EditText emailEditText,
                                                 final EditText passwordEditText) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        final boolean isPrivacyPolicyUpdate = TAG_PRIVACY_POLICY_UPDATE.equals(tag);
        if (!isPrivacyPolicyUpdate) {
            if (Global.alertShowingErrorCode != -1 && Global.alertShowingErrorCode == errorCode) {
                return;
            }
            Global.alertShowingErrorCode = errorCode;
        }
        final Dialog dialog = createErrorPopup(context, imageResId, title, description);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!isPrivacyPolicyUpdate) {
                    closePrintingError(context);
                }
            }
        });
        dialog.findViewById(R.id.buttonErrorOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (isPrivacyPolicyUpdate) {
                    if (emailEditText != null) {
                        emailEditText.setText("");
                    }
                    if (passwordEditText != null) {
                        passwordEditText.setText("");
                    }
                    Intent intent = new Intent(context, LegalActivity.class);
                    intent.putExtra("page", "login");
                    context.startActivity(intent);
                } else {
                    closePrintingError(context);
                }
            }
        });
        showPopup(dialog);
    }

    private static void closePrintingError(Context context) {
        Global.alertShowingErrorCode = -1;
        if (context instanceof PrintAlerDialogActivity) {
            ((PrintAlerDialogActivity) context).finish();
        }
    }

    /**
     * Tells the user that the connection to the printer broke off during a print. Only one such
     * popup is shown at a time.
     */
    public static void showCommunicationHiccupPopUp(Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Activity owner = communicationHiccupDialog != null ? communicationHiccupDialog.getOwnerActivity() : null;
        if (owner != null && !owner.isFinishing() && communicationHiccupDialog.isShowing()) {
            return;
        }
        communicationHiccupDialog = null;
        final Dialog dialog = createErrorPopup(activity, R.drawable.went_wrong,
                activity.getString(R.string.err_connection_failed_title), activity.getString(R.string.err_connection_failed_desc));
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        dialog.findViewById(R.id.imageViewClose).setOnClickListener(dismiss);
        dialog.findViewById(R.id.buttonErrorOk).setOnClickListener(dismiss);
        dialog.setOwnerActivity(activity);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (communicationHiccupDialog == dialog) {
                    communicationHiccupDialog = null;
                }
            }
        });
        communicationHiccupDialog = dialog;
        showPopup(dialog);
    }

    /**
     * Builds a dialog from R.layout.error_popup_layout with the image, title and description
     * filled in and the OK button labelled; the caller sets the click listeners.
     */
    private static Dialog createErrorPopup(Context context, int imageResId, String title, String description) {
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.error_popup_layout);
        ImageView imageViewClose = (ImageView) dialog.findViewById(R.id.imageViewClose);
        ImageView imageViewErrorImage = (ImageView) dialog.findViewById(R.id.imageViewErrorImage);
        TextView textViewErrorTitle = (TextView) dialog.findViewById(R.id.textViewErrorTitle);
        TextView textViewErrorDesc = (TextView) dialog.findViewById(R.id.textViewErrorDesc);
        Button buttonErrorOk = (Button) dialog.findViewById(R.id.buttonErrorOk);

        try {
            textViewErrorTitle.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Montserrat-Medium.ttf"));
            textViewErrorDesc.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
        } catch (RuntimeException e) {
            // Without the font assets the default typeface stays.
        }
        imageViewClose.setVisibility(View.VISIBLE);
        imageViewErrorImage.setImageResource(imageResId);
        textViewErrorTitle.setText(title);
        textViewErrorDesc.setText(description);
        buttonErrorOk.setText(R.string.string_ok);
        return dialog;
    }

    private static void showPopup(Dialog dialog) {
        dialog.show();
        if (dialog.getWindow() != null) {
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }
}
