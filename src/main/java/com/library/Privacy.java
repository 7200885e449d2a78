/*
 * Stores and reads one boolean in private shared preferences that records whether the user has
 * accepted the privacy agreement. The value is false until saveInPreferences runs, and nothing
 * here ever sets it back.
 */
package com.library;

import android.content.Context;
import android.content.SharedPreferences;

public class Privacy {
    private static final String PREF_NAME = "PrivacyThisApp";
    private static final String KEY_IS_SHOW_PRIVACY = "KEY_IS_SHOW_PRIVACY";

    public static void saveInPreferences(Context mContext) {
        SharedPreferences mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor mEditor = mPref.edit();
        mEditor.putBoolean(KEY_IS_SHOW_PRIVACY, true);
        // commit writes to storage synchronously, so a check made right after this call already
        // sees true.
        mEditor.commit();
    }


    public static boolean isPrivacyAgreed(Context mContext) {
        SharedPreferences mPref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return mPref.getBoolean(KEY_IS_SHOW_PRIVACY, false);
    }

}
