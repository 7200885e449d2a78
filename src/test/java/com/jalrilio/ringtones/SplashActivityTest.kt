/*
 * The tests check BaseSplashActivity's timer through SplashActivity. After the 4500 ms wait,
 * MainActivity starts and the splash finishes. Opening the privacy policy stops the timer, and
 * Agree stores the consent and restarts a 1000 ms wait.
 */
package com.jalrilio.ringtones

import android.os.Looper
import android.widget.Button
import com.library.Privacy
import com.library.base.BaseSplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Before
    fun resetSplashTime() {
        // the wait is static: a privacy test before this one leaves it at 1000 ms
        ReflectionHelpers.setStaticField(BaseSplashActivity::class.java, "SPLASH_TIME_OUT", 4500)
    }

    /**
     * idleFor moves the main looper's clock forward and runs every task that falls due in that
     * time.
     */
    private fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    @Test
    fun launchShowsSplashThenOpensMainAfterTheWait() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        // 4000 ms is short of the 4500 ms wait, and the next 500 ms reaches it exactly.
        idle(4000)
        assertNull(shadowOf(splash).nextStartedActivity)
        idle(500)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
        assertTrue(splash.isFinishing)
    }

    @Test
    fun privacyPolicyStopsTheTimerAndAgreeRestartsItShorter() {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        splash.findViewById<android.view.View>(R.id.tvPolicy).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        // 5000 ms is past the normal wait, so an activity started here would mean the timer kept
        // running.
        idle(5000)
        assertNull(shadowOf(splash).nextStartedActivity)

        dialog.findViewById<Button>(R.id.boxAgree).performClick()
        assertTrue(Privacy.isPrivacyAgreed(splash))
        // After Agree, 1000 ms is enough for the shorter wait.
        idle(1000)
        assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity.component?.className)
    }
}
