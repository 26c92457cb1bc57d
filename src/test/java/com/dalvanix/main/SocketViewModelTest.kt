package com.dalvanix.main

import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.core.Status
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.domain.home.repository.MainRepository
import com.dalvanix.domain.socket.SocketRepository
import com.dalvanix.events.model.Pagination
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import kotlinx.coroutines.flow.emptyFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testutil.idleUntil
import testutil.loginAs

@RunWith(RobolectricTestRunner::class)
class SocketViewModelTest {

    /** J11 + J12: the units load from stubs/server, then socket positions reach the loaded units. */
    @Test
    fun unitsLoadThenSocketUpdatesThem() {
        loginAs()
        val viewModel = SocketViewModel()
        viewModel.loadUnits()
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.SUCCESS })
        val units = viewModel.getUnitsResponseLiveData().value!!.data!!.data!!
        assertEquals(listOf("unit-1", "unit-2", "unit-3", "unit-4"), units.map { it.unitId }.sorted())
        assertEquals(1.0f, viewModel.getProgressLiveData().value)
        val before = units.associate { it.unitId to it.lastUpdate.serverDate }

        // The server streams the units whose IMEIs were sent; a 5 s flush applies them.
        assertTrue(idleUntil(20) { units.any { it.lastUpdate.serverDate > before[it.unitId]!! } })
        assertTrue(viewModel.getSocketDataLiveData().value!!.data!!.keys.all { it in before })
    }

    /** The paging loop asks page after page until one carries units; errors show their message. */
    @Test
    fun pagingStopsAtFirstPageWithUnitsAndErrorsShowMessage() {
        val offsets = ArrayList<Int>()
        val pages = ArrayDeque(listOf<Result<UnitsResponse>>(
            Result.Success(UnitsResponse(null, Pagination(offset = 0, allCount = 400))),
            Result.Success(UnitsResponse(null, Pagination(offset = 100, allCount = 400))),
            Result.Success(UnitsResponse(listOf(TrackerItem(unitId = "u1", imei = "1")), Pagination(offset = 200, allCount = 400))),
            Result.Error(ErrorEntity.ServiceUnavailable(ServerErrorException("units_not_found")))))
        val viewModel = SocketViewModel(fakeRepository(offsets, pages), silentSocket)

        viewModel.loadUnits()
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.SUCCESS })
        assertEquals(listOf(0, 100, 200), offsets)
        assertEquals(1, viewModel.getUnitCount())

        viewModel.loadUnits()
        assertTrue(idleUntil { viewModel.getUnitsResponseLiveData().value?.status == Status.ERROR })
        assertEquals("units not found", viewModel.getUnitsResponseLiveData().value!!.message)
        assertEquals(0.0f, viewModel.getProgressLiveData().value)
    }

    private fun fakeRepository(offsets: MutableList<Int>, pages: ArrayDeque<Result<UnitsResponse>>) = object : MainRepository {
        override suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse> {
            offsets.add(body.data.offset)
            return pages.removeFirst()
        }
        override suspend fun getUnreadNotificationsCount() = throw UnsupportedOperationException()
        override suspend fun registerDeviceToken(token: String?) = throw UnsupportedOperationException()
        override suspend fun logout(firebaseToken: String?) = throw UnsupportedOperationException()
    }

    private val silentSocket = object : SocketRepository {
        override fun connect() {}
        override fun addDevices(units: String) {}
        override fun getMessages() = emptyFlow<WebSocketsMessage?>()
        override fun getLifecycleEvents() = emptyFlow<ua.naiksoftware.stomp.dto.LifecycleEvent.Type?>()
        override fun dispose() {}
    }
}
