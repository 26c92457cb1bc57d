/*
 * Keeps the fleet's units in memory, sorted into five status maps by how recent their last update
 * is, their ignition state and their speed. It keeps those maps current from a STOMP socket.
 * getAllUnits pages through the units list until a page carries the units. It loads them into the
 * maps and then registers their IMEIs with the socket. Socket messages are buffered per unit id
 * and flushed every five seconds on the main thread: each buffered unit is updated and moved to
 * another map if its status changed, and the list for the chosen unitType is republished. The
 * lifecycle collector schedules a reconnect 30 seconds after an error or close, and the collectors
 * run under one SupervisorJob that each reconnect replaces.
 */
package com.dalvanix.main

import android.content.Context
import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvanix.base.model.WebSocketData
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Resource
import com.dalvanix.core.Result
import com.dalvanix.core.app.Application
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.domain.home.repository.MainRepository
import com.dalvanix.domain.home.repository.getMainRepositoryImpl
import com.dalvanix.domain.socket.SocketRepository
import com.dalvanix.domain.socket.socketRepositoryImpl
import com.dalvanix.trackers.expandable.Group
import com.dalvanix.trackers.model.Acceleration
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import app.logging.Logger
import io.reactivex.disposables.CompositeDisposable
import ua.naiksoftware.stomp.dto.LifecycleEvent
import java.util.Date
import java.util.LinkedHashMap
import java.util.Locale

