// Stand-in for com.stepstone.apprating.listener.RatingDialogListener (StepStone app-rating
// library, not served): the callbacks AppRatingDialog's buttons deliver.
package com.stepstone.apprating.listener;

public interface RatingDialogListener {

    /**
     * The positive button was pressed with the chosen number of stars and the typed comment.
     */
    void onPositiveButtonClicked(int rate, String comment);

    void onNegativeButtonClicked();

    void onNeutralButtonClicked();
}
