/*
 * The tests drive RateMeDialog as MainActivity shows it, with the timer's preferences seeded so
 * the dialog is due at launch. They check both sides of the 3.5 star limit: what the app's
 * listener shows and whether the store page opens.
 */
package com.jalrilio.ringtones

import android.app.AlertDialog
import android.app.DialogFragment
import android.content.Context
import android.content.DialogInterface
import android.os.Looper
import android.widget.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class RateMeDialogTest {

    /** Starts the main screen on the third launch, two days after the first, and rates. */
    private fun rateOnceDue(stars: Float): MainActivity {
        // The file name and keys must match RateMeDialogTimer's constants. These values are
        // written before launch, so the first launch is two days back and the count has already
        // reached 2.
        RuntimeEnvironment.getApplication().getSharedPreferences("RateMeThisApp", Context.MODE_PRIVATE).edit()
            .putLong("KEY_INSTALL_DATE", System.currentTimeMillis() - 2 * 24 * 60 * 60 * 1000L)
            .putInt("KEY_LAUNCH_TIMES", 2).commit()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Lets the fragment transaction commit so the dialog exists before the test looks it up.
        shadowOf(Looper.getMainLooper()).idle()
        // "custom-dialog" must be the tag MainActivity uses when it shows the fragment.
        val dialog = (main.fragmentManager.findFragmentByTag("custom-dialog") as DialogFragment).dialog as AlertDialog
        // The rating is set before Rate is clicked, because the click reads getRating at that
        // moment.
        dialog.findViewById<RatingBar>(R.id.ratingBar).rating = stars
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return main
    }

    /**
     * 3.5 is not above the limit, so LOW_RATING is reported, no store page opens and the thank-you
     * toast appears.
     */
    @Test
    fun aRatingOf3AndAHalfGetsTheThankYou() {
        val main = rateOnceDue(3.5f)
        assertEquals(main.getString(R.string.rateAppThankyou), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(main).nextStartedActivity)
    }

    @Test
    fun aRatingOf4OpensTheStorePage() {
        val main = rateOnceDue(4f)
        assertEquals("market://details?id=com.jalrilio.ringtones", shadowOf(main).nextStartedActivity.dataString)
        // A high rating leaves the reaction to the store page, so no toast is shown.
        assertNull(ShadowToast.getLatestToast())
    }
}
