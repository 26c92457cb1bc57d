/*
 * Launches SplashActivity under Robolectric against the stub server and checks which activity it
 * starts next. The session cases only compare the class returned by launchSplash after loginAs has
 * stored a login. The Touch ID test sets up fingerprint hardware, a secure keyguard and a keystore
 * provider, then rebuilds the splash repeatedly through the local prompted() and reads each
 * outcome through opened(). State carries across those rebuilds: the grace-window date a success
 * stores, the provider registration and the removed system service. Its steps therefore only hold
 * in the order written.
 */
package com.dalvanix.splash

import android.Manifest
import android.app.KeyguardManager
import android.content.Context
import android.hardware.fingerprint.FingerprintManager
import android.view.View
import com.dalvanix.R
import com.dalvanix.core.model.TouchId
import com.dalvanix.touchId.model.TouchIDDate
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.MainActivity
import keystore.AndroidKeyStoreProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowFingerprintManager
import testutil.idleUntil
import testutil.launchSplash
import testutil.loginAs
import java.security.Security
import java.util.Date
import storage.ObjectStore

/** The launcher against stubs/server (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun storedSessionPassesVersionGateAndOpensMain() {
        loginAs()
        assertEquals(MainActivity::class.java, launchSplash())
    }

    /** The Touch ID gate at start: with Touch ID on (5 minutes) the prompt shows until a success, which goes home and starts the window; after the window three failures or Cancel open login and stop the sensor. */
    @Test
    fun touchIdPromptsOutsideItsWindow() {
        Security.addProvider(AndroidKeyStoreProvider()) // the device's keystore, which the host lacks
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.USE_FINGERPRINT)
        // A secure keyguard, detected hardware and one enrolled fingerprint are all set before
        // loginAs, so every splash built below sees a device able to prompt.
        shadowOf(app.getSystemService(KeyguardManager::class.java)).setIsKeyguardSecure(true)
        val fingerprints = Shadow.extract<ShadowFingerprintManager>(app.getSystemService(FingerprintManager::class.java))
        fingerprints.setIsHardwareDetected(true)
        fingerprints.setDefaultFingerprints(1)
        loginAs()
        // Touch ID on with timeout 2, the five-minute window described above.
        TouchId.saveTouchId(app, TouchId(true, 2))
        lateinit var splash: SplashActivity
        fun prompted(): Boolean {
            // Clears the dialogs of earlier launches so getLatestDialog reflects only this splash.
            ShadowDialog.reset()
            splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            // Runs the looper until the splash starts an activity or four seconds pass; a prompt
            // waiting for a finger starts nothing, so in that case the time limit ends the wait.
            idleUntil(4) { shadowOf(splash).peekNextStartedActivity() != null }
            return ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.status)?.isShown == true
        }
        // Waits for the next started activity, then consumes it, so the following launch starts
        // with an empty queue.
        fun opened() = idleUntil { shadowOf(splash).peekNextStartedActivity() != null }.let { shadowOf(splash).nextStartedActivity.component!!.className }

        // Once the splash has stopped listening, the shadow refuses to deliver a success and
        // throws, which is how the test sees that authentication was cancelled.
        fun sensorStopped() = assertThrows(IllegalStateException::class.java) { fingerprints.authenticationSucceeds() }

        assertTrue(prompted())
        fingerprints.authenticationSucceeds()
        assertEquals(MainActivity::class.java.name, opened())
        assertTrue(splash.isFinishing) // back from home does not return to the splash
        // A second launch right after the success falls inside the window: no prompt, and main
        // opens directly.
        assertFalse(prompted())
        assertEquals(MainActivity::class.java.name, opened())

        val window = TouchIDDate.loadDate(app).date!!
        // Moves the stored window start back 301 seconds, one second past the 300 of five minutes,
        // so the next launch is outside the window.
        ObjectStore(app, TouchIDDate::class.java).write(TouchIDDate(Date(window.time - 301_000)))
        assertTrue(prompted())
        repeat(3) { fingerprints.authenticationFails() }
        assertEquals(LoginActivity::class.java.name, opened())
        assertTrue(splash.isFinishing)
        sensorStopped()
        assertTrue(prompted())
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_cancel).performClick()
        assertEquals(LoginActivity::class.java.name, opened())
        sensorStopped()

        // no usable key: login; no fingerprint service: no prompt, as without the hardware
        Security.removeProvider("AndroidKeyStore")
        // Without the AndroidKeyStore provider no key can be used, so no prompt is shown and the
        // splash sends the user to login.
        assertFalse(prompted())
        assertEquals(LoginActivity::class.java.name, opened())
        Security.addProvider(AndroidKeyStoreProvider())
        // With the provider back but the fingerprint service removed from the base context, the
        // splash acts as on a device without the hardware and opens main.
        Shadow.extract<ShadowContextImpl>(app.baseContext).removeSystemService(Context.FINGERPRINT_SERVICE)
        assertFalse(prompted())
        assertEquals(MainActivity::class.java.name, opened())
    }

    @Test
    fun refusedStoredTokenOpensLogin() {
        loginAs()
        // Replaces the token loginAs stored with one the stub server refuses; commit writes
        // synchronously before the splash reads it.
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", "expired-token").commit()
        assertEquals(LoginActivity::class.java, launchSplash())
    }
}
