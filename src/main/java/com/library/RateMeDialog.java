/*
 * The Builder puts every option into one arguments Bundle under the KEY_ constants, and
 * onCreateDialog reads them back to build an AlertDialog around the rate_me_dialog layout. The
 * listener is not held in a field: it is read back from the arguments each time Rate is pressed.
 * Rate and Close both write to RateMeDialogTimer, so that choice decides whether the dialog is
 * ever due again. Share is optional and records nothing. The fragment must be made through
 * Builder.build(), because every read in onCreateDialog assumes the arguments are set.
 */
package com.library;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RatingBar;

/**
 * Asks the user to rate the app: its icon and name, a RatingBar in half stars, Rate, Close and,
 * when asked for, Share. A rating above 3.5 also opens the app's store page.
 */
public class RateMeDialog extends DialogFragment {
    /**
     * These keys are shared by the Builder, which writes them, and onCreateDialog, which reads
     * them, so a key changed in one place must be changed in the other.
     */
    private static final String KEY_PACKAGE = "KEY_PACKAGE";
    private static final String KEY_NAME = "KEY_NAME";
    private static final String KEY_ICON = "KEY_ICON";
    private static final String KEY_SHARE = "KEY_SHARE";
    private static final String KEY_LISTENER = "KEY_LISTENER";

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A RateMeDialog built with its bare constructor has no arguments, so args is null here
        // and the reads below throw.
        final Bundle args = getArguments();
        final String appPackageName = args.getString(KEY_PACKAGE);
        final View view = getActivity().getLayoutInflater().inflate(R.layout.rate_me_dialog, null);
        final RatingBar ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        // getInt gives 0 when showAppIcon was never called, and AlertDialog shows no icon for 0.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setIcon(args.getInt(KEY_ICON))
                .setTitle(args.getString(KEY_NAME))
                .setView(view)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        float rate = ratingBar.getRating();
                        // The listener is read from the Bundle at click time, so it is only there
                        // if setOnRatingListener was called on the Builder.
                        OnRatingListener listener = args.getParcelable(KEY_LISTENER);
                        // Every rating counts, including a low one, so the dialog is not due again
                        // once Rate has been pressed.
                        RateMeDialogTimer.setRated(getActivity());
                        // The test is strict, and the bar moves in half stars: 3.5 gives
                        // LOW_RATING and opens no store page, while 4.0 opens the page and gives
                        // HIGH_RATING.
                        if (rate > 3.5) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
                        }
                        // The listener is null when none was set, and then only the timer and the
                        // store page react.
                        if (listener != null) {
                            listener.onRating(rate > 3.5 ? OnRatingListener.RatingAction.HIGH_RATING
                                    : OnRatingListener.RatingAction.LOW_RATING, rate);
                        }
                    }
                })
                .setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Clearing the timer's preferences drops the first-launch date and the
                        // launch count, so the next RateMeDialogTimer.onStart starts the count
                        // again from that launch.
                        RateMeDialogTimer.restart(getActivity());
                    }
                });
        // getBoolean defaults to false, so Share appears only after setShowShareButton(true).
        if (args.getBoolean(KEY_SHARE)) {
            builder.setNeutralButton(R.string.share, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent share = new Intent(Intent.ACTION_SEND);
                    share.setType("text/plain");
                    share.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + appPackageName);
                    startActivity(Intent.createChooser(share, null));
                }
            });
        }
        return builder.create();
    }

    /**
     * The constructor stores the two values every dialog needs. The other setters are optional,
     * and a key left out falls back to the Bundle default: 0, false or null.
     */
    public static class Builder {
        private final Bundle args = new Bundle();

        public Builder(String appPackageName, String appName) {
            args.putString(KEY_PACKAGE, appPackageName);
            args.putString(KEY_NAME, appName);
        }

        public Builder showAppIcon(int iconResId) {
            args.putInt(KEY_ICON, iconResId);
            return this;
        }

        public Builder setShowShareButton(boolean showShareButton) {
            args.putBoolean(KEY_SHARE, showShareButton);
            return this;
        }

        public Builder setOnRatingListener(OnRatingListener listener) {
            args.putParcelable(KEY_LISTENER, listener);
            return this;
        }

        /**
         * Each build makes a new fragment that is handed this Builder's Bundle as its arguments.
         */
        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }
}
