/*
 * Tests SocketViewModel's unit loading, paging, error messages, dashboard counts and socket
 * collectors, plus StompClientHandler's reconnects. The first test and the last one use real
 * server access. The others give the view model fakeRepository, which records each requested
 * offset and answers from a queue of prepared pages, together with silentSocket or a variant of it
 * whose flows count their running collectors. Time is advanced with idleUntil or the main looper's
 * shadow so that timed flushes and reconnects fire.
 */
package com.dalvanix.main

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.recyclerview.widget.RecyclerView
import com.dalvanix.R
import com.dalvanix.main.ui.dashboard.DashboardFragment
import com.dalvanix.trackers.model.response.LastUpdate
import com.dalvanix.unitDetails.UnitDetailsActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testutil.texts
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.core.Status
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.domain.home.remote.MainApiHandler
import com.dalvanix.domain.home.remote.MainRemoteDataSourceImpl
import com.dalvanix.domain.home.remote.provideMainApiHandler
import com.dalvanix.domain.home.repository.MainRepository
import com.dalvanix.domain.home.repository.MainRepositoryImpl
import com.google.gson.JsonSyntaxException
import com.dalvanix.domain.socket.SocketRepository
import com.dalvanix.events.model.Pagination
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import com.dalvanix.domain.socket.StompClientHandler
import java.util.Collections
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.awaitCancellation
import com.dalvanix.trackers.model.response.Counters
import com.google.gson.internal.LinkedTreeMap
import ua.naiksoftware.stomp.dto.LifecycleEvent
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.loginAs

@RunWith(RobolectricTestRunner::class)
class SocketViewModelTest {

