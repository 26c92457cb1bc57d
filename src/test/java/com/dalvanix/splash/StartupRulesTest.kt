/*
 * Checks two start-up rules on their own, without the splash.
 * VersionUpdateDialog.checkInstalledVersion compares the installed version with a minimum and a
 * store version, and returns 1, 0 or -1. The dialog is built on a bare Activity, with onDismissed
 * overridden to record the dismissal. DateTimeUtils.differenceInSeconds gives the span the Touch
 * ID grace window is measured in.
 */
package com.dalvanix.splash

import android.app.Activity
import android.widget.TextView
import app.version.VersionUpdateDialog
import com.dalvanix.R
import com.dalvanix.core.utils.DateTimeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.util.Date

/** Rules of the start-up: the version gate and the Touch ID grace window. */
@RunWith(RobolectricTestRunner::class)
class StartupRulesTest {

    @Test
    fun versionGateForcesBelowMinimumAndOffersBelowStoreVersion() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        var dismissed = false
        fun gate(min: String, store: String) = object : VersionUpdateDialog(activity, min, store) {
            override fun onDismissed() { dismissed = true }
        }
        // installed versionName is 2.1.12 (manifest)
        assertEquals(1, gate("1.0.0", "2.1.12").checkInstalledVersion())
        // With installed 2.1.12: equal to the store version gives 1, a newer store version 2.1.13
        // gives 0 (update offered), and a minimum of 2.2 gives -1 (update forced).
        assertEquals(0, gate("1.0.0", "2.1.13").checkInstalledVersion())
        val forced = gate("2.2", "2.2")
        assertEquals(-1, forced.checkInstalledVersion())
        forced.show()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals(activity.getString(R.string.update_required_message), dialog.findViewById<TextView>(R.id.messageText).text.toString())
        assertEquals(listOf("Update", "Close app"), listOf(R.id.storeButton, R.id.laterButton).map { dialog.findViewById<TextView>(it).text.toString() })
        // In the forced case the second button reads "Close app"; clicking it must both leave
        // isForceUpdate true and run onDismissed.
        dialog.findViewById<TextView>(R.id.laterButton).performClick()
        assertTrue(forced.isForceUpdate() && dismissed)
    }

    @Test
    fun touchIdGraceWindowCountsPlainSeconds() {
        val now = Date()
        // Dates 3,700,000 ms apart give 3700: plain seconds, not rounded to minutes or hours.
        assertEquals(3700L, DateTimeUtils.differenceInSeconds(Date(now.time - 3_700_000), now))
    }
}
