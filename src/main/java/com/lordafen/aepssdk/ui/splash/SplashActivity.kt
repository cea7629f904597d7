/*
 * The SDK's entry screen. start stores the configuration in the shared session and launches this
 * activity, and onCreate reads it back, runs the checks, and then either opens MainActivity or
 * shows a toast. The activity always finishes itself in onCreate, so it never stays on the back
 * stack.
 */
package com.lordafen.aepssdk.ui.splash

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.lordafen.aepssdk.R
import com.lordafen.aepssdk.app.SdkSessionHolder
import com.lordafen.aepssdk.ui.main.MainActivity
import com.lordafen.aepssdk.util.config.AepsConfiguration
import java.io.File

/**
 * Runs the device checks the configuration turns on, then opens the SDK's home; a failed check
 * is told in a toast and the SDK closes.
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = SdkSessionHolder.instance.session().config()
        // The checks run in order and the first failure decides the message. A null config,
        // meaning the activity started without start, fails before any check, and each check runs
        // only when its flag is on.
        val refusal = when {
            config == null -> R.string.aeps_something_went_wrong
            config.doRootCheck && isRooted() -> R.string.aeps_error_rooted
            config.doTestDeviceCheck && isTestDevice() -> R.string.aeps_error_test_device
            // Versions below Android 7.0 (API 24) are refused when doVersionCheck is set.
            config.doVersionCheck && Build.VERSION.SDK_INT < Build.VERSION_CODES.N -> R.string.aeps_error_version
            else -> 0
        }
        // 0 means no refusal, since Android never gives a string resource the id 0.
        if (refusal == 0) {
            startActivity(Intent(this, MainActivity::class.java))
        } else {
            Toast.makeText(this, refusal, Toast.LENGTH_LONG).show()
        }
        finish()
    }

    /**
     * The device counts as rooted when the build is signed with test-keys, or when an su binary or
     * Superuser.apk exists at one of these common paths.
     */
    private fun isRooted() = Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk").any { File(it).exists() }

    /**
     * Matches emulator builds by their fingerprint, model, hardware or product name; a match on
     * any one field is enough.
     */
    private fun isTestDevice() = Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" || Build.PRODUCT.contains("sdk")

    companion object {
        /** Keeps the configuration in the SDK's session and starts the SDK. */
        fun start(context: Context, configuration: AepsConfiguration) {
            // The config is stored before the activity starts, because onCreate reads it straight
            // away and refuses when it is null.
            SdkSessionHolder.instance.session().setConfig(configuration)
            context.startActivity(Intent(context, SplashActivity::class.java))
        }
    }
}