    /** The units load from stubs/server, then socket positions reach the loaded units. */
    @Test
    fun unitsLoadThenSocketUpdatesThem() {
        // The default constructor reaches the stub server with the demo session.
        loginAs()
        val viewModel = SocketViewModel()
        viewModel.loadUnits()
        // loadUnits returns before the load ends; the result arrives later on the LiveData.
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.SUCCESS })
        val units = viewModel.getUnitsResponseLiveData().value!!.data!!.data!!
        assertEquals(listOf("unit-1", "unit-2", "unit-3", "unit-4"), units.map { it.unitId }.sorted())
        // Progress is 1.0 once every unit is loaded.
        assertEquals(1.0f, viewModel.getProgressLiveData().value)
        // Each unit's server date before any socket update, kept to spot later changes.
        val before = units.associate { it.unitId to it.lastUpdate.serverDate }

        // The server streams the units whose IMEIs were sent; a 5 s flush applies them.
        assertTrue(idleUntil(20) { units.any { it.lastUpdate.serverDate > before[it.unitId]!! } })
        // The socket data is keyed by unit id, and only loaded units may appear in it.
        assertTrue(viewModel.getSocketDataLiveData().value!!.data!!.keys.all { it in before })
    }

    /** The paging loop asks page after page until one carries units; errors show their message. */
    @Test
    fun pagingStopsAtFirstPageWithUnitsAndErrorsShowMessage() {
        val offsets = ArrayList<Int>()
        // Two pages without units, then one with a unit, then an error that the second loadUnits
        // call receives.
        val pages = ArrayDeque(listOf<Result<UnitsResponse>>(
            Result.Success(UnitsResponse(null, Pagination(offset = 0, allCount = 400))),
            Result.Success(UnitsResponse(null, Pagination(offset = 100, allCount = 400))),
            Result.Success(UnitsResponse(listOf(TrackerItem(unitId = "u1", imei = "1")), Pagination(offset = 200, allCount = 400))),
            Result.Error(ErrorEntity.ServiceUnavailable(ServerErrorException("units_not_found")))))
        val viewModel = SocketViewModel(fakeRepository(offsets, pages), silentSocket)

        viewModel.loadUnits()
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.SUCCESS })
        // The view model asks for offsets 0, 100 and 200 and stops at the third page, the first
        // one with units, although allCount 400 would allow more.
        assertEquals(listOf(0, 100, 200), offsets)
        assertEquals(1, viewModel.getUnitCount())

        viewModel.loadUnits()
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.ERROR })
        // The server's error code comes back with its underscores turned into spaces.
        assertEquals("units not found", viewModel.getUnitsResponseLiveData().value!!.message)
        // A failed load resets progress to 0.
        assertEquals(0.0f, viewModel.getProgressLiveData().value)

        // a body the app cannot read is no lost connection
        val unreadable = object : MainApiHandler by provideMainApiHandler() {
            override suspend fun getUnitsList(body: UnitsListBody) = throw JsonSyntaxException("Expected BEGIN_OBJECT")
        }
        // Through the real data source and repository, the parse error surfaces as the generic
        // message rather than as a lost connection.
        val viewModel2 = SocketViewModel(MainRepositoryImpl(MainRemoteDataSourceImpl(unreadable)), silentSocket)
        viewModel2.loadUnits()
        assertTrue(idleUntil { viewModel2.getUnitsResponseLiveData().value?.status == Status.ERROR })
        assertEquals("Something went wrong", viewModel2.getUnitsResponseLiveData().value!!.message)
    }

    /** The dashboard's counting rules: active within the hour, moving from speed 6, engine on/off; a tile lists its units. */
    @Test
    fun dashboardCountsByAgeSpeedAndEngine() {
        val now = System.currentTimeMillis()
        // Builds a unit whose last server date lies minutesAgo before now, with the given engine
        // flag and speed.
        fun unit(id: String, minutesAgo: Int, accOn: Int, speed: Int) = TrackerItem(unitId = id, imei = id, iconUrl = "https://tracking.example/img/markers/objects/car.png",
            lastUpdate = LastUpdate(serverDate = now - minutesAgo * 60_000L, accOn = accOn, speed = speed))
        // Speed 6 counts as moving and speed 5 does not. A unit last seen 59 minutes ago is still
        // active, and one seen 61 minutes ago is not.
        val units = listOf(unit("movingOn", 5, 1, 6), unit("movingOff", 5, 0, 60), unit("stopOn", 5, 1, 5),
            unit("stopOff", 59, 0, 0), unit("inactive", 61, 1, 80))
        val pages = ArrayDeque(listOf<Result<UnitsResponse>>(Result.Success(UnitsResponse(units, Pagination(offset = 0, allCount = 5)))))
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The factory puts this instance in the activity's ViewModelStore, so DashboardFragment,
        // which asks its activity, gets the view model with the fake repository.
        val viewModel = ViewModelProvider(activity, viewModelFactory { initializer { SocketViewModel(fakeRepository(ArrayList(), pages), silentSocket) } })[SocketViewModel::class.java]
        val dashboard = DashboardFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, dashboard).commitNow()
        viewModel.loadUnits()
        assertTrue(idleUntil { dashboard.requireView().findViewById<TextView>(R.id.totalCount).text == "5" })
        // Four of five active units is 80.0%, and one of five inactive is 20.0%.
        assertTrue(dashboard.requireView().texts().containsAll(listOf("Active 4", "80.0%", "Inactive 1", "20.0%", "1 units")))
        // Each active unit falls into a different speed-and-engine tile, so four tiles read 1
        // units.
        assertEquals(4, dashboard.requireView().texts().count { it == "1 units" })

        // The inactive tile opens a sheet that lists only the unit older than an hour, and its row
        // opens that unit's details.
        dashboard.requireView().findViewById<View>(R.id.inactiveUnitsBtn).performClick()
        assertTrue(idleUntil { dashboard.childFragmentManager.findFragmentByTag("INACTIVE_UNITS")?.view != null })
        val list = dashboard.childFragmentManager.findFragmentByTag("INACTIVE_UNITS")!!.requireView().findViewById<RecyclerView>(R.id.trackers)
        assertTrue(idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        assertEquals(1, list.adapter!!.itemCount)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(UnitDetailsActivity::class.java.name, details.component!!.className)
        assertEquals("inactive", (details.getSerializableExtra("tracker") as TrackerItem).unitId)
    }

    /** A fresh socket update brings an inactive unit back to the active ones; each reconnect, and each favourites observe, replaces its collectors. */
    @Test
    fun socketUpdatesReviveInactiveUnitAndReconnectsReplaceCollectors() {
        val now = System.currentTimeMillis()
        // Its server date is 61 minutes old, so the unit starts among the inactive ones.
        val inactive = TrackerItem(unitId = "u1", imei = "1", counters = Counters(), lastUpdate = LastUpdate(serverDate = now - 61 * 60_000L, accOn = 1))
        val active = intArrayOf(0, 0) // lifecycle and message collectors running
        val socket = object : SocketRepository by silentSocket {
            // Every collection raises the count and lowers it again when cancelled. Emitting
            // OPENED then CLOSED hands the view model a closed connection, which it reconnects
            // from.
            override fun getLifecycleEvents() = flow<LifecycleEvent.Type?> {
                active[0]++
                try { emit(LifecycleEvent.Type.OPENED); emit(LifecycleEvent.Type.CLOSED); awaitCancellation() } finally { active[0]-- }
            }
            override fun getMessages() = flow<WebSocketsMessage?> {
                // A position for u1 dated now, sent before this collector is counted.
                emit(WebSocketsMessage(id = "u1", positionData = listOf(now, now, 24.7, 46.7, 0.0, 0.0, 10, LinkedTreeMap<String, Any>(), 1)))
                active[1]++
                try { awaitCancellation() } finally { active[1]-- }
            }
        }
        val pages = ArrayDeque(listOf<Result<UnitsResponse>>(Result.Success(UnitsResponse(listOf(inactive), Pagination(offset = 0, allCount = 1)))))
        val viewModel = SocketViewModel(fakeRepository(ArrayList(), pages), socket)
        viewModel.loadUnits()
        viewModel.setUnitType("ACTIVE_UNITS")
        // u1 enters the shown active units once the fresh message has been applied.
        assertTrue(idleUntil(3) { "u1" in viewModel.getUnitsMap() })

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(95)) // three reconnects, 30 s apart
        // After the reconnects only one collector of each kind runs, so each reconnect cancelled
        // the ones before it.
        assertEquals(listOf(1, 1), active.toList())
        // the favourites screen observes again on each resume: one favourites collector beside the units one
        repeat(3) { viewModel.observeFavoriteUnits(listOf("u1")) }
        shadowOf(Looper.getMainLooper()).idle()
        // Only the message count grows, and only by one, however many times favourites are
        // observed.
        assertEquals(listOf(1, 2), active.toList())
    }

    /** The socket handler forwards OPENED and CLOSED over reconnects, also after three closed connections. */
    @Test
    fun handlerKeepsForwardingLifecycleOverReconnects() {
        // A real handler against the stub server. Four rounds cover three closed connections and
        // the one after them.
        val handler = StompClientHandler()
        repeat(4) {
            // Synchronized because the collector adds from an IO thread while the test thread
            // reads.
            val events = Collections.synchronizedList(ArrayList<LifecycleEvent.Type?>())
            val job = CoroutineScope(Dispatchers.IO).launch { handler.connectToSocket().collect { events.add(it) } }
            assertTrue(idleUntil { LifecycleEvent.Type.OPENED in events })
            // Calls disconnect on every poll until CLOSED arrives.
            assertTrue(idleUntil { handler.disconnect(); LifecycleEvent.Type.CLOSED in events })
            // Cancelling the collector before the next round keeps to one connection at a time.
            job.cancel()
        }
    }

    /**
     * Records the offset each request asks for and answers with the next prepared page.
     * removeFirst throws NoSuchElementException once the queue is empty, so every test must
     * prepare a page for each call it makes.
     */
    private fun fakeRepository(offsets: MutableList<Int>, pages: ArrayDeque<Result<UnitsResponse>>) = object : MainRepository {
        override suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse> {
            offsets.add(body.data.offset)
            return pages.removeFirst()
        }
        // The other calls throw, so any use of them fails the test.
        override suspend fun getUnreadNotificationsCount() = throw UnsupportedOperationException()
        override suspend fun registerDeviceToken(token: String?) = throw UnsupportedOperationException()
        override suspend fun logout(firebaseToken: String?) = throw UnsupportedOperationException()
    }

    /**
     * Its flows are empty and finish at once, and its other calls do nothing, so no socket traffic
     * takes place.
     */
    private val silentSocket = object : SocketRepository {
        override fun disconnect() {}
        override fun addDevices(units: String) {}
        override fun getMessages() = emptyFlow<WebSocketsMessage?>()
        override fun getLifecycleEvents() = emptyFlow<ua.naiksoftware.stomp.dto.LifecycleEvent.Type?>()
        override fun dispose() {}
    }
}