class SocketViewModel(
    private val mainRepository: MainRepository = getMainRepositoryImpl(),
    private val socketRepository: SocketRepository = socketRepositoryImpl
) : ViewModel() {

    /**
     * Set to the size of the whole list given to loadTrackers, hidden units included.
     */
    private var unitCount: Int = 0
    /**
     * Holds only units that are not hidden, keyed by unitId, and nothing removes entries from it;
     * the status maps hold hidden units as well.
     */
    private val allUnitsMap = LinkedHashMap<String, TrackerItem>()
    /**
     * Latest message per unit id since the last flush: a second message for the same id before the
     * flush replaces the first. observeSocketMessageAllUnits writes it and flushRunnable reads and
     * clears it. Both run on the main thread, because viewModelScope and mainHandler dispatch
     * there.
     */
    private val socketMessages = LinkedHashMap<String, WebSocketsMessage>()
    /**
     * Status maps: sortIntoMap puts a tracker in exactly one of them, and handleSocketUpdate
     * removes it from its map before sorting it again.
     */
    private var inactiveUnits = LinkedHashMap<String, TrackerItem>()
    private var movingOnUnits = LinkedHashMap<String, TrackerItem>()
    private var movingOffUnits = LinkedHashMap<String, TrackerItem>()
    private var stopOnUnits = LinkedHashMap<String, TrackerItem>()
    private var stopOffUnits = LinkedHashMap<String, TrackerItem>()


    /**
     * Chooses which status maps computeFilteredUnits and getUnitsMap read; an empty or unknown
     * value gives an empty result.
     */
    private var unitType: String = ""

    /**
     * Paging progress, from 0 to 1. It uses setValue, so it must only be written on the main
     * thread.
     */
    private val progress = MutableLiveData<Float>()
    /**
     * unitsLiveData and visibleUnitsLiveData are always set together, each with its own freshly
     * built list.
     */
    private val unitsLiveData = MutableLiveData<List<TrackerItem>>()
    private val visibleUnitsLiveData = MutableLiveData<List<TrackerItem>>()

    private val disposables = CompositeDisposable()

    private val socketDataLiveData = MutableLiveData<WebSocketData>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private var searchText: String = ""

    private val flushRunnable = object : Runnable {
        override fun run() {
            // When nothing was buffered, no update is published, but the run is still rescheduled
            // below.
            if (socketMessages.isNotEmpty()) {
                // copies: the buffer is cleared before the update and the observers read it
                updateTrackerMap(WebSocketData(data = LinkedHashMap(socketMessages)))
                // A second copy is posted, so observers never share a map with the tracker update.
                socketDataLiveData.postValue(WebSocketData(data = LinkedHashMap(socketMessages)))
                // Cleared only after both copies exist, otherwise the copies would be empty.
                socketMessages.clear()
            }
            // The loop only stops when onCleared removes this runnable from mainHandler.
            mainHandler.postDelayed(this, 5000) // re-run every 5s
        }
    }

    private val refreshHandler = Handler(Looper.getMainLooper())

    /**
     * The same Runnable instance is always posted, so one removeCallbacks drops every pending run.
     * An ERROR followed by CLOSED queues two runs.
     */
    private val reconnectTask = Runnable {
        connectToSocket()
    }

    // Parent of the current connection's collectors; connectToSocket cancels it before it starts anew.
    private var connection = SupervisorJob(viewModelScope.coroutineContext[Job])


    fun getUnitsLiveData(): LiveData<List<TrackerItem>> = unitsLiveData

    fun getRefreshHandler(): Handler {
        return refreshHandler
    }

    fun getVisibleUnitsLiveData(): LiveData<List<TrackerItem>> = visibleUnitsLiveData

    /**
     * Posted by addBaseUnitsToGroupList, with either the filtered groups or the full list.
     */
    private val groupsLiveData =
        MutableLiveData<ArrayList<Group>>()

    fun getGroupsLiveData(): LiveData<ArrayList<Group>> = groupsLiveData

    fun getMainHandler(): Handler {
        return mainHandler
    }

    /**
     * Favourite ids; they are only read when the socket reports OPENED, where they restart
     * observeFavoriteUnits.
     */
    private var unitIds: List<String> = emptyList()


    fun getUnitIds(): List<String> {
        return unitIds
    }


    fun getSearchText(): String {
        return searchText
    }


    /**
     * Property initializers and init blocks run in textual order, so these blocks must stay below
     * connection, which connectToSocket cancels at once.
     */
    init {
        mainHandler.post(flushRunnable)
        progress.setValue(0.0f)
    }

    /**
     * Starts watching the socket lifecycle as soon as the view model exists; the message
     * collectors start on the first OPENED.
     */
    init {
        connectToSocket()
    }

    private fun sendUnitImeis() {
        // Merges all five maps, hidden units included; a key repeated across maps appears once.
        val allUnits = (inactiveUnits + movingOnUnits + movingOffUnits + stopOnUnits + stopOffUnits).values.map { it.imei }
        // A default UnitsListBody.Data is built only to read its limit. Example: with a limit of
        // 50, 120 IMEIs give chunks of 50, 50 and 20, so addDevices is called three times.
        if (allUnits.size > UnitsListBody.Data().limit) {
            allUnits.chunked(UnitsListBody.Data().limit).forEach { imeiChunk ->
                socketRepository.addDevices(imeiChunk.joinToString(","))
            }
        } else {
            socketRepository.addDevices(allUnits.joinToString(","))
        }
    }

    fun getSocketDataLiveData(): LiveData<WebSocketData> = socketDataLiveData
    private fun connectToSocket() {
        // Cancelling the old SupervisorJob stops every collector launched with connection: the
        // lifecycle, all-units, single-unit and favourites collectors.
        connection.cancel()
        // Its parent is viewModelScope's Job, so clearing the view model still cancels the new
        // connection.
        connection = SupervisorJob(viewModelScope.coroutineContext[Job])
        viewModelScope.launch(connection) {
            socketRepository.getLifecycleEvents()
                .collect { event ->
                    when (event) {
                        // On each open, the message collectors are started again with the current
                        // searchText and unitIds.
                        LifecycleEvent.Type.OPENED -> {
                            observeSocketMessageAllUnits()

                            if (searchText.isNotBlank())
                            observeSocketMessageSingleUnits(searchText)

                            if (unitIds.isNotEmpty())
                            observeFavoriteUnits(unitIds)

                            // The connection is up, so any reconnect still pending is dropped.
                            refreshHandler.removeCallbacks(reconnectTask)
                        }

                        LifecycleEvent.Type.ERROR,
                        LifecycleEvent.Type.CLOSED -> {
                            // reconnectTask calls connectToSocket, which cancels this connection's
                            // collectors and starts another lifecycle collector.
                            refreshHandler.postDelayed(reconnectTask, 30_000) // 30 seconds
                        }

                        else -> {
                        }
                    }
                }
        }
    }


    private fun disconnectSocket() {
        socketRepository.disconnect()
    }

    /**
     * Only onCleared calls this.
     */
    private fun disposeAll() {
        disposables.dispose()
        disconnectSocket()
        socketRepository.dispose()
    }

    /**
     * Hidden trackers are kept out of allUnitsMap but are still sorted into the status maps, so
     * they appear in the filtered lists and in the IMEIs sent to the socket.
     */
    private fun loadTrackers(units: List<TrackerItem>) {
        units.forEach { tracker ->
            if (!tracker.isHidden) {
                allUnitsMap[tracker.unitId] = tracker
            }
            sortIntoMap(tracker)
        }
        unitCount = units.size
        // setValue, so loadTrackers must run on the main thread; getAllUnits calls it from
        // viewModelScope.
        unitsLiveData.setValue(computeFilteredUnits())
        visibleUnitsLiveData.setValue(computeFilteredUnits())
    }

    /**
     * Goes from loading to either success or an error message, once per getAllUnits run that
     * reaches them.
     */
    private val unitsResponseLiveData = MutableLiveData<Resource<UnitsResponse>>()
    fun getUnitsResponseLiveData(): LiveData<Resource<UnitsResponse>> = unitsResponseLiveData

    // Requests page after page until one carries the units or the total count is passed
    private suspend fun getAllUnits() {
        var offset = UnitsListBody.Data().offset
        var totalCount = 0
        unitsResponseLiveData.postValue(Resource.loading())

        // Example, with offset starting at 0 and a limit of 50: a first page without data but with
        // allCount 120 sets totalCount to 120 and offset to 50. The loop requests 50 and then 100,
        // and stops at 150. If allCount is null or the first request fails, totalCount stays 0 and
        // the loop ends after one request.
        do {
            val result = mainRepository.getUnitsList(UnitsListBody(UnitsListBody.Data(offset = offset)))

            when (result) {
                is Result.Success -> {
                    // The first page that carries data is taken as the full unit list and ends
                    // paging.
                    if (result.data.data != null) {
                        progress.setValue(1.0f)
                        loadTrackers(result.data.data!!)
                        unitsResponseLiveData.postValue(Resource.success(result.data))
                        // Must come after loadTrackers, because the IMEIs are read from the status
                        // maps it fills.
                        sendUnitImeis()
                        return
                    }
                    result.data.pagination.allCount?.let { allCount ->
                        totalCount = allCount.toInt()
                        // Example: pagination offset 100, limit 50 and allCount 300 give (100 +
                        // 50) / 300 = 0.5. A null pagination offset leaves the progress as it was.
                        result.data.pagination.offset?.let {
                            progress.setValue((it + UnitsListBody.Data().limit) / totalCount.toFloat())
                        }
                    }
                }
                is Result.Error -> {
                    // Any error resets the progress to 0.
                    progress.setValue(0.0f)
                    // Network and unknown errors use string resources. Other errors use the
                    // exception message with underscores turned into spaces; a null message
                    // becomes the text "null".
                    when (val error = result.error) {
                        is ErrorEntity.Network -> {
                            unitsResponseLiveData.postValue(Resource.error(Application.appContext.getString(R.string.no_connection)))
                        }

                        is ErrorEntity.Unknown -> {
                            unitsResponseLiveData.postValue(Resource.error(Application.appContext.getString(R.string.something_went_wrong)))
                        }

                        else -> {
                            unitsResponseLiveData.postValue(Resource.error(error.originalException.message.toString().replace("_"," ")))
                        }
                    }
                }
            }
            // Runs after errors as well, so a failed page is skipped and paging goes on if
            // totalCount is already known.
            offset += UnitsListBody.Data().limit
        } while (offset < totalCount)
    }

    fun getProgressLiveData(): LiveData<Float> = progress

    fun getUnitCount(): Int = unitCount

    /**
     * Copies the tracker into a BaseUnit. The pin icon is picked from the two bitmaps by
     * TrackerItem.Utils.getTrackerIcon, the server date is formatted, and the ignition flag is
     * true only for accOn 1. isHidden, isFavorite and imgUrl are set after construction.
     */
    private fun buildBaseUnit(
        settings: Settings,
        tracker: TrackerItem,
        imgPinActive: Bitmap,
        imgPinInactive: Bitmap,
        mapIconSettings: String
    ): BaseUnit {
        return BaseUnit(
            tracker.name,
            tracker.unitId,
            tracker.lastUpdate.lat,
            tracker.lastUpdate.lng,
            tracker.address,
            TrackerItem.Utils.getTrackerIcon(settings, tracker, imgPinActive, imgPinInactive),
            mapIconSettings,
            DateTimeUtils.formatDateTime(Date(tracker.lastUpdate.serverDate)),
            tracker.lastUpdate.speed,
            tracker.lastUpdate.angle,
            tracker.lastUpdate.accOn == 1
        ).also {
            it.isHidden = tracker.isHidden
            it.isFavorite = tracker.isFavorite
            it.imgUrl = tracker.iconUrl
        }
    }

    /**
     * favoriteLiveData and removeLiveData each receive one single-entry WebSocketData per matching
     * message.
     */
    private val favoriteLiveData = MutableLiveData<WebSocketData>()
    private val removeLiveData = MutableLiveData<WebSocketData>()


    fun getFavoriteLiveData(): LiveData<WebSocketData> = favoriteLiveData

    fun getRemoveLiveData(): LiveData<WebSocketData> = removeLiveData

    private val singleUnitLiveData = MutableLiveData<WebSocketsMessage>()

    fun getSingleUnitLiveData(): LiveData<WebSocketsMessage> = singleUnitLiveData


    /**
     * ACTIVE_UNITS lists moving-on, moving-off, stop-on and then stop-off units, each in its map's
     * insertion order. A re-sorted tracker is removed and put back, so it moves to the end of its
     * map.
     */
    private fun computeFilteredUnits(): List<TrackerItem> {
        return when (unitType) {
            "ACTIVE_UNITS" -> {
                movingOnUnits.values.toList() + movingOffUnits.values.toList() +
                        stopOnUnits.values.toList() + stopOffUnits.values.toList()
            }
            "STOP_ON" -> stopOnUnits.values.toList()
            "STOP_OFF" -> stopOffUnits.values.toList()
            "MOVING_ON" -> movingOnUnits.values.toList()
            "MOVING_OFF" -> movingOffUnits.values.toList()
            "INACTIVE_UNITS" -> inactiveUnits.values.toList()
            else -> emptyList()
        }
    }


    /**
     * One async per element inside coroutineScope. awaitAll keeps input order and returns once all
     * are done; if one block throws, the others are cancelled and the exception is rethrown.
     */
    private suspend fun <T, R> Iterable<T>.processInParallel(processBlock: suspend (T) -> R): List<R> =
        coroutineScope {
            map { async { processBlock(it) } }.awaitAll()
        }


    /**
     * Only the title is lowercased with the default locale; the query is matched as given.
     */
    private fun filterGroupsByTitle(
        groups: ArrayList<Group>,
        query: String
    ) = groups.filter { group ->
        group.title.lowercase(Locale.getDefault()).contains(query)
    }


    private fun updateTrackerMap(socketMessage: WebSocketData) {
        // A new coroutine is launched per flush; ids not found in any status map are ignored by
        // handleSocketUpdate.
        viewModelScope.launch {
            // Each unit is handled in its own coroutine on the main thread, which also reads the
            // status maps, and the LiveData posts below run only after every one has finished.
            socketMessage.data?.keys?.processInParallel { unitId ->
                val value = socketMessage.data?.get(unitId)
                handleSocketUpdate(unitId, value)
                Logger.logMessage("Tracker_updated")
            }
            // Published once per flush, after every buffered unit has been handled.
            unitsLiveData.setValue(computeFilteredUnits())
            visibleUnitsLiveData.setValue(computeFilteredUnits())
        }
    }

    /**
     * Finds the map that holds the unit, applies the message and moves the unit if it no longer
     * fits that map. The window is one hour. Moving maps drop a unit below speed 6, and stop maps
     * drop it at 6 or above. sortIntoMap then splits on speed above 0. Example: a moving-on unit
     * at speed 3 leaves movingOnUnits but is put straight back at its end.
     */
    private fun handleSocketUpdate(unitId: String, value: WebSocketsMessage?) {
        // One timestamp is used for every check in this call.
        val currentTimeMillis = DateTimeUtils.currentUtcMillis()

        if (inactiveUnits.containsKey(unitId)) {
            val tracker = inactiveUnits[unitId]
            applySocketUpdate(tracker, value)
            if (tracker != null) {
                // An inactive unit is sorted again once the update brings its serverDate within
                // the hour.
                if (DateTimeUtils.isWithin(currentTimeMillis, tracker.lastUpdate.serverDate, 60 * 60 * 1000)) {
                    inactiveUnits.remove(unitId)
                    sortIntoMap(tracker)
                }
            }
        } else if (movingOnUnits.containsKey(unitId)) {
            val tracker = movingOnUnits[unitId]
            applySocketUpdate(tracker, value)
            if (tracker != null) {
                // Leaves the moving-on map if it is stale, its accOn is no longer ON, or its speed
                // is below 6.
                if (!DateTimeUtils.isWithin(currentTimeMillis, tracker.lastUpdate.serverDate, 60 * 60 * 1000)
                    || tracker.lastUpdate.accOn != Acceleration.ON.type
                    || tracker.lastUpdate.speed < 6)
                {
                    movingOnUnits.remove(unitId)
                    sortIntoMap(tracker)
                }
            }
        } else if (movingOffUnits.containsKey(unitId)) {
            val tracker = movingOffUnits[unitId]
            applySocketUpdate(tracker, value)
            if (tracker != null) {
                if (!DateTimeUtils.isWithin(currentTimeMillis, tracker.lastUpdate.serverDate, 60 * 60 * 1000)
                    || tracker.lastUpdate.accOn != Acceleration.OFF.type
                    || tracker.lastUpdate.speed < 6)
                {
                    movingOffUnits.remove(unitId)
                    sortIntoMap(tracker)
                }
            }
        } else if (stopOnUnits.containsKey(unitId)) {
            val tracker = stopOnUnits[unitId]
            applySocketUpdate(tracker, value)
            if (tracker != null) {
                // Leaves the stop-on map if it is stale, its accOn is no longer ON, or its speed
                // is 6 or more.
                if (!DateTimeUtils.isWithin(currentTimeMillis, tracker.lastUpdate.serverDate, 60 * 60 * 1000)
                    || tracker.lastUpdate.accOn != Acceleration.ON.type
                    || tracker.lastUpdate.speed >= 6)
                {
                    stopOnUnits.remove(unitId)
                    sortIntoMap(tracker)
                }
            }
        } else if (stopOffUnits.containsKey(unitId)) {
            val tracker = stopOffUnits[unitId]
            applySocketUpdate(tracker, value)
            if (tracker != null) {
                if (!DateTimeUtils.isWithin(currentTimeMillis, tracker.lastUpdate.serverDate, 60 * 60 * 1000)
                    || tracker.lastUpdate.accOn != Acceleration.OFF.type
                    || tracker.lastUpdate.speed >= 6)
                {
                    stopOffUnits.remove(unitId)
                    sortIntoMap(tracker)
                }
            }
        }
    }

    /**
     * Saves lat and lng before updateFromSocket and compares them afterwards with exact equality.
     * Both location flags get the result. With a null message nothing changes, so both flags
     * become false; a null tracker is skipped.
     */
    private fun applySocketUpdate(tracker: TrackerItem?, value: WebSocketsMessage?) {
        tracker?.let {
            val lat = it.lastUpdate.lat
            val lng = it.lastUpdate.lng

            value?.let { tracker.updateFromSocket(it) }

            if (it.lastUpdate.lng == lng && it.lastUpdate.lat == lat) {
                // position not changed by the update
                it.lastUpdate.isUnitUpdatedLocation = false
                it.lastUpdate.isTrackerUpdatedLocation = false
            } else {
                // position changed by the update
                it.lastUpdate.isUnitUpdatedLocation = true
                it.lastUpdate.isTrackerUpdatedLocation = true
            }
        }
    }

    /**
     * Returns the status map itself, not a copy, so it reflects later updates. ACTIVE_UNITS and
     * unknown types return newly built maps instead.
     */
    fun getUnitsMap(): Map<String, TrackerItem> = when (unitType) {
        "ACTIVE_UNITS" -> movingOnUnits + movingOffUnits + stopOnUnits + stopOffUnits
        "STOP_ON" -> stopOnUnits
        "STOP_OFF" -> stopOffUnits
        "MOVING_ON" -> movingOnUnits
        "MOVING_OFF" -> movingOffUnits
        "INACTIVE_UNITS" -> inactiveUnits
        else -> mutableMapOf()
    }

    /**
     * Returns the live map, not a copy.
     */
    fun getAllUnitsMap() = allUnitsMap

    fun loadUnits() = getUnits()

    fun observeAllSocketMessages() = observeSocketMessageAllUnits()

    /**
     * Each call starts a separate paging run in viewModelScope.
     */
    fun getUnits() {
        viewModelScope.launch {
            getAllUnits()
        }
    }

    // The favourites collector; each observeFavoriteUnits call replaces the previous one.
    private var favoriteUnitsJob: Job? = null

    /**
     * Each call replaces the previous call's collector, which runs until the socket reconnects or
     * viewModelScope is cancelled. A message with a null id throws here.
     */
    fun observeFavoriteUnits(units: List<String>?) {
        // The previous collector is cancelled first.
        favoriteUnitsJob?.cancel()
        // Launched with connection, so a reconnect also cancels it; a null units list means
        // nothing is ever posted.
        favoriteUnitsJob = viewModelScope.launch(connection) {
            socketRepository.getMessages()
                .collect { r ->
                    r?.let { data ->
                        if (units != null && data.id!! in units) {
                            favoriteLiveData.postValue(
                                WebSocketData(
                                    data = linkedMapOf(
                                        data.id!! to data
                                    )
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * Launched without connection, so reconnects do not cancel it, and each call adds another
     * collector that lasts until viewModelScope ends. A message with a null id throws here.
     */
    fun observeRemoveUnits(unit: String?) {
        viewModelScope.launch {
            socketRepository.getMessages()
                .collect { r ->
                    r?.let { data ->
                        if (unit != null && data.id!! == unit) {
                            removeLiveData.postValue(
                                WebSocketData(
                                    data = linkedMapOf(
                                        data.id!! to data
                                    )
                                )
                            )
                        }
                    }
                }
        }
    }

    /**
     * Only buffers messages; flushRunnable applies them. Null messages are skipped, and a message
     * with a null id throws.
     */
    fun observeSocketMessageAllUnits() {
        viewModelScope.launch(connection) {
            socketRepository.getMessages()
                .collect { msg ->
                    msg?.let {
                        socketMessages[msg.id!!] = msg
                    }
                }
        }
    }

    /**
     * A null message has a null id and is skipped. Earlier calls for other units keep posting
     * until the next reconnect.
     */
    fun observeSocketMessageSingleUnits(unitId: String) {
        viewModelScope.launch(connection) {
            socketRepository.getMessages().collect { msg ->
                if (msg?.id == unitId) singleUnitLiveData.postValue(msg)
            }
        }
    }

    /**
     * viewModelScope is cancelled by ViewModel itself, which also ends connection and its
     * collectors; this removes the flush loop and releases the socket.
     */
    override fun onCleared() {
        super.onCleared()
        disposeAll()
        mainHandler.removeCallbacks(flushRunnable)
        Logger.logMessage("onCleared")
    }


    /**
     * Only stored; it takes effect on the next OPENED.
     */
    fun setUnitIds(unitIds: List<String>) {
        this.unitIds = unitIds
    }

    /**
     * Only stored; it is read on the next OPENED to start the single-unit collector.
     */
    fun setSearchText(searchText: String) {
        this.searchText = searchText
    }


    /**
     * Republishes at once with setValue, so it must be called on the main thread.
     */
    fun setUnitType(unitType: String) {
        this.unitType = unitType
        unitsLiveData.setValue(computeFilteredUnits())
        visibleUnitsLiveData.setValue(computeFilteredUnits())
    }

    /**
     * Active means serverDate within one hour. Active units with accOn ON are moving above speed 0
     * and stopped otherwise; any other accOn goes to the off maps; stale units go to inactive
     * regardless of speed. Example: 30 minutes old, accOn ON, speed 0 goes to stopOnUnits.
     */
    private fun sortIntoMap(tracker: TrackerItem) {
        val isActive =
            DateTimeUtils.isWithin(
                DateTimeUtils.currentUtcMillis(),
                tracker.lastUpdate.serverDate,
                60 * 60 * 1000
            )

        val map: MutableMap<String, TrackerItem> = when {
            isActive && tracker.lastUpdate.accOn == Acceleration.ON.type -> {
                if (tracker.lastUpdate.speed > 0) movingOnUnits else stopOnUnits
            }
            isActive -> {
                if (tracker.lastUpdate.speed > 0) movingOffUnits else stopOffUnits
            }
            else -> inactiveUnits
        }

        // Putting the same unitId again replaces that entry in this map only.
        map[tracker.unitId] = tracker
    }

    // Desc by serverDate / lastUpdate
    fun compareByLastUpdateDesc(trackerItem: TrackerItem, trackerItem2: TrackerItem): Int =
        trackerItem2.lastUpdate.serverDate.compareTo(trackerItem.lastUpdate.serverDate)

    // Desc by speed
    fun compareBySpeedDesc(trackerItem: TrackerItem, trackerItem2: TrackerItem): Int =
        trackerItem2.lastUpdate.speed.compareTo(trackerItem.lastUpdate.speed)

    // Asc by speed
    fun compareBySpeedAsc(trackerItem: TrackerItem, trackerItem2: TrackerItem): Int =
        trackerItem.lastUpdate.speed.compareTo(trackerItem2.lastUpdate.speed)

    // Desc by name
    fun compareByNameDesc(trackerItem: TrackerItem, trackerItem2: TrackerItem): Int =
        trackerItem2.name!!.compareTo(trackerItem.name!!)

    // Asc by name
    fun compareByNameAsc(trackerItem: TrackerItem, trackerItem2: TrackerItem): Int =
        trackerItem.name!!.compareTo(trackerItem2.name!!)

    /**
     * Builds a BaseUnit per tracker for each group, updates globalGroupList in place and posts
     * either the search result or the full list.
     */
    fun addBaseUnitsToGroupList(
        groups: Map<String, ArrayList<TrackerItem>>?,
        globalGroupList: ArrayList<Group>,
        mapIconSettings: String,
        context: Context,
        searchText: String
    ) {
        viewModelScope.launch {
            // Settings and both pin bitmaps are loaded once per call and shared by all units; a
            // null bitmap throws at the !! below.
            val settings = Settings.loadSettings(context)
            val imgPinActive = BitmapUtils.getBitmapFromDrawable(context, R.drawable.ic_map_marker)
            val imgPinInactive = BitmapUtils.getBitmapFromDrawable(context, R.drawable.ic_map_marker_off)
            var filteredList = ArrayList<Group>()
            if (searchText.isNotBlank()) {
                // The starting groups are the same Group objects as in globalGroupList, so the
                // items set on them below also show in the filtered list.
                filteredList = filterGroupsByTitle(globalGroupList, searchText) as ArrayList<Group>
            }

            // groups must not be null here. Each group is drawn with icons only if it has at most
            // 500 trackers and the setting is not arrow.
            groups!!.forEach { (groupTitle, trackers) ->

                // Large groups are always drawn as arrows
                val iconType =
                    if (trackers.size <= 500 && mapIconSettings != "arrow") "icon" else "arrow"

                val baseUnits = trackers.mapTo(ArrayList()) { tracker ->
                    buildBaseUnit(
                        settings,
                        tracker,
                        imgPinActive!!,
                        imgPinInactive!!,
                        iconType
                    )
                }

                // Filtered list
                if (searchText.isNotBlank()) {
                    // Each incoming group whose title is not yet in filteredList is appended,
                    // whether or not its title contains searchText.
                    if (filteredList.none { it.title == groupTitle })
                        filteredList.add(Group(groupTitle, baseUnits))
                }

                // Full list
                val group = globalGroupList.firstOrNull { it.title == groupTitle }
                group?.items = baseUnits
                // A group not yet in the full list is appended; groups missing from the input keep
                // their old items.
                if (group == null) globalGroupList.add(Group(groupTitle, baseUnits))
            }

            // postValue, so the posted list is delivered to observers on the main thread.
            if (searchText.isNotBlank())
                groupsLiveData.postValue(filteredList)
            else
                groupsLiveData.postValue(globalGroupList)
        }
    }


}
