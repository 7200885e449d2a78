/*
 * Shows a list of bundled ringtones read from a JSON asset, lets the user preview each one and set
 * it as the phone's default ringtone. readJSONDataFile fills ringtone_list in onCreate before the
 * adapter is attached, and RingtoneAdapter then reads names and raw-resource ids from that list by
 * row position. One MediaPlayer held by the adapter plays previews, and currentPosition, isPlay
 * and currentView track which row's button shows pause. Setting a ringtone passes through
 * write-settings access, the storage permission and a confirmation dialog before initMediaData
 * copies the clip out, registers it in the media store and makes it the default.
 */
package com.jalrilio.ringtones

import android.Manifest
import android.app.AlertDialog
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.content.res.AssetFileDescriptor
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.provider.Settings
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import com.karumi.dexter.Dexter
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionDeniedResponse
import com.karumi.dexter.listener.PermissionGrantedResponse
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.single.PermissionListener

import com.library.MoreAppActivity
import com.library.base.BaseMainActivity

import java.io.BufferedReader
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Date

import org.json.JSONArray
import org.json.JSONException

class MainActivity : BaseMainActivity() {
    /**
     * Holds id and name pairs in asset order, and a list row's position indexes straight into it.
     */
    var ringtone_list: ArrayList<RingtoneModel>? = null
    private var lVIew: ListView? = null
    /**
     * Asset read by readJSONDataFile; its whole JSON array must sit on the first line.
     */
    private val fileName = "ringtone.json"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The list must exist before the adapter is attached below, because getCount dereferences
        // it with !!.
        if (ringtone_list == null) {
            readJSONDataFile()
        }
        lVIew = findViewById(R.id.lVIew)
        lVIew?.adapter = RingtoneAdapter()
        initAdsService()
        findViewById<ImageView>(R.id.btnMore).setOnClickListener {
            startActivity(Intent(this@MainActivity, MoreAppActivity::class.java))
        }
    }

    /**
     * Caches a row's three views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolderItem {
        var textViewItem: TextView? = null
        var btnPlay: ImageView? = null
        var btnUse: ImageView? = null
    }

    /**
     * One adapter instance owns the preview player and its state for the whole list, so at most
     * one clip plays at a time.
     */
    inner class RingtoneAdapter : BaseAdapter() {
        /**
         * Starts at 0, so a first tap on row 0 takes the same-row branch; isPlay is false there,
         * so the clip still starts.
         */
        var currentPosition = 0
        var mediaPlayer: MediaPlayer? = null
        var isPlay = false
        /**
         * Play button of the row tapped last; it is reset to the play icon when another row starts
         * playing.
         */
        var currentView: ImageView? = null
        override fun getCount(): Int {
            return ringtone_list!!.size
        }

        /**
         * getView reads ringtone_list directly, so it does not depend on these values.
         */
        override fun getItem(position: Int): Any? {
            return null
        }

        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val viewHolderItem: ViewHolderItem
            val rowView: View
            // A null convertView means a new row is inflated; otherwise a scrolled-off row is
            // reused with its cached holder.
            if (convertView == null) {
                rowView = this@MainActivity.layoutInflater.inflate(R.layout.item_ringtone, parent, false)
                viewHolderItem = ViewHolderItem()
                viewHolderItem.textViewItem = rowView.findViewById(R.id.txtName)
                viewHolderItem.btnPlay = rowView.findViewById(R.id.btnPlay)
                viewHolderItem.btnUse = rowView.findViewById(R.id.btnUse)
                rowView.tag = viewHolderItem
            } else {
                rowView = convertView
                viewHolderItem = rowView.tag as ViewHolderItem
            }
            viewHolderItem.textViewItem!!.text = ringtone_list?.get(position)?.name
            // Listeners are set again on every bind, because a recycled row now stands for a
            // different position.
            viewHolderItem.btnPlay!!.setOnClickListener { view ->
                val resID = resources.getIdentifier(
                    ringtone_list?.get(position)?.id,
                    "raw", packageName
                )
                // Any clip is released before the branch. So tapping the playing row again only
                // stops it, and the next tap creates a new player from the start.
                if (mediaPlayer != null) mediaPlayer!!.release()
                // Example: row 2 is playing and row 5 is tapped. The old player is released, a new
                // one starts for row 5, row 5 shows pause and row 2's button (currentView) goes
                // back to play.
                if (position != currentPosition) {
                    isPlay = true
                    mediaPlayer = MediaPlayer.create(this@MainActivity, resID)
                    mediaPlayer!!.start()
                    // On completion the flag and icon reset, so the next tap on the same row
                    // replays the clip from the start.
                    mediaPlayer!!.setOnCompletionListener {
                        isPlay = false
                        viewHolderItem.btnPlay!!.setImageResource(R.drawable.btn_play)
                    }
                    isPlay = true
                    (view as ImageView).setImageResource(R.drawable.btn_pause)
                    if (currentView != null) currentView!!.setImageResource(R.drawable.btn_play)
                } else {
                    if (!isPlay) {
                        mediaPlayer = MediaPlayer.create(this@MainActivity, resID)
                        mediaPlayer!!.start()
                        mediaPlayer!!.setOnCompletionListener {
                            isPlay = false
                            viewHolderItem.btnPlay!!.setImageResource(R.drawable.btn_play)
                        }
                        isPlay = true
                        (view as ImageView).setImageResource(R.drawable.btn_pause)
                    } else {
                        isPlay = false
                        (view as ImageView).setImageResource(R.drawable.btn_play)
                    }
                }
                // Stored after either branch, so the next tap is compared against this row.
                currentPosition = position
                currentView = view
            }
            viewHolderItem.btnUse!!.setOnClickListener(View.OnClickListener {
                // When write-settings access is missing, the settings screen opens and nothing
                // else happens; the user must tap again after granting it. Only then is the
                // storage permission requested and the dialog shown.
                if (!checkSystemWritePermission()) {
                    return@OnClickListener
                }
                Dexter.withActivity(this@MainActivity)
                    .withPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    .withListener(object : PermissionListener {
                        override fun onPermissionGranted(response: PermissionGrantedResponse?) {
                            ShowDialog(position)
                        }

                        override fun onPermissionDenied(response: PermissionDeniedResponse?) {
                            Toast.makeText(this@MainActivity, "Storage permission denied", Toast.LENGTH_SHORT).show()
                        }

                        override fun onPermissionRationaleShouldBeShown(
                            permission: PermissionRequest?,
                            token: PermissionToken?
                        ) {
                            // Continuing lets the system permission dialog appear without showing
                            // a rationale first.
                            token?.continuePermissionRequest()
                        }
                    }).check()
            })
            return rowView
        }

        /**
         * Below API 23 write-settings access is granted at install, so this returns true.
         */
        fun checkSystemWritePermission(): Boolean {
            // On API 23 and above, a false result also opens the settings screen as a side effect.
            var retVal = true
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                retVal = Settings.System.canWrite(this@MainActivity)
                if (!retVal) {
                    openAndroidPermissionsMenu()
                }
            }
            return retVal
        }

        fun openAndroidPermissionsMenu() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                // The package: URI makes the settings screen open on this app's entry.
                intent.data = Uri.parse("package:" + this@MainActivity.packageName)
                startActivity(intent)
            }
        }

        fun ShowDialog(position: Int) {
            // Only "yes" does any work; "no" just closes the dialog.
            val dialogClickListener = DialogInterface.OnClickListener { dialog, which ->
                when (which) {
                    DialogInterface.BUTTON_POSITIVE -> initMediaData(position)
                    DialogInterface.BUTTON_NEGATIVE -> dialog.dismiss()
                }
            }
            val builder = AlertDialog.Builder(this@MainActivity)
            builder.setMessage(getString(R.string.alert_confirm))
                .setPositiveButton(getString(R.string.yes), dialogClickListener)
                .setNegativeButton(getString(R.string.no), dialogClickListener).show()
        }

        // Copies the raw resource to external storage, registers it in the media store
        // and sets it as the default ringtone.
        fun initMediaData(position: Int) {
            val storagePath = Environment.getExternalStorageDirectory()
            val dirPath = "${storagePath.absolutePath}/MyRingtone/"
            val filePath = File(dirPath)
            if (!filePath.exists()) {
                // mkdir creates only the last folder, which sits directly under the storage root.
                filePath.mkdir()
            }
            // The file name changes each second and has no extension; the MIME type set below
            // gives the media store the format.
            val timeStamp: String = SimpleDateFormat("yyyyMMdd_HH_mm_ss").format(Date())
            val dest = File(dirPath, timeStamp)
            // The android.resource URI addresses the raw resource by the same id string that the
            // play button passes to getIdentifier.
            val path =
                "android.resource://" + this@MainActivity.packageName + "/raw/" + ringtone_list?.get(position)?.id
            val uri = Uri.parse(path)
            var assetFileDescriptor: AssetFileDescriptor? = null
            try {
                assetFileDescriptor = contentResolver.openAssetFileDescriptor(uri, "r")
            } catch (e: FileNotFoundException) {
            }
            try {
                var len: Int
                val buf = ByteArray(1024)
                // use closes both streams even when a read or write throws. Each pass copies up to
                // 1024 bytes and writes only the len bytes read, so the final short chunk is not
                // padded.
                assetFileDescriptor!!.createInputStream().use { inp ->
                    FileOutputStream(dest).use { out ->
                        while (inp.read(buf).also { len = it } != -1) {
                            out.write(buf, 0, len)
                        }
                    }
                }
            } catch (ioe: IOException) {
                Toast.makeText(this@MainActivity, "Error Copy", Toast.LENGTH_SHORT).show()
                // Returning here skips the insert, so a failed copy is not registered as a
                // ringtone.
                return
            }
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DATA, dest.absolutePath)
            values.put(MediaStore.MediaColumns.TITLE, ringtone_list?.get(position)?.name)
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3")
            // Read after the copy, so it counts the bytes actually written.
            values.put(MediaStore.MediaColumns.SIZE, dest.length())
            values.put(MediaStore.Audio.Media.ARTIST, ringtone_list?.get(position)?.name)
            // These flags list the entry in the ringtone, notification and alarm pickers, although
            // only the default ringtone is changed below.
            values.put(MediaStore.Audio.Media.IS_RINGTONE, true)
            values.put(MediaStore.Audio.Media.IS_NOTIFICATION, true)
            values.put(MediaStore.Audio.Media.IS_ALARM, true)
            values.put(MediaStore.Audio.Media.IS_MUSIC, false)
            // getContentUriForPath chooses the internal or external audio table from the file's
            // path.
            val contentUri =
                MediaStore.Audio.Media.getContentUriForPath(dest.absolutePath)
            val ringtoneUri =
                contentResolver.insert(contentUri, values)
            try {
                // Needs write-settings access, checked before the dialog was shown. A failure is
                // logged and shown.
                RingtoneManager.setActualDefaultRingtoneUri(
                    this@MainActivity,
                    RingtoneManager.TYPE_RINGTONE,
                    ringtoneUri
                )
                Toast.makeText(
                    this@MainActivity,
                    "Setup Ringtone ${ringtone_list?.get(position)?.name}Success",
                    Toast.LENGTH_SHORT
                ).show()
            } catch (t: Throwable) {
                Log.e(
                    "",
                    t.localizedMessage
                )
                Toast.makeText(this@MainActivity, "Error Setup Ringtone", Toast.LENGTH_SHORT).show()
            }
        }
    }

    fun readJSONDataFile() {
        var reader: BufferedReader? = null
        // A fresh list is created first, so onCreate always gets a non-null list. If the asset is
        // missing or the JSON is bad, the list stays empty or keeps the objects parsed before the
        // error.
        ringtone_list = ArrayList()
        try {
            reader = BufferedReader(
                InputStreamReader(assets.open(fileName), "UTF-8")
            )
            // the whole JSON array is expected on the first line
            val jsonstring = reader.readLine()
            val jsonarray = JSONArray(jsonstring)
            for (i in 0 until jsonarray.length()) {
                val json = jsonarray.getJSONObject(i)
                val model = RingtoneModel()
                // optString does not throw on a missing key, so an entry without id or name is
                // still added.
                model.id = json.optString("id")
                model.name = json.optString("name")
                ringtone_list?.add(model)
            }
            Log.i("", "Size Of Data : " + ringtone_list?.size)
        } catch (e: JSONException) {

        } catch (e: IOException) {
        } finally {
            // The reader is closed here even when parsing failed, and a failing close is ignored.
            if (reader != null) {
                try {
                    reader.close()
                } catch (e: IOException) {
                }
            }
        }
    }
}
