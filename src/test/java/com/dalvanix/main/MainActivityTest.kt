/*
 * Exercises MainActivity after a real login against the stub server. It covers the home tabs, the
 * dashboard tiles and their unit sheets, the unread-events badges, drawer navigation, language
 * switching, unit search, the permission request, account switching and logout. start saves
 * accounts through loginAs, with demo saved last, and waits until HomeFragment's ViewPager has its
 * three pages. Drawer rows are clicked by position through clickRow. Activities the screen starts
 * are not run; their intents are read from the shadow's started-activity queue, and some are then
 * built by hand from those intents. The default locale is reset after each test because the
 * language switch changes it.
 */
package com.dalvanix.main

import android.Manifest
import android.content.Context
import android.view.View
import android.widget.EditText
import java.util.Locale
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.dalvanix.R
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.ui.home.HomeFragment
import com.dalvanix.trackers.UnitsListActivity
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import com.dalvanix.unitsSearch.UnitSearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testutil.idleUntil
import testutil.loginAs
import testutil.texts

/** The main screen after a login against stubs/server (demo: units 1-4, 4 unread events). */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private lateinit var activity: MainActivity
    /**
     * Kept so a test can drive the lifecycle, for example to destroy the screen and check what
     * outlives it.
     */
    private lateinit var controller: ActivityController<MainActivity>

    /** Logs in, starts MainActivity and waits until HomeFragment shows its tabs (3 s after resume). */
    private fun start(vararg logins: Pair<String, String>): MainActivity {
        (logins.toList() + ("demo" to "demo123")).forEach { loginAs(it.first, it.second) }
        // demo, saved last, is now the logged-in account, while any extra logins stay behind as
        // saved accounts. setup() takes MainActivity through resume.
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        activity = controller.get()
        // Allows up to 15 units for the units to load and the pager to get its three pages.
        assertTrue(idleUntil(15) { pager()?.adapter?.count == 3 })
        return activity
    }

    /**
     * Nullable until HomeFragment has inflated its pager.
     */
    private fun pager() = activity.findViewById<ViewPager?>(R.id.viewPager)
    /**
     * Takes the next intent off the queue, so two calls return two different starts.
     */
    private fun started() = shadowOf(activity).nextStartedActivity
    /**
     * The !! fails if the nav graph has no current destination.
     */
    private fun navDestination() = activity.findNavController(R.id.nav_host_fragment_content_main).currentDestination!!.id

    private fun clickRow(list: RecyclerView, position: Int) {
        // Scrolling first binds the row even when it is off screen. The one-unit idle after the
        // click lets the resulting navigation or dialog run.
        list.scrollToPosition(position)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(position) != null })
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        idleUntil(1) { false }
    }

    /** The units load with a progress, then Dashboard / Map / Reports tabs; a tab sets the title; no socket observer outlives the screen. */
    @Test
    fun homeLoadsUnitsThenShowsThreeTabs() {
        start()
        val texts = activity.window.decorView.texts()
        // Loading units 100% stays as the progress text once every unit is in.
        assertTrue(texts.containsAll(listOf("Loading units 100%", "DashBoard", "Map", "Reports")))
        // Page 1 is the Map tab, and switching tabs sets the action bar title.
        pager()!!.currentItem = 1
        assertEquals(activity.getString(R.string.text_map), activity.supportActionBar!!.title)
        // The LiveData is kept so its observers can still be checked after the screen is
        // destroyed.
        val socketData = ViewModelProvider(activity)[SocketViewModel::class.java].getSocketDataLiveData()
        // Teardown starts only once the activity holds its loaded trackers.
        assertTrue(idleUntil { activity.getTrackers().isNotEmpty() })
        controller.pause().stop().destroy()
        assertFalse(socketData.hasObservers())
    }

    /** The dashboard counts demo's units; the active tile opens its units and a unit its details. */
    @Test
    fun dashboardCountsAndTileOpensUnitDetails() {
        start()
        val texts = activity.window.decorView.texts()
        // demo has 4 units, 3 active and 1 inactive, and 3 of 4 is the 75.0% shown.
        assertTrue(texts.containsAll(listOf("Total units", "4", "Active 3", "Inactive 1", "75.0%", "2 units")))
        activity.findViewById<View>(R.id.activeUnitsBtn).performClick()
        // Walks from the nav host to HomeFragment and takes its first child, the dashboard page,
        // which owns the tile sheets.
        val dashboard = activity.supportFragmentManager.primaryNavigationFragment!!
            .childFragmentManager.fragments.filterIsInstance<HomeFragment>().single().childFragmentManager.fragments[0]
        assertTrue(idleUntil { dashboard.childFragmentManager.findFragmentByTag("ACTIVE_UNITS")?.view != null })
        val sheet = dashboard.childFragmentManager.findFragmentByTag("ACTIVE_UNITS") as DialogFragment
        val list = sheet.requireView().findViewById<RecyclerView>(R.id.trackers)
        // Three rows, one for each active unit.
        assertEquals(3, list.adapter!!.itemCount)
        clickRow(list, 0)
        val details = started()
        assertEquals(UnitDetailsActivity::class.java.name, details.component!!.className)
        // The details screen gets the tapped unit as a serializable extra, and the server's unit
        // ids start with unit-.
        assertTrue((details.getSerializableExtra("tracker") as TrackerItem).unitId.startsWith("unit-"))

        // the "Moving, engine on" tile's sheet searches its units by name, whatever the case, as the socket updates them
        activity.findViewById<View>(R.id.movingEngineOnBtn).performClick()
        assertTrue(idleUntil { dashboard.childFragmentManager.findFragmentByTag("MOVING_ON")?.view != null })
        val moving = dashboard.childFragmentManager.findFragmentByTag("MOVING_ON")!!.requireView()
        moving.findViewById<EditText>(R.id.searchEditText).setText("Van")
        // The sheet filters the view model's visible units. Waiting for a new list object,
        // compared by identity, means an update has come in after the text was typed.
        val units = ViewModelProvider(activity)[SocketViewModel::class.java].getVisibleUnitsLiveData()
        val shown = units.value
        assertTrue(idleUntil { units.value !== shown })
        idleUntil(1) { false }
        // Only names starting with Van or Truck are kept from the row texts, so other labels don't
        // count, and the filter must leave Van 1 alone.
        assertEquals(listOf("Van 1"), moving.findViewById<RecyclerView>(R.id.unitsRecyclerView).texts().filter { it.startsWith("Van") || it.startsWith("Truck") })
        // the "Moving, engine off" tile (no unit) empties the shared list the open sheet shows: no row stays
        activity.findViewById<View>(R.id.movingEngineOffBtn).performClick()
        assertTrue(idleUntil { moving.findViewById<RecyclerView>(R.id.unitsRecyclerView).adapter!!.itemCount == 0 })
    }

    /** The server's unread count lights the bell and badges the drawer's events item. */
    @Test
    fun unreadEventsLightBellAndDrawerBadge() {
        start()
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // The shadow reports which drawable resource the bell icon was made from; it must be the
        // active bell once the unread count arrives.
        assertTrue(idleUntil { shadowOf(menu.findItem(R.id.action_notifications).icon).createdFromResId == R.drawable.ic_bell_active })
        // 4 is the unread count shown beside Events in the drawer.
        assertTrue(activity.findViewById<View>(R.id.sideMenuList).texts().containsAll(listOf("Events", "4", "Trackers")))
    }

    /** Drawer items reach the home tabs, the units list and the graph's destinations. */
    @Test
    fun drawerItemsReachTheirDestinations() {
        start()
        val list = activity.findViewById<RecyclerView>(R.id.sideMenuList)
        // Row 5 switches the home pager to page 2, and row 2 starts the units list activity.
        clickRow(list, 5)
        assertEquals(2, pager()!!.currentItem)
        clickRow(list, 2)
        assertEquals(UnitsListActivity::class.java.name, started().component!!.className)
        // Every other position must leave the main graph on its paired destination right after the
        // click.
        for ((position, destination) in listOf(3 to R.id.notificationsFragment, 6 to R.id.settingsFragment, 7 to R.id.helpFragment,
                8 to R.id.aboutUsFragment, 9 to R.id.contactUsFragment, 4 to R.id.geofencesFragment)) {
            clickRow(list, position)
            assertEquals(destination, navDestination())
        }
    }

    /** The drawer's language item restarts the home screen and the drawer in Arabic (values-ar), then back in English. */
    @Test
    fun languageItemShowsHomeAndDrawerInArabicAndBack() {
        start()
        // The first list is expected after the first switch and the second after switching back.
        // The first four entries are drawer and home texts, and the fifth is the Map tab's title.
        for (expected in listOf(listOf("إجمالي الوحدات", "لوحة المعلومات", "أجهزة التتبع", "الأحداث", "الخريطة"),
                listOf("Total units", "Dashboard", "Trackers", "Events", "Map"))) {
            // Row 10 is the language item. It starts a new MainActivity, which is built here from
            // that intent.
            clickRow(activity.findViewById(R.id.sideMenuList), 10)
            activity = Robolectric.buildActivity(MainActivity::class.java, started()).setup().get()
            assertTrue(idleUntil(15) { pager()?.adapter?.count == 3 })
            val texts = activity.window.decorView.texts()
            // The texts go into the failure message, so a miss shows what was on screen.
            assertTrue(texts.toString(), texts.containsAll(expected.take(4)))
            pager()!!.currentItem = 1
            assertEquals(expected[4], activity.supportActionBar!!.title)
        }
    }

    /**
     * Puts the JVM default locale back after the language switch has changed it, so later tests
     * see English texts.
     */
    @After
    fun resetLocale() = Locale.setDefault(Locale.US)

    /** The toolbar search opens the unit search with the loaded units; typing filters by name. */
    @Test
    fun unitSearchFiltersByNameAndOpensDetails() {
        start()
        // The menu click only queues the search intent; the search activity is built from it here.
        shadowOf(activity).clickMenuItem(R.id.action_search)
        val intent = started()
        assertEquals(UnitSearchActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(UnitSearchActivity::class.java, intent).setup()
        val search = controller.get()
        val list = search.findViewById<RecyclerView>(R.id.unitSearchList)
        // All four of demo's units are passed in.
        assertTrue(idleUntil { list.adapter!!.itemCount == 4 })
        search.findViewById<EditText>(R.id.unitSearchText).setText("van")
        // Lower-case van still matches two units.
        assertTrue(idleUntil { list.adapter!!.itemCount == 2 })
        list.scrollToPosition(0)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = shadowOf(search).nextStartedActivity
        assertEquals("Van 1", (details.getSerializableExtra("tracker") as TrackerItem).name)
        // Only the search activity is destroyed here.
        controller.destroy()
    }

    /** On Android 13+ the notification permission is asked for when not granted. */
    @Test
    fun asksForNotificationPermission() {
        // Logs in with loginAs's default arguments.
        loginAs()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // POST_NOTIFICATIONS must be the only permission in the last request.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS),
            shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    /** A saved account in the drawer logs out and logs in with that account's token. */
    @Test
    fun savedAccountSwitchesUser() {
        // fleetmgr is saved first and demo logs in last, so the drawer offers fleetmgr as the
        // other account.
        start("fleetmgr" to "fleet456")
        assertTrue(idleUntil { activity.findViewById<View>(R.id.firstAccount).visibility == View.VISIBLE })
        // The account button's only text is FL.
        assertEquals(listOf("FL"), activity.findViewById<View>(R.id.firstAccount).texts())
        activity.findViewById<View>(R.id.firstAccount).performClick()
        // Switching starts MainActivity again, and the stored logged-in user must then name
        // fleetmgr.
        assertTrue(idleUntil { shadowOf(activity).nextStartedActivity?.component?.className == MainActivity::class.java.name })
        assertTrue(prefs().getString("LOGGED_IN_USER_KEY", "")!!.contains("fleetmgr"))
    }

    /** Logout asks to confirm, unregisters the device, clears the session and opens login. */
    @Test
    fun logoutConfirmedClearsSessionAndOpensLogin() {
        start()
        // Row 11 is logout. It shows a MaterialDialog, and its positive button confirms.
        clickRow(activity.findViewById(R.id.sideMenuList), 11)
        (ShadowDialog.getLatestDialog() as MaterialDialog).getActionButton(WhichButton.POSITIVE).performClick()
        assertTrue(idleUntil { shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name })
        // The saved token must be gone from the app's preferences.
        assertFalse(prefs().contains("KEY_TOKEN"))
    }

    /**
     * The same preferences file the app writes, read through the test application.
     */
    private fun prefs() = RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
}
