/*
 * The test goes from MainActivity's More button to MoreAppActivity, checks that the rows show the
 * entries' names in order, and checks that tapping a row opens that entry's link with ACTION_VIEW.
 */
package com.jalrilio.ringtones

import android.content.Intent
import android.os.Looper
import android.widget.ListView
import android.widget.TextView
import com.library.MoreAppActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MoreAppActivityTest {

    @Test
    fun moreOpensTheListAndARowOpensItsLinkInTheBrowser() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<android.view.View>(R.id.btnMore).performClick()
        val intent = shadowOf(main).nextStartedActivity
        // Only the target class is compared, so extras on the intent are not checked.
        assertEquals(MoreAppActivity::class.java.name, intent.component?.className)

        // The recorded intent is reused to start MoreAppActivity, as the system would.
        val more = Robolectric.buildActivity(MoreAppActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // lets the list lay out its rows
        val list = more.findViewById<ListView>(R.id.listViewFrame)
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvName).text.toString() }
        assertEquals(listOf("Ringtones Lite", "Alarm Sounds"), names)

        // performItemClick calls the list's item listener for position 0, which is the first
        // entry.
        list.performItemClick(list.getChildAt(0), 0, 0)
        val view = shadowOf(more).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The link is opened exactly as the entry gives it, with the http scheme.
        assertEquals("http://play.google.com/store/apps/details?id=com.jalrilio.ringtones.lite", view.dataString)
    }
}
