package com.library;

import android.os.Parcelable;

/**
 * Told what the user did in RateMeDialog. Parcelable, as the dialog keeps it in its arguments.
 */
public interface OnRatingListener extends Parcelable {

    enum RatingAction {
        /** Rated 3.5 stars or lower. */
        LOW_RATING,
        /** Rated above 3.5 stars; the store page was opened. */
        HIGH_RATING
    }

    void onRating(RatingAction action, float rate);
}
