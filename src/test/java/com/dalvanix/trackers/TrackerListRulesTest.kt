/*
 * Exercises TrackerListPresenter and the two row adapters directly, with TrackerItem values built
 * by unit(). The presenter reports to a TrackerListView; this stub keeps only the grouped map,
 * which the grouping test polls because grouping finishes asynchronously. The sort methods reorder
 * the list passed in, so that test reads ids back from the same list. The address test depends on
 * the presenter's shared addressRequestType and on the stub server, and logs in partway through.
 */
package com.dalvanix.trackers

import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import app.units.UnitListAdapter
import com.dalvanix.base.model.Address
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.trackers.model.response.GroupItem
import com.dalvanix.trackers.model.response.LastUpdate
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import display.DisplayMode
import testutil.idleUntil
import testutil.loginAs

/** The rules the units lists rest on, through TrackerListPresenter. */
@RunWith(RobolectricTestRunner::class)
class TrackerListRulesTest {
    /**
     * Null until the presenter calls showGroupedTrackers; the grouping test polls for it.
     */
    private var grouped: Map<String, ArrayList<TrackerItem>>? = null

    private val view = object : TrackerListView {
        override fun showTrackerList(tracker: List<TrackerItem>) {}
        override fun showGroupedTrackers(groupedTrackers: Map<String, ArrayList<TrackerItem>>) { grouped = groupedTrackers }
        override fun showSortedTrackers(trackers: List<TrackerItem>) {}
        override fun onListsSorted() {}
        override fun onAddressUpdateSkipped() {}
        override fun showLoading(show: Boolean) {}
    }

    /**
     * Builds a unit with only the fields the rules read: id, name, speed, server time and group
     * names, each group wrapped in a GroupItem; the name is applied after construction.
     */
    private fun unit(id: String, name: String, speed: Int = 0, time: Long = 0, vararg groups: String) =
        TrackerItem(unitId = id, lastUpdate = LastUpdate(speed = speed, serverDate = time), groups = groups.map { GroupItem(name = it) })
            .apply { this.name = name }

    @Test
    fun groupingPutsUngroupedFirstAndAUnitInEachOfItsGroups() {
        // Unit 1 is in A, unit 2 in no group, unit 3 in both A and B.
        val items = listOf(unit("1", "b", groups = arrayOf("A")), unit("2", "a"), unit("3", "c", groups = arrayOf("A", "B")))
        TrackerListPresenter(view, items).groupTrackers(items)
        assertTrue(idleUntil { grouped != null })
        // Ungrouped comes first, then groups in first-seen order: A from unit 1, then B from unit
        // 3.
        assertEquals(listOf("Ungrouped", "A", "B"), grouped!!.keys.toList())
        assertEquals(listOf("1", "3"), grouped!!["A"]!!.map { it.unitId })
        assertEquals(listOf("3"), grouped!!["B"]!!.map { it.unitId })
    }

    @Test
    fun sortsByNameSpeedAndLastUpdate() {
        val items = mutableListOf(unit("1", "Bus", 10, 100), unit("2", "Car", 30, 300), unit("3", "Axe", 20, 200))
        val presenter = TrackerListPresenter(view, items)
        fun ids() = items.map { it.unitId }
        // Names Axe/Bus/Car give 3,1,2; speeds 10/30/20 descending give 2,3,1 and ascending 1,3,2;
        // server times 100/300/200 sort newest first to 2,3,1.
        presenter.sortByName(items, null); assertEquals(listOf("3", "1", "2"), ids())
        presenter.sortByNameDesc(items, null); assertEquals(listOf("2", "1", "3"), ids())
        presenter.sortBySpeedDesc(items, null); assertEquals(listOf("2", "3", "1"), ids())
        presenter.sortBySpeed(items, null); assertEquals(listOf("1", "3", "2"), ids())
        presenter.sortByServerTime(items, null); assertEquals(listOf("2", "3", "1"), ids())
    }

