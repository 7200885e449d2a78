package com.jalrilio.ringtones

import android.content.Intent
import android.os.Bundle

import com.library.base.BaseSplashActivity

/**
 * The launcher: runs the library's splash, then opens the ringtone list.
 */
class SplashActivity : BaseSplashActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        onStartSplash {
            startActivity(Intent(this@SplashActivity, MainActivity::class.java))
            finish()
        }
    }
}
