/*
 * Drives UnitsListActivity after a login against the stub server, through its ViewPager2. Page
 * "f0" holds a nav host showing UnitsFragment or FavoriteUnitsFragment, and page "f1" holds the
 * grouped list. The helpers read rows from the RecyclerView's attached children only. The
 * tall-screen qualifier is therefore needed for all four demo units to be present at once. Lists
 * fill asynchronously, so every check polls with idleUntil. Favourites are stored per username in
 * FavoriteUser.
 */
package com.dalvanix.trackers

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.dalvanix.R
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.favourite.model.FavoriteUser
import com.dalvanix.main.MainActivity
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testutil.idleUntil
import testutil.loginAs
import testutil.resumeSession
import java.time.Duration

/** The units list and favourites from UnitsListActivity after a login against stubs/server (demo: Truck 1/2 in Fleet A, Van 1/2 in Fleet B). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp") // all 4 rows (180 px each here) laid out at once
class UnitsListTest {
    /**
     * Set by openList and read by current() and the assertions.
     */
    private lateinit var activity: UnitsListActivity

    private fun start(): Fragment {
        loginAs()
        // Restores the session after the login before the activity is built.
        resumeSession()
        return openList()
    }

    private fun openList(units: Int = 4): Fragment {
        activity = Robolectric.buildActivity(UnitsListActivity::class.java).setup().get()
        // Waits until the shown fragment has exactly the expected number of rows: 4 by default, 2
        // for the account switched to later.
        assertTrue(idleUntil(15) { current()?.let { names(it).size == units } == true })
        return current()!!
    }

    /** The fragment the units page's nav host shows (UnitsFragment, or FavoriteUnitsFragment after the toggle). */
    private fun current(): Fragment? {
        // ViewPager2's adapter tags its fragments "f" plus the item id, so "f0" is the first page;
        // null while the page does not exist yet.
        val page = activity.supportFragmentManager.findFragmentByTag("f0") ?: return null
        val host = page.childFragmentManager.findFragmentById(R.id.units_nav_host) as? NavHostFragment ?: return null
        // Only a fragment whose view has been created is returned, so callers can read its views.
        return host.childFragmentManager.primaryNavigationFragment?.takeIf { it.view != null }
    }

    /**
     * childCount counts laid-out rows only, not the adapter's items.
     */
    private fun rows(f: Fragment): List<View> = f.requireView().findViewById<RecyclerView>(R.id.list).let { list -> (0 until list.childCount).map { list.getChildAt(it) } }

    private fun names(f: Fragment) = rows(f).map { it.findViewById<TextView>(R.id.overlayValueText).text.toString() }

    private fun row(f: Fragment, name: String) = rows(f).first { it.findViewById<TextView>(R.id.overlayValueText).text == name }

    private fun search(f: Fragment, text: String) = f.requireView().findViewById<EditText>(R.id.searchText).setText(text)

    /**
     * Collects the text of every TextView under v depth-first into one list.
     */
    private fun texts(v: View, out: MutableList<String> = ArrayList()): List<String> {
        if (v is TextView) out.add(v.text.toString())
        if (v is ViewGroup) for (i in 0 until v.childCount) texts(v.getChildAt(i), out)
        return out
    }

    /** Flat list on the units page, groups on the second tab, a row opens the unit's details. */
    @Test
    fun listsUnitsFlatAndGroupedAndOpensDetails() {
        val f = start()
        assertEquals(setOf("Truck 1", "Truck 2", "Van 1", "Van 2"), names(f).toSet())
        row(f, "Van 1").performClick()
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(UnitDetailsActivity::class.java.name, next.component!!.className)
        // The details screen receives the tapped TrackerItem under "tracker"; Van 1 is unit-3 in
        // the demo data.
        assertEquals("unit-3", (next.getSerializableExtra("tracker") as TrackerItem).unitId)

        // Page 1 is the grouped list, found under tag "f1".
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("f1")?.view?.let { texts(it).containsAll(listOf("Fleet A", "Fleet B")) } == true })
    }

    /** The search field keeps the units whose name contains the text, ignoring case, in the flat and the grouped list. */
    @Test
    fun searchFiltersByName() {
        val f = start()
        // Uppercase input must still match "Van 1" and "Van 2", since the match ignores case.
        search(f, "VAN")
        assertTrue(idleUntil { names(f).toSet() == setOf("Van 1", "Van 2") })
        // grouped: a group stays only with its matching units
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        assertTrue(idleUntil { activity.supportFragmentManager.findFragmentByTag("f1")?.view?.let { texts(it).contains("Fleet A") } == true })
        val groups = activity.supportFragmentManager.findFragmentByTag("f1")!!
        // The grouped page has its own search field, searched separately here.
        search(groups, "van")
        assertTrue(idleUntil { texts(groups.requireView()).let { "Fleet B" in it && "Fleet A" !in it } })
    }

    /** The sort popup orders the list (Z-A, then A-Z). */
    @Test
    fun sortMenuOrdersList() {
        val f = start()
        fun pick(position: Int) {
            f.requireView().findViewById<View>(R.id.listIcon).performClick()
            // Idles so the popup exists before latestPopupWindow is read.
            shadowOf(android.os.Looper.getMainLooper()).idle()
            // Clicks the popup's list item at position: 2 sorts Z-A and 1 sorts A-Z.
            findList(shadowOf(activity.application).latestPopupWindow.contentView)!!.performItemClick(null, position, position.toLong())
        }
        pick(2)
        assertTrue(idleUntil { names(f) == listOf("Van 2", "Van 1", "Truck 2", "Truck 1") })
        pick(1)
        assertTrue(idleUntil { names(f) == listOf("Truck 1", "Truck 2", "Van 1", "Van 2") })
    }

    /**
     * Returns the first ListView found depth-first under v, or null if there is none.
     */
    private fun findList(v: View): ListView? = when (v) {
        is ListView -> v
        is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { findList(v.getChildAt(it)) }
        else -> null
    }

    /** The eye of a row hides the unit; the state is saved where MapFragment reads it. */
    @Test
    fun eyeHidesUnitForMap() {
        val f = start()
        row(f, "Truck 2").findViewById<View>(R.id.overlayBadgeIcon).performClick()
        // Visibility is stored by unit id: the clicked Truck 2 (unit-2) is true, untouched Truck 1
        // false.
        assertEquals(true, TrackerItem.Utils.loadTrackersVisibility(activity)["unit-2"])
        assertEquals(false, TrackerItem.Utils.loadTrackersVisibility(activity)["unit-1"])
    }

    /**
     * Reads LiveData's private mObservers field by reflection and calls its size() to count
     * registered observers.
     */
    private fun observers(data: LiveData<*>) = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }.get(data).let { it.javaClass.getMethod("size").invoke(it) }

    /**
     * The star (of a searched row too) saves a favourite for the user, keeping other users' favourites; the toggle
     * shows the favourites, searchable by driver, removable from the searched list, again after a tab switch or in a new view.
     */
    @Test
    fun favouritesAreMarkedListedSearchedAndRemoved() {
        val f = start()
        // Seeds a favourite under another user, which must survive every change made here.
        FavoriteUser.saveFavoriteUsers(activity, FavoriteUser().apply { userFavorites = hashMapOf("fleetmgr" to arrayListOf(TrackerItem(unitId = "unit-4"))) })
        row(f, "Truck 1").findViewById<View>(R.id.overlayStartIcon).performClick()
        search(f, "van")
        assertTrue(idleUntil { names(f) == listOf("Van 1", "Van 2") })
        row(f, "Van 1").findViewById<View>(R.id.overlayStartIcon).performClick()
        // Lets the rebind run; the row found by name must show the filled star.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)) // the tapped row, not its place in the full list, shows the star
        assertTrue(rows(f).any { it.findViewById<TextView>(R.id.overlayValueText).text == "Van 1" &&
            shadowOf(it.findViewById<ImageView>(R.id.overlayStartIcon).drawable).createdFromResId == R.drawable.ic_favorite })
        // Both stars are saved under the logged-in user: Truck 1 (unit-1) and Van 1 (unit-3).
        assertTrue(idleUntil { FavoriteUser.loadFavoriteUsers(activity).userFavorites["demo"]?.map { it.unitId }?.toSet() == setOf("unit-1", "unit-3") })
        assertTrue(shadowOf(activity.application).broadcastIntents.any { it.action == "refreshWidget" })

        // The toggle swaps the nav host to the favourites fragment.
        f.requireView().findViewById<View>(R.id.listToggle).performClick()
        assertTrue(idleUntil { current() is FavoriteUnitsFragment && names(current()!!).toSet() == setOf("Truck 1", "Van 1") })
        val favourites = current()!!
        val socketData = ViewModelProvider(activity)[SocketViewModel::class.java].getFavoriteLiveData()
        // Observer count before the tab round trip; equality below means resuming does not
        // register a second observer.
        val watching = observers(socketData)
        // the other tab pauses it, coming back resumes it
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 1
        idleUntil(1) { false }
        activity.findViewById<ViewPager2>(R.id.pager).currentItem = 0
        idleUntil(1) { false }
        assertEquals(watching, observers(socketData))
        // Search here matches a driver name, which keeps Van 1 only.
        search(favourites, "kim")
        assertTrue(idleUntil { names(favourites) == listOf("Van 1") })
        // the socket's next positions refresh the rows and keep the search
        val socket = ViewModelProvider(activity)[SocketViewModel::class.java]
        // Keeps the current values by reference and waits until the socket replaces either one.
        val (favouriteData, unitData) = socket.getFavoriteLiveData().value to socket.getSocketDataLiveData().value
        assertTrue(idleUntil { socket.getFavoriteLiveData().value !== favouriteData || socket.getSocketDataLiveData().value !== unitData })
        idleUntil(1) { false }
        // After the refresh the search still applies.
        assertEquals(listOf("Van 1"), names(favourites))
        row(favourites, "Van 1").findViewById<View>(R.id.overlayStartIcon).performClick() // the star of the searched row
        // Clearing the star on the searched row removes unit-3, leaving unit-1.
        assertTrue(idleUntil { FavoriteUser.loadFavoriteUsers(activity).userFavorites["demo"]!!.map { it.unitId } == listOf("unit-1") })
        search(favourites, "")
        assertTrue(idleUntil { names(favourites) == listOf("Truck 1") })
        assertEquals(listOf("unit-4"), FavoriteUser.loadFavoriteUsers(activity).userFavorites["fleetmgr"]!!.map { it.unitId })

        // a new view of the same fragment lists and searches
        favourites.parentFragmentManager.beginTransaction().detach(favourites).commitNow()
        favourites.parentFragmentManager.beginTransaction().attach(favourites).commitNow()
        assertTrue(idleUntil { names(favourites) == listOf("Truck 1") })
        search(favourites, "van")
        // Van 1 is no longer a favourite, so "van" now matches nothing.
        assertTrue(idleUntil { names(favourites).isEmpty() })
    }

    /** After a switch to the saved account in MainActivity's drawer, a star is saved for that user and listed in his favourites. */
    @Test
    fun afterAnAccountSwitchStarsAreTheNewUsers() {
        // Logs in as the second user first; start() then logs in as demo, leaving this account
        // saved in the drawer.
        loginAs("fleetmgr", "fleet456")
        start()
        assertEquals("demo", UserUtils.getUser(activity)!!.username)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The saved account entry appears in MainActivity's drawer.
        assertTrue(idleUntil { main.findViewById<View>(R.id.firstAccount).visibility == View.VISIBLE })
        main.findViewById<View>(R.id.firstAccount).performClick()
        // Switching accounts restarts MainActivity.
        assertTrue(idleUntil { shadowOf(main).nextStartedActivity?.component?.className == MainActivity::class.java.name })

        // The switched account sees two units.
        val f = openList(2)
        row(f, "Van 2").findViewById<View>(R.id.overlayStartIcon).performClick()
        // The star is stored under the switched user's name.
        assertTrue(idleUntil { FavoriteUser.loadFavoriteUsers(activity).userFavorites["fleetmgr"]?.map { it.unitId } == listOf("unit-4") })
        f.requireView().findViewById<View>(R.id.listToggle).performClick()
        assertTrue(idleUntil { current() is FavoriteUnitsFragment && names(current()!!) == listOf("Van 2") })
    }
}
