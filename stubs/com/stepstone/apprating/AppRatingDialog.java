// Stand-in for com.stepstone.apprating.AppRatingDialog (StepStone app-rating library, not
// served). The Builder collects texts and colours, and create(activity) builds a plain
// android.app.AlertDialog holding a description, a 5-star RatingBar, a note line naming the
// chosen rating and a comment box. Its buttons report to the activity when it implements
// RatingDialogListener. Colour arguments are colour resource ids, the animation a style id.
// No caller sets a neutral button text, so the dialog has no neutral button.
package com.stepstone.apprating;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.stepstone.apprating.listener.RatingDialogListener;

import java.util.ArrayList;
import java.util.List;

public class AppRatingDialog {

    /**
     * The star count is fixed at five in this stub, while the library's Builder lets callers
     * choose it with setNumberOfStars.
     */
    private static final int NUMBER_OF_STARS = 5;

    private final Activity activity;
    private final Builder builder;
    private final RatingDialogListener listener;
    private AlertDialog dialog;

    private AppRatingDialog(Activity activity, Builder builder) {
        this.activity = activity;
        this.builder = builder;
        this.listener = activity instanceof RatingDialogListener ? (RatingDialogListener) activity : null;
    }

    /**
     * Builds the dialog on first use and shows it.
     */
    public void show() {
        if (dialog == null) {
            dialog = buildDialog();
        }
        dialog.show();
    }

    private AlertDialog buildDialog() {
        int padding = dp(16);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(padding, padding / 2, padding, 0);

        if (!TextUtils.isEmpty(builder.description)) {
            TextView descriptionView = new TextView(activity);
            descriptionView.setText(builder.description);
            content.addView(descriptionView);
        }

        final TextView noteView = new TextView(activity);
        noteView.setGravity(Gravity.CENTER_HORIZONTAL);
        if (builder.noteDescriptionTextColor != 0) {
            noteView.setTextColor(color(builder.noteDescriptionTextColor));
        }

        final RatingBar ratingBar = new RatingBar(activity);
        ratingBar.setNumStars(NUMBER_OF_STARS);
        ratingBar.setStepSize(1f);
        ratingBar.setRating(Math.max(0, Math.min(NUMBER_OF_STARS, builder.defaultRating)));
        if (builder.starColor != 0) {
            ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.starColor)));
        }
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                noteView.setText(noteFor((int) rating));
            }
        });
        noteView.setText(noteFor((int) ratingBar.getRating()));
        LinearLayout.LayoutParams barParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(ratingBar, barParams);
        content.addView(noteView);

        final EditText commentView = new EditText(activity);
        commentView.setMinLines(3);
        commentView.setGravity(Gravity.TOP | Gravity.START);
        if (builder.hint != null) {
            commentView.setHint(builder.hint);
        }
        if (builder.hintTextColor != 0) {
            commentView.setHintTextColor(color(builder.hintTextColor));
        }
        if (builder.commentTextColor != 0) {
            commentView.setTextColor(color(builder.commentTextColor));
        }
        if (builder.commentBackgroundColor != 0) {
            commentView.setBackgroundColor(color(builder.commentBackgroundColor));
        }
        content.addView(commentView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity).setView(content);
        if (builder.title != null) {
            TextView titleView = new TextView(activity);
            titleView.setText(builder.title);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            titleView.setPadding(padding, padding, padding, 0);
            if (builder.titleTextColor != 0) {
                titleView.setTextColor(color(builder.titleTextColor));
            }
            dialogBuilder.setCustomTitle(titleView);
        }
        if (builder.positiveButtonText != null) {
            dialogBuilder.setPositiveButton(builder.positiveButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onPositiveButtonClicked((int) ratingBar.getRating(),
                                commentView.getText().toString());
                    }
                }
            });
        }
        if (builder.negativeButtonText != null) {
            dialogBuilder.setNegativeButton(builder.negativeButtonText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (listener != null) {
                        listener.onNegativeButtonClicked();
                    }
                }
            });
        }
        AlertDialog alertDialog = dialogBuilder.create();
        alertDialog.setCanceledOnTouchOutside(builder.canceledOnTouchOutside);
        if (builder.windowAnimation != 0 && alertDialog.getWindow() != null) {
            alertDialog.getWindow().setWindowAnimations(builder.windowAnimation);
        }
        return alertDialog;
    }

    /**
     * Note for a star count: the first note belongs to one star. No note for zero stars or when
     * fewer notes were given.
     */
    private String noteFor(int rating) {
        if (rating < 1 || rating > builder.noteDescriptions.size()) {
            return "";
        }
        return builder.noteDescriptions.get(rating - 1);
    }

    private int color(int colorRes) {
        return ContextCompat.getColor(activity, colorRes);
    }

    private int dp(int value) {
        return Math.round(value * activity.getResources().getDisplayMetrics().density);
    }

    public static class Builder {
        private String positiveButtonText;
        private String negativeButtonText;
        private String title;
        private String description;
        private String hint;
        private int defaultRating;
        private final List<String> noteDescriptions = new ArrayList<>();
        private int noteDescriptionTextColor;
        private int starColor;
        private int titleTextColor;
        private int commentTextColor;
        private int commentBackgroundColor;
        private int hintTextColor;
        private int windowAnimation;
        private boolean canceledOnTouchOutside = true;

        public Builder setPositiveButtonText(String text) {
            positiveButtonText = text;
            return this;
        }

        public Builder setNegativeButtonText(String text) {
            negativeButtonText = text;
            return this;
        }

        public Builder setDefaultRating(int rating) {
            defaultRating = rating;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(String description) {
            this.description = description;
            return this;
        }

        /**
         * One note per star count, from one star upwards.
         */
        public Builder setNoteDescriptions(List<String> notes) {
            noteDescriptions.clear();
            noteDescriptions.addAll(notes);
            return this;
        }

        public Builder setNoteDescriptionTextColor(int colorRes) {
            noteDescriptionTextColor = colorRes;
            return this;
        }

        public Builder setStarColor(int colorRes) {
            starColor = colorRes;
            return this;
        }

        public Builder setTitleTextColor(int colorRes) {
            titleTextColor = colorRes;
            return this;
        }

        public Builder setCommentTextColor(int colorRes) {
            commentTextColor = colorRes;
            return this;
        }

        public Builder setCommentBackgroundColor(int colorRes) {
            commentBackgroundColor = colorRes;
            return this;
        }

        public Builder setWindowAnimation(int styleRes) {
            windowAnimation = styleRes;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public Builder setHintTextColor(int colorRes) {
            hintTextColor = colorRes;
            return this;
        }

        public Builder setCanceledOnTouchOutside(boolean cancel) {
            canceledOnTouchOutside = cancel;
            return this;
        }

        /**
         * The activity receives the button callbacks when it implements RatingDialogListener.
         */
        public AppRatingDialog create(Activity activity) {
            return new AppRatingDialog(activity, this);
        }
    }
}
