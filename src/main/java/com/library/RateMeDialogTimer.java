package com.library;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Decides when RateMeDialog is due: counts launches from the first one and stops for good once the
 * user has rated.
 */
public class RateMeDialogTimer {
    private static final String PREF_NAME = "RateMeThisApp";
    private static final String KEY_INSTALL_DATE = "KEY_INSTALL_DATE";
    private static final String KEY_LAUNCH_TIMES = "KEY_LAUNCH_TIMES";
    private static final String KEY_RATED = "KEY_RATED";
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /**
     * Records the first launch's date and counts this launch.
     */
    public static void onStart(Context mContext) {
        SharedPreferences mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        if (!mPref.contains(KEY_INSTALL_DATE)) {
            mEditor.putLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        }
        mEditor.putInt(KEY_LAUNCH_TIMES, mPref.getInt(KEY_LAUNCH_TIMES, 0) + 1);
        mEditor.commit();
    }

    /**
     * True once installDays have passed since the first launch and the app has been launched
     * launchTimes times; never after the user has rated.
     */
    public static boolean shouldShowRateDialog(Context mContext, int installDays, int launchTimes) {
        SharedPreferences mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        if (mPref.getBoolean(KEY_RATED, false)) return false;
        long installDate = mPref.getLong(KEY_INSTALL_DATE, System.currentTimeMillis());
        return System.currentTimeMillis() - installDate >= installDays * DAY_MILLIS
                && mPref.getInt(KEY_LAUNCH_TIMES, 0) >= launchTimes;
    }

    /**
     * The user has rated: the dialog is never due again.
     */
    public static void setRated(Context mContext) {
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_RATED, true).commit();
    }

    /**
     * The dialog was closed without a rating: the date and the count start again.
     */
    public static void restart(Context mContext) {
        mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }
}
