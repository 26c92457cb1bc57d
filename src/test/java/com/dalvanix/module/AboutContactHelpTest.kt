/*
 * Hosts the about-us, contact-us and help fragments in a bare activity under Robolectric and
 * checks what they show from the stub server or from a cached copy. show commits each fragment
 * synchronously, so its views can be looked up right away. The two about-us tests share the
 * ABOUT_US_KEY entry in PREFERENCES_NAME: the first checks that the fragment writes it, and the
 * second seeds it so the fragment does not need the network. Contact us needs a login first and is
 * checked through the latest toast and the latest dialog.
 */
package com.dalvanix.module

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.data.ApplicationHolder
import com.dalvanix.R
import com.dalvanix.module.aboutus.AboutUsFragment
import com.dalvanix.module.contactus.ContactUsFragment
import com.dalvanix.module.help.HelpFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import testutil.loginDemo
import testutil.texts
import testutil.waitUntil

/** About us from stubs/server, contact us sent to it, help (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class AboutContactHelpTest {

    /**
     * commitNow attaches the fragment before show returns, so findViewById on the activity finds
     * its views.
     */
    private fun show(fragment: Fragment): AppCompatActivity =
        Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        }

    @Test
    fun aboutUsShowsServerDataCachesItAndOpensMail() {
        val activity = show(AboutUsFragment())
        val desc = activity.findViewById<TextView>(R.id.desc)
        // The description arrives asynchronously, so the test waits for non-empty text before
        // comparing it.
        assertTrue(waitUntil { desc.text.isNotEmpty() })
        assertEquals("Fleet tracking service for vehicles and assets.", desc.text.toString())
        assertEquals("support@tracking.example", activity.findViewById<TextView>(R.id.mail).text.toString())
        // The cached entry is JSON, and only its lang field is checked; the next test shows that a
        // cache in the app's language is used as is.
        val cached = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("ABOUT_US_KEY", "")!!
        assertTrue(cached.contains("\"lang\":\"english\""))

        activity.findViewById<TextView>(R.id.mail).performClick()
        // Tapping the mail row starts an ACTION_SEND intent.
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).nextStartedActivity.action)
    }

    /** Cached data of the app's language is shown without the loader; a missing contact hides its row. */
    @Test
    fun aboutUsFromCacheHidesTheLoaderAndMissingRows() {
        // commit writes synchronously, so the entry exists before the fragment reads it. The JSON
        // has no fax, which makes the fax row hidden below.
        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit()
            .putString("ABOUT_US_KEY", "{\"desc\":\"Cached\",\"mail\":\"a@b.example\",\"lang\":\"english\"}").commit()
        val activity = show(AboutUsFragment())
        assertEquals("Cached", activity.findViewById<TextView>(R.id.desc).text.toString())
        // In the same order: fax is hidden because it has no value, the loader is hidden because
        // the cache was shown, and content and mail are visible.
        assertEquals(listOf(View.GONE, View.GONE, View.VISIBLE, View.VISIBLE),
            listOf(R.id.fax, R.id.loading, R.id.content, R.id.mail).map { activity.findViewById<View>(it).visibility })
    }

    @Test
    fun contactUsChecksEmptyFieldsThenSendsAndConfirms() {
        loginDemo()
        val activity = show(ContactUsFragment())
        // With every field empty the send stops at the form's own check, which shows a toast.
        activity.findViewById<TextView>(R.id.btn_send).performClick()
        assertEquals("Missing required data", ShadowToast.getTextOfLatestToast())

        mapOf(R.id.et_email to "demo@example.com", R.id.et_first_name to "Dana", R.id.et_last_name to "Demo",
            R.id.et_title to "Hello", R.id.et_message to "Please call me").forEach { (id, text) ->
            activity.findViewById<EditText>(id).setText(text)
        }
        activity.findViewById<TextView>(R.id.btn_send).performClick()
        // The latest toast text is the failure message, so a failed send shows what the app
        // reported instead of a confirmation dialog.
        assertTrue(ShadowToast.getTextOfLatestToast(), waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true })
        assertTrue(ShadowDialog.getLatestDialog().window!!.decorView.texts().contains("Your message has been sent"))
        // A successful send clears the message field.
        assertEquals("", activity.findViewById<EditText>(R.id.et_message).text.toString())
    }

    @Test
    fun helpShowsItsText() {
        val activity = show(HelpFragment())
        assertTrue(activity.findViewById<TextView>(R.id.help_text).text.startsWith("Use the menu"))
    }
}
