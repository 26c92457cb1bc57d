/*
 * Drives the settings screen inside MainActivity under Robolectric against the stub server. Each
 * test opens the screen, moves the ViewPager to a tab by index, clicks its controls and presses
 * Save. It then checks what Save stored locally through Settings and TouchId, what the application
 * broadcast, and what the server now holds. open() must run first in every test, since it performs
 * the login and waits until the Save button exists. The @After hook puts the default Locale back
 * to US, because the language test switches to Arabic and the default Locale is JVM-wide state
 * shared by later tests.
 */
package com.dalvanix.settings

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.findNavController
import androidx.viewpager.widget.ViewPager
import com.dalvanix.R
import com.dalvanix.core.model.Language
import com.dalvanix.core.model.TouchId
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.ui.dashboard.dashboardwidget.DashboardWidgetProvider
import com.dalvanix.login.model.UserDevice
import com.dalvanix.main.MainActivity
import com.dalvanix.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonParser
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testutil.loginDemo
import testutil.waitUntil
import java.util.Locale
import storage.ObjectStore

/** The settings screen's tabs and Save against stubs/server (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    /** Logs in, starts MainActivity (which registers the install's push token) and opens its settings destination. */
    private fun open(): AppCompatActivity {
        loginDemo()
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Navigates the main nav host straight to the settings destination; the tabs exist only
        // after this transaction has run, hence the wait on the next line.
        activity.findNavController(R.id.nav_host_fragment_content_main).navigate(R.id.settingsFragment)
        // waitUntil returns whether its condition became true, so asserting it makes a slow
        // inflation fail here rather than as a null view on the first click.
        assertTrue(waitUntil { activity.findViewById<View>(R.id.btnSave) != null })
        return activity
    }

    /**
     * Switches the settings pager to the page at index (1 map, 2 notifications, 3 language, 4
     * dashboard timer, 5 Touch ID, as the tests use them); unlike open(), the wait's result is not
     * asserted.
     */
    private fun AppCompatActivity.tab(index: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        waitUntil { findViewById<View>(R.id.btnSave) != null }
    }

    /** What stubs/server holds from /?r=users/updateSettings for the logged-in user (the body the app sent). */
    private fun storedOnServer() = OkHttpClient().newCall(Request.Builder().url("https://api.tracking.example/?r=users/updateSettings")
        .header("Authorization", "Bearer " + RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("KEY_TOKEN", ""))
        .post(FormBody.Builder().add("data", "{}").build()).build()).execute()
        .use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data") }

    @Test
    fun saveStoresTheTabsSendsThemAndRefreshesTheWidget() {
        val activity = open()
        // Read before any click because the checkbox toggles the stored value, so the test expects
        // the opposite of whatever it was rather than a fixed value.
        val zoneInBefore = Settings.loadSettings(activity).isShowZoneInNotifications
        activity.tab(1)
        activity.findViewById<View>(R.id.btn_map_icon_one).performClick()
        // The assertion below expects true after one click, so this control must start off in a
        // fresh login.
        activity.findViewById<View>(R.id.checkbox_remember_map_position).performClick()
        activity.tab(2)
        activity.findViewById<View>(R.id.show_zone_in_cb).performClick()
        activity.findViewById<View>(R.id.show_notifications_cb).performClick()
        // This card is expected to store notificationScreenLocation as 1.
        activity.findViewById<View>(R.id.cv_full_screen).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()

        // The toast is the visible sign that Save completed before the stored values are read.
        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())
        val settings = Settings.loadSettings(activity)
        assertEquals("icon", settings.mapIcon)
        assertTrue(settings.isRememberMapPosition)
        assertEquals(!zoneInBefore, settings.isShowZoneInNotifications)
        assertEquals(1, settings.notificationScreenLocation)
        // Takes the last broadcast only, so the widget refresh must be the most recent intent the
        // application sent during Save.
        val refresh = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(DashboardWidgetProvider.refreshAction, refresh.action)
        assertEquals(DashboardWidgetProvider::class.java.name, refresh.component!!.className)

        // The install's one token is registered, stored by the messaging service and sent with the settings
        val token = FirebaseMessaging.getInstance().token.result
        // The push token MainActivity registered must be the one saved locally in UserDevice.
        assertEquals(token, UserDevice().apply { load(activity) }.token)
        // Polled, and storedOnServer re-requested on every poll, because the device token reaches
        // the server asynchronously after Save.
        assertTrue(waitUntil { storedOnServer()["device"]?.asJsonObject?.get("token")?.asString == token })
        val sent = storedOnServer()
        assertEquals("icon", sent["mapIcon"].asString)
        // rememberMapPosition is sent as the string "true", while isNotification below is read as
        // a JSON boolean.
        assertEquals("true", sent["rememberMapPosition"].asString)
        assertEquals(settings.isShowNotifications, sent["isNotification"].asBoolean)
    }

    /** Save keeps every stored value the user didn't change (here only the map icon changes). */
    @Test
    fun saveKeepsWhatTheUserDidNotChange() {
        // Seeds non-default values (7, 1, 9, 4 and two false flags) before the screen opens, so
        // any tab that wrote its own defaults on Save would fail the checks below.
        ObjectStore(RuntimeEnvironment.getApplication(), Settings::class.java).write(Settings().apply { nearByKm = 7; markerSpeed = 1; dashboardRequestTimer = 9; isShowNotifications = false; isShowZoneOutNotifications = false; mapStyle = 4 })
        // Touch ID seeded as on with timeout 2; saving without visiting its tab must leave exactly
        // this value.
        TouchId.saveTouchId(RuntimeEnvironment.getApplication(), TouchId(true, 2))
        val activity = open()
        activity.tab(1)
        activity.findViewById<View>(R.id.btn_map_icon_one).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        val settings = Settings.loadSettings(activity)
        assertEquals("icon", settings.mapIcon)
        assertEquals(listOf(7, 1, 9, 4), listOf(settings.nearByKm, settings.markerSpeed, settings.dashboardRequestTimer, settings.mapStyle))
        assertEquals(listOf(false, false), listOf(settings.isShowNotifications, settings.isShowZoneOutNotifications))
        assertEquals(TouchId(true, 2), TouchId.loadTouchId(activity))
    }

    @Test
    fun dashboardTimerStopsAtOneMinute() {
        // Starting from 2, three minus clicks would reach -1 without a bound; the expected stored
        // value of 1 means the minus button stops at one minute.
        ObjectStore(RuntimeEnvironment.getApplication(), Settings::class.java).write(Settings().apply { dashboardRequestTimer = 2 })
        val activity = open()
        activity.tab(4)
        repeat(3) { activity.findViewById<View>(R.id.btnMinusDashboardTimer).performClick() }
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(1, Settings.loadSettings(activity).dashboardRequestTimer)
    }

    @Test
    fun touchIdTabStoresSwitchAndTimeout() {
        val activity = open()
        activity.tab(5)
        activity.findViewById<View>(R.id.switch_touch_id).performClick()
        activity.findViewById<View>(R.id.cv_touch_id_ten_min).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        // The switch click turns Touch ID on from its default off state, and the ten-minute card
        // stores timeout 3 (2 is the five-minute value used elsewhere).
        assertEquals(TouchId(true, 3), TouchId.loadTouchId(activity))
    }

    @Test
    fun languageTabSwitchesToArabicAndRestartsTheApp() {
        val activity = open()
        activity.tab(3)
        activity.findViewById<View>(R.id.arabicLayout).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        // Save both stores the language and switches LocaleManager; it then starts SplashActivity
        // and finishes the current activity.
        assertEquals("arabic", Language.getLanguage())
        assertTrue(LocaleManager.isArabic())
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
