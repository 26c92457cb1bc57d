package com.dalvanix.settings

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager.widget.ViewPager
import com.dalvanix.R
import com.dalvanix.core.model.Language
import com.dalvanix.core.model.TouchId
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.ui.dashboard.dashboardwidget.DashboardWidgetProvider
import com.dalvanix.notifications.FcmInstanceIdService
import com.dalvanix.splash.SplashActivity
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

/** J43-J45: the settings screen's tabs and Save against stubs/server (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    private val device = "settings-test-device"

    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    /** Logs in, gives the app its push token and opens the settings destination. */
    private fun open(): AppCompatActivity {
        loginDemo()
        Robolectric.buildService(FcmInstanceIdService::class.java).create().get().onNewToken(device)
        return Robolectric.buildActivity(AppCompatActivity::class.java).setup().get().also {
            it.supportFragmentManager.beginTransaction().add(android.R.id.content, SettingsFragment()).commitNow()
        }
    }

    private fun AppCompatActivity.tab(index: Int) {
        findViewById<ViewPager>(R.id.viewPager).currentItem = index
        waitUntil { findViewById<View>(R.id.btnSave) != null }
    }

    /** What stubs/server holds from /?r=users/updateSettings under this device's push token (the body the app sent). */
    private fun storedOnServer() = OkHttpClient().newCall(Request.Builder().url("https://api.tracking.example/?r=users/updateSettings")
        .post(FormBody.Builder().add("data", "{\"device\":{\"token\":\"$device\"}}").build()).build()).execute()
        .use { JsonParser.parseString(it.body!!.string()).asJsonObject.getAsJsonObject("data") }

    @Test
    fun saveStoresTheTabsSendsThemAndRefreshesTheWidget() {
        val activity = open()
        val zoneInBefore = Settings.loadSettings(activity).isShowZoneInNotifications
        activity.tab(1)
        activity.findViewById<View>(R.id.btn_map_icon_one).performClick()
        activity.findViewById<View>(R.id.checkbox_remember_map_position).performClick()
        activity.tab(2)
        activity.findViewById<View>(R.id.show_zone_in_cb).performClick()
        activity.findViewById<View>(R.id.cv_full_screen).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()

        assertEquals("Settings saved", ShadowToast.getTextOfLatestToast())
        val settings = Settings.loadSettings(activity)
        assertEquals("icon", settings.mapIcon)
        assertTrue(settings.isRememberMapPosition)
        assertEquals(!zoneInBefore, settings.isShowZoneInNotifications)
        assertEquals(1, settings.notificationScreenLocation)
        val refresh = shadowOf(RuntimeEnvironment.getApplication()).broadcastIntents.last()
        assertEquals(DashboardWidgetProvider.refreshAction, refresh.action)
        assertEquals(DashboardWidgetProvider::class.java.name, refresh.component!!.className)

        assertTrue(waitUntil { storedOnServer().has("mapIcon") })
        val sent = storedOnServer()
        assertEquals("icon", sent["mapIcon"].asString)
        assertEquals("true", sent["rememberMapPosition"].asString)
        assertTrue(sent.has("isNotification"))
    }

    @Test
    fun touchIdTabStoresSwitchAndTimeout() {
        val activity = open()
        activity.tab(5)
        activity.findViewById<View>(R.id.switch_touch_id).performClick()
        activity.findViewById<View>(R.id.cv_touch_id_ten_min).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals(TouchId(true, 3), TouchId.loadTouchId(activity))
    }

    @Test
    fun languageTabSwitchesToArabicAndRestartsTheApp() {
        val activity = open()
        activity.tab(3)
        activity.findViewById<View>(R.id.arabicLayout).performClick()
        activity.findViewById<View>(R.id.btnSave).performClick()
        assertEquals("arabic", Language.getLanguage())
        assertTrue(LocaleManager.isArabic())
        assertEquals(SplashActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }
}
