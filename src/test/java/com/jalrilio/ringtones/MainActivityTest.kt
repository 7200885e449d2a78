/*
 * These tests start MainActivity under Robolectric and drive its ringtone list through the row
 * views. They cover the names shown, play and pause across rows, and the "use" flow. That flow
 * runs a write-settings check, then Dexter's storage permission, a confirmation dialog, a copy
 * into MyRingtone and the setting of the default ringtone. startMain registers a fake media length
 * for every listed clip so that ShadowMediaPlayer can play them. LegacyMediaStore answers the
 * MediaStore inserts that the flow makes.
 */
package com.jalrilio.ringtones

import android.Manifest
import android.app.AppOpsManager
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.database.Cursor
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.Process
import android.provider.MediaStore
import android.provider.Settings
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import com.karumi.dexter.DexterActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** The phone's MediaStore as an app that targets SDK 28 sees it: it takes the file's path. */
class LegacyMediaStore : ContentProvider() {
    /**
     * Each URI that insert hands out is mapped to its MIME type, so getType can answer for those
     * URIs and for no others.
     */
    private val types = HashMap<Uri, String>()

    override fun onCreate() = true

    override fun insert(uri: Uri, values: ContentValues?): Uri {
        // Ids count up from 1 in insert order, so the first clip saved gets .../1. The ringtone
        // test expects that URI.
        val entry = ContentUris.withAppendedId(uri, types.size + 1L)
        // insert throws when values is null.
        types[entry] = values!!.getAsString(MediaStore.MediaColumns.MIME_TYPE)
        return entry
    }

    override fun getType(uri: Uri) = types[uri]

    /**
     * Queries give no cursor, and update and delete report 0 rows changed.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?): Cursor? = null

    override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0

    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
}

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private lateinit var main: MainActivity
    private lateinit var list: ListView

    @Before
    fun startMain() {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        list = main.findViewById(R.id.lVIew)
        // The rows only exist as ListView children once the main looper has run the layout, and
        // every row helper below depends on that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // lets the list lay out its rows
        // ringtone_list must already be loaded by setup(), or the !! throws.
        for (ringtone in main.ringtone_list!!) {
            // getIdentifier gives 0 when no raw resource has that id.
            val resId = main.resources.getIdentifier(ringtone.id, "raw", main.packageName)
            // ShadowMediaPlayer can only prepare a source registered here, so this string must
            // equal the URI the adapter gives the player. The media info is 1500 ms long with no
            // delay before it is prepared.
            ShadowMediaPlayer.addMediaInfo(
                DataSource.toDataSource("android.resource://${main.packageName}/$resId"),
                ShadowMediaPlayer.MediaInfo(1500, 0)
            )
        }
    }

    /**
     * getChildAt counts only the rows on screen, so position means a visible row here.
     */
    private fun button(position: Int, id: Int) = list.getChildAt(position).findViewById<ImageView>(id)

    /**
     * createdFromResId names the drawable resource set on the play button, so it tells play and
     * pause apart.
     */
    private fun icon(position: Int) = shadowOf(button(position, R.id.btnPlay).drawable).createdFromResId

    /**
     * Runs the tasks already posted on the main looper without moving its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun listShowsTheShippedRingtones() {
        val names = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.txtName).text.toString() }
        assertEquals(listOf("Classic Bell", "Digital Beep", "Soft Chime"), names)
    }

    @Test
    fun playStopsOnSecondTapAndSwitchesRows() {
        // mediaPlayer is held by the adapter, not by each row, so it always points at the most
        // recently started clip.
        val adapter = list.adapter as MainActivity.RingtoneAdapter
        button(1, R.id.btnPlay).performClick()
        assertTrue(adapter.mediaPlayer!!.isPlaying)
        assertEquals(R.drawable.btn_pause, icon(1))

        button(1, R.id.btnPlay).performClick()
        assertEquals(R.drawable.btn_play, icon(1))
        assertTrue(!adapter.mediaPlayer!!.isPlaying)

        // Row 1 is restarted before row 2 is tapped, so the switch is tested from a playing row.
        button(1, R.id.btnPlay).performClick()
        val first = adapter.mediaPlayer
        button(2, R.id.btnPlay).performClick()
        assertTrue(!first!!.isPlaying && adapter.mediaPlayer!!.isPlaying)
        assertEquals(R.drawable.btn_play, icon(1))
        assertEquals(R.drawable.btn_pause, icon(2))
    }

    /** Dexter leaves its activity's intent; the host starts it. */
    private fun startDexter() =
        Robolectric.buildActivity(DexterActivity::class.java, shadowOf(main.application).nextStartedActivity).setup().get()

