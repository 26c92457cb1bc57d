package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.GroupItem
import com.dalvanix.trackers.model.response.LastUpdate
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.loginAs

/** The rules the units lists rest on, through TrackerListPresenter. */
@RunWith(RobolectricTestRunner::class)
class TrackerListRulesTest {
    private var grouped: Map<String, ArrayList<TrackerItem>>? = null

    private val view = object : TrackerListView {
        override fun showTrackerList(tracker: List<TrackerItem>) {}
        override fun showGroupedTrackers(groupedTrackers: Map<String, ArrayList<TrackerItem>>) { grouped = groupedTrackers }
        override fun showSortedTrackers(trackers: List<TrackerItem>) {}
        override fun onListsSorted() {}
        override fun onAddressUpdateSkipped() {}
        override fun showLoading(show: Boolean) {}
    }

    private fun unit(id: String, name: String, speed: Int = 0, time: Long = 0, vararg groups: String) =
        TrackerItem(unitId = id, lastUpdate = LastUpdate(speed = speed, serverDate = time), groups = groups.map { GroupItem(name = it) })
            .apply { this.name = name }

    @Test
    fun groupingPutsUngroupedFirstAndAUnitInEachOfItsGroups() {
        val items = listOf(unit("1", "b", groups = arrayOf("A")), unit("2", "a"), unit("3", "c", groups = arrayOf("A", "B")))
        TrackerListPresenter(view, items).groupTrackers(items)
        assertTrue(idleUntil { grouped != null })
        assertEquals(listOf("Ungrouped", "A", "B"), grouped!!.keys.toList())
        assertEquals(listOf("1", "3"), grouped!!["A"]!!.map { it.unitId })
        assertEquals(listOf("3"), grouped!!["B"]!!.map { it.unitId })
    }

    @Test
    fun sortsByNameSpeedAndLastUpdate() {
        val items = mutableListOf(unit("1", "Bus", 10, 100), unit("2", "Car", 30, 300), unit("3", "Axe", 20, 200))
        val presenter = TrackerListPresenter(view, items)
        fun ids() = items.map { it.unitId }
        presenter.sortByName(items, null); assertEquals(listOf("3", "1", "2"), ids())
        presenter.sortByNameDesc(items, null); assertEquals(listOf("2", "1", "3"), ids())
        presenter.sortBySpeedDesc(items, null); assertEquals(listOf("2", "3", "1"), ids())
        presenter.sortBySpeed(items, null); assertEquals(listOf("1", "3", "2"), ids())
        presenter.sortByServerTime(items, null); assertEquals(listOf("2", "3", "1"), ids())
    }

    /** The 5-second timer asks /units/getMultipleAddresses for moved units only and puts each answer on its unit. */
    @Test
    fun addressTimerPutsFetchedAddressOnMovedUnits() {
        loginAs()
        val moved = unit("unit-1", "Truck 1").apply { lastUpdate.lat = 24.7136; lastUpdate.lng = 46.6753; lastUpdate.isUnitUpdatedLocation = true }
        val still = unit("unit-2", "Truck 2").apply { lastUpdate.lat = 24.705; lastUpdate.lng = 46.72 }
        TrackerListPresenter.addressRequestType = UnitDetailsActivity.AddressRequestType.UNIT_TIMER
        TrackerListPresenter(view, listOf(moved, still)).startAddressTimer(listOf(moved, still), "en")
        assertTrue(idleUntil(20) { moved.lastUpdate.address != null })
        assertTrue(moved.address.isNotEmpty())
        assertNull(still.lastUpdate.address)
    }
}
