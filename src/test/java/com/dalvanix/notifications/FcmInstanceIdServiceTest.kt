/*
 * Delivers pushes and new tokens to FcmInstanceIdService by starting it with the messaging
 * library's own event intents, then inspects posted notifications and stored values. push copies
 * each pair into a string extra and runs create and then startCommand. notifications reads the
 * shadow NotificationManager's list on every access, so notifications posted earlier in a test
 * stay counted.
 */
package com.dalvanix.notifications

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationCompat
import app.data.PreferencesStore
import com.dalvanix.login.model.UserDevice
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.loginDemo

/** Pushes and tokens handed to FcmInstanceIdService the way the push service hands them. */
@RunWith(RobolectricTestRunner::class)
class FcmInstanceIdServiceTest {
    /**
     * A getter, so each access reads the current application.
     */
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val notifications get() = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications

    private fun push(vararg extras: Pair<String, String>) {
        val intent = Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT)
        extras.forEach { intent.putExtra(it.first, it.second) }
        // startCommand with flags 0 and start id 1 hands the intent to the service the way a
        // system start would.
        Robolectric.buildService(FcmInstanceIdService::class.java, intent).create().startCommand(0, 1)
    }

    @Test
    fun pushShowsNotificationOnlyWithSessionAndWholeMessage() {
        val message = "{\"desc\":\"Zone In: North Gate\",\"tracker\":{\"name\":\"Truck 1\",\"unitId\":\"unit-1\"}}"
        // No session yet, so the push posts nothing.
        push("message" to message)
        assertTrue(notifications.isEmpty())

        loginDemo()
        // Logged in, a message without a tracker and a message under a key other than "message"
        // both post nothing and leave the stored flag false.
        push("message" to "{\"desc\":\"no unit\"}")
        push("other" to message)
        assertTrue(notifications.isEmpty())
        assertFalse(PreferencesStore().getNotifications(false))

        // Only the whole message posts, with the title from tracker.name and the text from desc on
        // the "general" channel, and the stored flag turns true.
        push("message" to message)
        val shown = notifications.single()
        assertEquals("Truck 1", shown.extras.getString(NotificationCompat.EXTRA_TITLE))
        assertEquals("Zone In: North Gate", shown.extras.getString(NotificationCompat.EXTRA_TEXT))
        assertEquals("general", shown.channelId)
        assertTrue(PreferencesStore().getNotifications(false))
    }

    @Test
    fun newTokenIsStoredAndBecomesTheInstallsToken() {
        val intent = Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "token-1")
        Robolectric.buildService(FcmInstanceIdService::class.java, intent).create().startCommand(0, 1)
        // The token is read back through a fresh UserDevice loaded from the context, which shows
        // it was stored and not just held in memory.
        assertEquals("token-1", UserDevice().apply { load(context) }.token)
        assertEquals("token-1", FirebaseMessaging.getInstance().token.result) // the token handed in becomes the install's
    }
}