    /** Two snapshots of a unit (other positions) are one key in a set, as they are equal. */
    @Test
    fun snapshotsOfAUnitAreOneKey() = assertTrue(unit("1", "Bus", speed = 30) in hashSetOf(unit("1", "Bus")))

    /** A recycled row shows the new unit's state alone: no earlier address (list), no stopped unit's margin (cluster sheet). */
    @Test
    fun recycledRowsKeepNothingOfTheirLastUnit() {
        val activity = Robolectric.setupActivity(AppCompatActivity::class.java)
        val parent = FrameLayout(activity)
        // The first unit carries an address, the second only coordinates, so binding the second
        // after the first shows whether the address is left behind.
        val withAddress = TrackerItem(unitId = "1", iconUrl = "truck.png", lastUpdate = LastUpdate(address = Address("Depot", "Depot")))
        val noAddress = TrackerItem(unitId = "2", iconUrl = "truck.png", lastUpdate = LastUpdate(lat = 24.7, lng = 46.7))
        val rows = TrackerAdapter(DisplayMode.UNITS, activity, listOf(withAddress, noAddress))
        val row = rows.onCreateViewHolder(parent, 0) as TrackerAdapter.TrackerViewHolder
        rows.onBindViewHolder(row, 0)
        rows.onBindViewHolder(row, 1)
        // The title text must be empty after rebinding with the unit that has no address.
        assertEquals("", row.binding.titleText.text.toString())

        val cards = UnitListAdapter {}
        val card = cards.onCreateViewHolder(parent, 0)
        // A stopped unit (speed 0) is bound first and a moving one second; the image's bottom
        // margin must be back at 0.
        card.bind(BaseUnit().apply { speed = 0; serverTime = "2024-01-01 10:00:00" })
        card.bind(BaseUnit().apply { speed = 40; serverTime = "2024-01-01 10:05:00" })
        assertEquals(0, (card.itemView.findViewById<View>(com.dalvanix.R.id.unitImage).layoutParams as ConstraintLayout.LayoutParams).bottomMargin)
    }

    /**
     * The 5-second timer asks /units/getMultipleAddresses for moved units only and puts each answer on its unit,
     * after a failed request (no login yet) and while a details screen has set the shared type to a stop's.
     */
    @Test
    fun addressTimerPutsFetchedAddressOnMovedUnits() {
        // Only this unit is flagged as moved; the other has coordinates but no flag.
        val moved = unit("unit-1", "Truck 1").apply { lastUpdate.lat = 24.7136; lastUpdate.lng = 46.6753; lastUpdate.isUnitUpdatedLocation = true }
        val still = unit("unit-2", "Truck 2").apply { lastUpdate.lat = 24.705; lastUpdate.lng = 46.72 }
        // The type is set before the timer starts and switched to HISTORY_STOP right after, so the
        // timer must keep asking for units' addresses whatever the shared type says later.
        TrackerListPresenter.addressRequestType = UnitDetailsActivity.AddressRequestType.UNIT_TIMER
        TrackerListPresenter(view, listOf(moved, still)).startAddressTimer(listOf(moved, still), "en")
        TrackerListPresenter.addressRequestType = UnitDetailsActivity.AddressRequestType.HISTORY_STOP
        // The first round runs before any login and its request fails, yet the moved flag is still
        // cleared.
        assertTrue(idleUntil(20) { !moved.lastUpdate.isUnitUpdatedLocation })
        // Idles two more seconds with a condition that never holds, letting the failed round
        // finish.
        idleUntil(2) { false }
        loginAs()
        // Logs in, then flags the unit again so a later tick asks for its address.
        moved.lastUpdate.isUnitUpdatedLocation = true
        assertTrue(idleUntil(20) { moved.lastUpdate.address != null })
        assertTrue(moved.address.isNotEmpty())
        // The unit never flagged as moved gets no address.
        assertNull(still.lastUpdate.address)
    }
}
