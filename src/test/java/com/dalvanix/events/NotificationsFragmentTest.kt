/*
 * Drives NotificationsFragment inside a real NavHostFragment against the stub server. The host
 * starts at the events list with the same arguments the bell's action sends. Every test except the
 * unauthenticated one logs in as demo and waits for three rows before acting. The tests cover
 * refresh, server search combined with the screen's type filter, read and unread flags kept on the
 * server, and opening an event on the map.
 */
package com.dalvanix.events

import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.PopupMenu
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.base.model.NotificationRequest
import com.dalvanix.core.utils.Settings
import com.dalvanix.events.model.EventsResponse
import com.dalvanix.events.model.read.EventReadResponse
import com.dalvanix.events.model.read.EventReadingRequest
import navigation.MainNavDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import testutil.callServer
import testutil.loginAs
import testutil.texts
import testutil.waitUntil

/** The events list as the bell opens it (MainNavDirections.actionGlobalEvents) against stubs/server, user demo. */
@RunWith(RobolectricTestRunner::class)
class NotificationsFragmentTest {
    /**
     * Kept so a test can check where the nav controller went after a tap.
     */
    private lateinit var host: NavHostFragment

    private fun open(): NotificationsFragment {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        host = NavHostFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, host).commitNow()
        // The graph's start destination is switched to the events list, so the test lands there
        // directly with trackersJson "{}" as its arguments.
        val graph = host.navController.navInflater.inflate(R.xml.main_navigation)
        graph.setStartDestination(R.id.notificationsFragment)
        host.navController.setGraph(graph, MainNavDirections.actionGlobalEvents().setTrackersJson("{}").arguments)
        // Returns once the events list is the host's primary navigation fragment.
        waitUntil { host.childFragmentManager.primaryNavigationFragment is NotificationsFragment }
        return host.childFragmentManager.primaryNavigationFragment as NotificationsFragment
    }

    private fun list(f: NotificationsFragment) = f.requireView().findViewById<RecyclerView>(R.id.recyclerView)
    /**
     * Only rows the RecyclerView has laid out as children are seen, not every adapter item.
     */
    private fun rows(f: NotificationsFragment) = list(f).let { rv -> (0 until rv.childCount).map { rv.getChildAt(it) } }
    private fun descs(f: NotificationsFragment) = rows(f).map { it.findViewById<TextView>(R.id.eventDesc).text.toString() }
    private fun read(f: NotificationsFragment, desc: String) =
        rows(f).first { it.findViewById<TextView>(R.id.eventDesc).text == desc }.findViewById<CheckBox>(R.id.eventRead)

    @Test
    fun eventsListedAndFilteredByNotificationSettings() {
        loginAs()
        val f = open()
        // Settings' defaults show zone out and overspeed but not zone in: zone-out events first, then overspeed.
        assertTrue(waitUntil { descs(f).size == 3 })
        assertEquals(listOf("Zone Out: East Market", "Overspeed: 92 km/h", "Overspeed: 101 km/h"), descs(f))
        // With rows present, the empty view must be hidden.
        assertEquals(android.view.View.GONE, f.requireView().findViewById<android.view.View>(R.id.emptyView).visibility)
        // Pull to refresh asks for the first page again.
        val loading = f.requireView().findViewById<android.view.View>(R.id.loadingView)
        f.onRefresh()
        // The loading view shows at once, before the server replies.
        assertEquals(android.view.View.VISIBLE, loading.visibility)
        // the emptied list is told to the adapter at once
        assertTrue(list(f).hasPendingAdapterUpdates())
        // The refreshed first page must come back with the same three events.
        assertTrue(waitUntil { loading.visibility == android.view.View.GONE && descs(f).size == 3 })
    }

    @Test
    fun withoutSessionTheServer401ShowsNoEventFound() {
        open()
        // Without loginAs the server answers 401, and the screen reports this in a dialog.
        assertTrue(waitUntil { ShadowDialog.getLatestDialog()?.window?.decorView?.texts()?.contains("No event found") == true })
    }

    @Test
    fun searchAsksTheServerAndShowsTheEmptyView() {
        loginAs()
        val f = open()
        assertTrue(waitUntil { descs(f).size == 3 })
        val search = f.requireView().findViewById<TextView>(R.id.searchEditText)
        val empty = f.requireView().findViewById<android.view.View>(R.id.emptyView)
        // found events all of a type the settings hide (Ignition On): none shown
        search.text = "ignition"
        // The search is triggered through the editor action that the keyboard's search key sends,
        // with no key event.
        f.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null)
        assertTrue(waitUntil { empty.visibility == android.view.View.VISIBLE && descs(f).isEmpty() })
        search.text = "east"
        f.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null)
        // The server's match for "east" is the one visible zone-out event.
        assertTrue(waitUntil { descs(f) == listOf("Zone Out: East Market") })
        search.text = "no such event"
        f.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null)
        assertTrue(waitUntil { empty.visibility == android.view.View.VISIBLE })
        // with every type shown, the list is left as it came, and an empty one still shows the empty view
        Settings.save(f.requireActivity(), Settings.loadSettings(f.requireActivity()).apply { isShowZoneInNotifications = true })
        search.text = "east"
        f.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null)
        assertTrue(waitUntil { descs(f).isNotEmpty() && empty.visibility == android.view.View.GONE })
        search.text = "no such event"
        f.onEditorAction(search, EditorInfo.IME_ACTION_SEARCH, null)
        assertTrue(waitUntil { empty.visibility == android.view.View.VISIBLE })
    }

    /**
     * Reads each event's read flag straight from the server, keyed by event id, without going
     * through the screen.
     */
    private fun serverRead() = (callServer("/events/data", NotificationRequest(), EventsResponse::class.java) as EventsResponse).data!!.associate { it.id to it.isRead }

    @Test
    fun markOneReadAndUnreadThenAllRead() {
        loginAs()
        val f = open()
        assertTrue(waitUntil { descs(f).size == 3 })
        assertEquals(false, read(f, "Overspeed: 92 km/h").isChecked)
        try {
            read(f, "Overspeed: 92 km/h").performClick()
            // event-2 is the stub server's id for the 92 km/h overspeed event, and each click
            // flips its read flag on the server.
            assertTrue(waitUntil { serverRead()["event-2"] == true })
            read(f, "Overspeed: 92 km/h").performClick()
            assertTrue(waitUntil { serverRead()["event-2"] == false })

            // A throwaway menu replaces the toolbar's. onPrepareOptionsMenu must put
            // action_mark_all, with its action view, into it, and the click goes to the view
            // inside, as a tap on the toolbar would.
            val menu = PopupMenu(f.requireContext(), f.requireView()).menu
            f.onPrepareOptionsMenu(menu)
            menu.findItem(R.id.action_mark_all).actionView!!.findViewById<TextView>(R.id.actionView).performClick()
            // Both the server and every visible box must show the events as read.
            assertTrue(waitUntil { serverRead().values.all { it == true } && descs(f).all { read(f, it).isChecked } })
        } finally {
            // The server's read state is shared by all tests: put back the events stubs/server starts unread.
            callServer("/events/unread", EventReadingRequest(arrayListOf("event-1", "event-2", "event-4", "event-6")), EventReadResponse::class.java)
        }
    }

    @Test
    fun tapOpensTheEventWithItsAddressOnTheMap() {
        loginAs()
        val f = open()
        assertTrue(waitUntil { descs(f).size == 3 })
        // Rows follow the list order, so the first row is the zone-out event.
        rows(f)[0].performClick()
        assertTrue(waitUntil { host.navController.currentDestination?.id == R.id.notificationMapFragment })
        waitUntil { host.childFragmentManager.primaryNavigationFragment is NotificationMapFragment }
        val map = host.childFragmentManager.primaryNavigationFragment as NotificationMapFragment
        // The event reaches the map screen as a navigation argument that keeps its description and
        // a non-empty address.
        assertEquals("Zone Out: East Market", map.args.baseEvent!!.desc)
        assertTrue(map.args.baseEvent!!.address!!.isNotEmpty())
    }
}
