/*
 * The tests drive RateMeDialogTimer against real SharedPreferences under Robolectric.
 * firstLaunchDaysAgo rewrites the first-launch date to move time back. The assertions cover the
 * days rule, the launches rule, a rating ending the dialog and Close resetting it.
 */
package com.library;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RateMeDialogTimerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes to the same file and key as RateMeDialogTimer, replacing whatever date onStart
     * recorded.
     */
    private void firstLaunchDaysAgo(int days) {
        context.getSharedPreferences("RateMeThisApp", Context.MODE_PRIVATE).edit()
                .putLong("KEY_INSTALL_DATE", System.currentTimeMillis() - days * 24L * 60 * 60 * 1000).commit();
    }

    @Test
    public void dueOnlyAfterTheDaysAndTheLaunchesAndNeverAfterARating() {
        // The first onStart records now as the first launch, so 0 days have passed and the 2 days
        // asked for are not met.
        for (int i = 0; i < 3; i++) RateMeDialogTimer.onStart(context);
        assertFalse("not before the days", RateMeDialogTimer.shouldShowRateDialog(context, 2, 3));

        firstLaunchDaysAgo(2);
        // Three launches are recorded, and 4 are asked for.
        assertFalse("not before the launches", RateMeDialogTimer.shouldShowRateDialog(context, 2, 4));
        // The date is two days back and three launches are recorded, so both limits, checked with
        // >=, are met.
        assertTrue(RateMeDialogTimer.shouldShowRateDialog(context, 2, 3));

        RateMeDialogTimer.setRated(context);
        // A launch after rating changes nothing, since the rated flag is checked first.
        RateMeDialogTimer.onStart(context);
        assertFalse("never after a rating", RateMeDialogTimer.shouldShowRateDialog(context, 2, 3));
    }

    @Test
    public void closingWithoutARatingStartsTheCountAgain() {
        firstLaunchDaysAgo(3);
        for (int i = 0; i < 3; i++) RateMeDialogTimer.onStart(context);
        // restart clears the date as well, so the following onStart records now with a count of 1,
        // and both rules fail.
        RateMeDialogTimer.restart(context);
        RateMeDialogTimer.onStart(context);
        assertFalse(RateMeDialogTimer.shouldShowRateDialog(context, 2, 3));
    }
}
