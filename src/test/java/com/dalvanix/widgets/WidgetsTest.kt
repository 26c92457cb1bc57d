/*
 * Robolectric tests of two home-screen widgets under the shadow AppWidgetManager. Each test
 * creates a widget, checks its logged-out layout, then logs in against the stub server, sends the
 * provider's refresh broadcast and waits until the logged-in views show the server's data. Before
 * each test the user cached in `UserUtils` is cleared by reflection, so a login from an earlier
 * test cannot leak into the logged-out checks.
 */
package com.dalvanix.widgets

import android.app.AlarmManager
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.dalvanix.R
import com.dalvanix.core.utils.Settings
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.favourite.model.FavoriteUser
import com.dalvanix.favourite.widget.FavoriteWidgetProvider
import com.dalvanix.favourite.widget.FavoriteWidgetService
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.ui.dashboard.dashboardwidget.DashboardWidgetProvider
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.callServer
import testutil.loginAs
import testutil.resumeSession
import testutil.waitUntil
import com.dalvanix.main.R as MainR

/** The home-screen widgets under Robolectric's AppWidgetManager, logged out and after a login against stubs/server. */
@RunWith(RobolectricTestRunner::class)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow manager creates widgets and returns the RemoteViews last applied to each one,
     * inflated.
     */
    private val widgets = shadowOf(AppWidgetManager.getInstance(app))

    @Before
    fun noCachedUser() {
        // UserUtils keeps the first user it finds for the life of the process (the sandbox here).
        UserUtils::class.java.getDeclaredField("user").apply { isAccessible = true }.set(UserUtils, null)
    }

    private fun View.text(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Fetches the same units list the widgets read, so expected values come from the server and
     * are not fixed in the test.
     */
    private fun demoUnits() = (callServer("/units/lists", UnitsListBody(), UnitsResponse::class.java) as UnitsResponse).data!!

    /**
     * Replaces the whole favourites map with one entry for "demo", so any earlier lists are
     * dropped.
     */
    private fun favourites(items: List<TrackerItem>) =
        FavoriteUser.saveFavoriteUsers(app, FavoriteUser().apply { userFavorites = hashMapOf("demo" to ArrayList(items)) })

    /**
     * Builds a fresh service and factory and calls `onCreate` as a widget host would, then
     * inflates each cell into a FrameLayout to read its title.
     */
    private fun gridNames(): List<String> {
        val factory = Robolectric.buildService(FavoriteWidgetService::class.java).create().get()
            .onGetViewFactory(Intent()).apply { onCreate() }
        return (0 until factory.count).map { factory.getViewAt(it).apply(app, FrameLayout(app)).text(R.id.txtTitle) }
    }

    @Test
    fun favouritesWidget() {
        val id = widgets.createWidget(FavoriteWidgetProvider::class.java, R.layout.widget_favorites)
        // Nobody logged in: a login button that opens LoginActivity.
        val loggedOut = widgets.getViewFor(id)
        assertEquals(View.VISIBLE, loggedOut.findViewById<View>(R.id.btnAccessAccount).visibility)
        assertEquals(View.GONE, loggedOut.findViewById<View>(R.id.gridView).visibility)
        assertEquals(app.getString(R.string.login), loggedOut.text(R.id.btnAccessAccount))
        // While logged out, the button's click action must start LoginActivity.
        FavoriteWidgetProvider().onReceive(app, Intent(FavoriteWidgetProvider.buttonClickAction))
        assertEquals(LoginActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)

        loginAs()
        resumeSession()
        val units = demoUnits()
        favourites(units)
        // The refresh broadcast is addressed to the provider class, so it is delivered to that
        // receiver.
        app.sendBroadcast(Intent(FavoriteWidgetProvider.refreshAction).setClass(app, FavoriteWidgetProvider::class.java))
        assertTrue(waitUntil { widgets.getViewFor(id).findViewById<View>(R.id.gridView).visibility == View.VISIBLE })
        // With just the demo units, the count label stays hidden.
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(R.id.txtCount).visibility)
        assertEquals(units.map { it.name }, gridNames())

        // Past 4 favourites the count label shows; the grid stops at 8.
        favourites(units + units + units)
        app.sendBroadcast(Intent(FavoriteWidgetProvider.refreshAction).setClass(app, FavoriteWidgetProvider::class.java))
        assertTrue(waitUntil { widgets.getViewFor(id).findViewById<View>(R.id.txtCount).visibility == View.VISIBLE })
        // Three copies of the list are saved, but the grid shows at most 8 cells.
        assertEquals(8, gridNames().size)

        // Two widgets' factories share the service: one going away leaves the other's cells drawn.
        val service = Robolectric.buildService(FavoriteWidgetService::class.java).create().get()
        // Both factories come from one service instance. Destroying one must not clear the data
        // the other reads.
        val (gone, kept) = List(2) { service.onGetViewFactory(Intent()).apply { onCreate() } }
        gone.onDestroy()
        assertEquals(units[0].name, kept.getViewAt(0).apply(app, FrameLayout(app)).text(R.id.txtTitle))
    }

    @Test
    fun dashboardWidget() {
        // The dashboard's layout and ids come from the main module's resources, hence `MainR`.
        val id = widgets.createWidget(DashboardWidgetProvider::class.java, MainR.layout.tracker_dashboard_widget_layout)
        assertEquals(app.getString(MainR.string.click_to_login), widgets.getViewFor(id).text(MainR.id.not_logged_in_tv))
        assertEquals(View.GONE, widgets.getViewFor(id).findViewById<View>(MainR.id.logged_in_layout).visibility)

        loginAs()
        // The alarm's broadcast: reschedules itself and starts NetworkService, which fetches /units/lists with the token.
        app.sendBroadcast(Intent(DashboardWidgetProvider.refreshAction).setClass(app, DashboardWidgetProvider::class.java).putExtra("FromAlarm", true))
        // Idling the main looper delivers the broadcast before the alarm and the started service
        // are inspected.
        shadowOf(android.os.Looper.getMainLooper()).idle()
        val alarm = shadowOf(app.getSystemService(AlarmManager::class.java)).peekNextScheduledAlarm()!!
        // The repeat interval is the settings timer in minutes converted to milliseconds; a timer
        // of 5 gives 300000.
        assertEquals(Settings.loadSettings(app).dashboardRequestTimer * 60000L, alarm.interval)
        val start = shadowOf(app).nextStartedService
        assertEquals(DashboardWidgetProvider.NetworkService::class.java.name, start.component!!.className)
        // The service is built from the very intent the provider started and run once, as start id
        // 1.
        Robolectric.buildService(DashboardWidgetProvider.NetworkService::class.java, start).create().startCommand(0, 1)

        // The counts drawn are those of the demo user's units on the server (online units with ignition known).
        val expected = demoUnits().count { it.lastUpdate.isValidConnection == 1 && it.lastUpdate.accOn in 0..1 }
        val counts = listOf(MainR.id.driving_count_tv, MainR.id.moving_count_tv, MainR.id.idle_count_tv, MainR.id.parked_count_tv)
        // The four counters together must add up to that count. `getSyncCount() > 0` makes the
        // wait hold until a sync has happened.
        assertTrue(waitUntil { DashboardWidgetProvider.getSyncCount() > 0 && counts.sumOf { widgets.getViewFor(id).text(it).toInt() } == expected })
        assertEquals(View.VISIBLE, widgets.getViewFor(id).findViewById<View>(MainR.id.logged_in_layout).visibility)
    }
}