    /**
     * Sets the WRITE_SETTINGS app-op for this app's uid, which decides whether MainActivity sees
     * write-settings access as granted.
     */
    private fun writeSettings(mode: Int) = shadowOf(main.getSystemService(AppOpsManager::class.java))
        .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), main.packageName, mode)

    /**
     * The order matters. The provider and the grants must be in place before the click, and
     * Dexter's activity must run before the confirmation dialog exists to be answered.
     */
    private fun useThenYes(position: Int) {
        // "media" is MediaStore's authority, so the app's MediaStore inserts reach
        // LegacyMediaStore.
        Robolectric.setupContentProvider(LegacyMediaStore::class.java, "media")
        writeSettings(AppOpsManager.MODE_ALLOWED)
        shadowOf(main.application).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        button(position, R.id.btnUse).performClick()
        startDexter()
        idle()
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun useThenYesCopiesTheClipAndSetsTheDefaultRingtone() {
        useThenYes(1)
        // single() fails unless exactly one file was copied.
        val copied = File(Environment.getExternalStorageDirectory(), "MyRingtone").listFiles()!!.single()
        val clip = main.resources.openRawResource(R.raw.digital_beep).readBytes()
        assertArrayEquals(clip, copied.readBytes())
        val ringtone = Settings.System.getString(main.contentResolver, Settings.System.RINGTONE)
        // \w+ accepts any volume name, and /1 is the first id that LegacyMediaStore hands out.
        assertTrue(ringtone, ringtone!!.matches(Regex("content://media/\\w+/audio/media/1")))
        // The toast joins "Setup Ringtone", the row's name and "Success" without spaces between
        // the last two.
        assertEquals("Setup Ringtone Digital BeepSuccess", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aFailedCopySetsNoRingtone() {
        // A plain file named MyRingtone takes the folder's place, so the copy cannot write into
        // it.
        File(Environment.getExternalStorageDirectory(), "MyRingtone").writeText("a file where the folder goes")
        useThenYes(1)
        assertEquals("Error Copy", ShadowToast.getTextOfLatestToast())
        assertNull(Settings.System.getString(main.contentResolver, Settings.System.RINGTONE))
    }

    @Test
    fun withoutAccessUseOpensSettingsAndARefusalSetsNothing() {
        writeSettings(AppOpsManager.MODE_ERRORED)
        button(0, R.id.btnUse).performClick()
        // With the app-op refused, the click opens the system's write-settings screen and starts
        // no permission request.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).nextStartedActivity.action)

        writeSettings(AppOpsManager.MODE_ALLOWED)
        button(0, R.id.btnUse).performClick()
        val dexter = startDexter()
        val request = shadowOf(dexter).lastRequestedPermission
        // The denial is fed straight to Dexter's activity, as the system would deliver it.
        dexter.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED)
        )
        idle()
        assertEquals("Storage permission denied", ShadowToast.getTextOfLatestToast())
        // A refusal must end before the confirmation dialog is shown.
        assertNull(ShadowAlertDialog.getLatestAlertDialog())
        assertNull(Settings.System.getString(main.contentResolver, Settings.System.RINGTONE))
    }
}
