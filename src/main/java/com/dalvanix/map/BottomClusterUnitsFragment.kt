/*
 * Shows the units of one map cluster in a bottom sheet and keeps their rows current from socket
 * data. setUnits must fill unitsById before a units response arrives, because handleUnitsResource
 * keeps only visible tracker items whose unitId is already in that map. Each successful response
 * rebuilds the list through populateData and re-registers one socket observer. That observer
 * updates the stored TrackerItem objects in place, flags whether they moved, and rebuilds the list
 * again. Tapping a row finds the tracker item by its key and opens UnitDetailsActivity with it.
 */
package com.dalvanix.map

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import app.logging.Logger
import databinding.BottomClusterUnitsBinding
import app.units.UnitListAdapter
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import com.dalvanix.unitDetails.UnitDetailsActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import java.util.Date

class BottomClusterUnitsFragment : BottomSheetDialogFragment() {

    private var _binding: BottomClusterUnitsBinding? = null
    /**
     * Throws if read before onCreateView has set _binding.
     */
    private val binding: BottomClusterUnitsBinding
        get() = _binding!!
    private val socketViewModel: SocketViewModel by activityViewModels()
    /**
     * Filled only by setUnits and keyed by unitId. Its keys decide which response items are kept,
     * and its size is the count in the header.
     */
    private val unitsById = LinkedHashMap<String, BaseUnit>()
    /**
     * Rows follow the insertion order of this map, because populateData builds them from its
     * values.
     */
    private val trackerItems = LinkedHashMap<String, TrackerItem>()
    private var units: ArrayList<BaseUnit> = ArrayList()
    private var mapIcon: String? = null
    /**
     * The callback gets a key; if no tracker item is stored under it, the tap does nothing.
     */
    private val adapter = UnitListAdapter { item ->
        trackerItems[item]?.let { openUnitDetails(it) }
    }

    private fun handleUnitsResource(result: Resource<*>) {
        if (result.status === Status.SUCCESS) {
            // Statuses other than SUCCESS, and a null response or data list, leave the header and
            // list untouched.
            val unitsResponse = result.data as UnitsResponse? ?: return
            val items = unitsResponse.data ?: return
            items.forEach {
                // Hidden items are skipped. A later item with the same unitId replaces the stored
                // one.
                if (!it.isHidden && unitsById.containsKey(it.unitId)) {
                    trackerItems[it.unitId] = it
                }
            }

            // The count comes from unitsById, so units with no matching tracker item are still
            // counted.
            binding.clusterCountText.text = getString(R.string.unit_cluster_text, unitsById.size)
            binding.clusterCountText.setTextColor(StringUtils.getProgressColor(unitsById.size, activity))
            val unitsData = ArrayList(trackerItems.values)
            populateData(unitsData)
            observeSocket()
        }
    }

    private fun observeSocket() {
        // One observer per view: a later units response replaces the earlier one.
        socketViewModel.getSocketDataLiveData().removeObservers(viewLifecycleOwner)
        // Each socket message is split into its keys, and only keys already in trackerItems are
        // processed. The keys are handled on the main thread, and completion rebuilds the list
        // once per message. A null data map makes fromIterable fail, which ends in the logging
        // error callback.
        socketViewModel.getSocketDataLiveData().observe(viewLifecycleOwner) { webSocketData ->
            Observable.just(webSocketData)
                .flatMap { d -> Observable.fromIterable(d.data?.keys) }
                .filter { it in trackerItems }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { key ->
                        //update item
                        val wsMessage = webSocketData.data?.get(key)
                        val trackerItem = trackerItems[key]
                        trackerItem?.let { _ ->
                            val oldLatitude: Double = trackerItem.lastUpdate.lat
                            val oldLongitude: Double = trackerItem.lastUpdate.lng
                            wsMessage?.let {
                                trackerItem.updateFromSocket(
                                    WebSocketsMessage(
                                        wsMessage.connectionValid,
                                        wsMessage.locationValid,
                                        wsMessage.odometer,
                                        wsMessage.engineHours,
                                        positionData = wsMessage.positionData
                                    )
                                )
                            }

                            // flag whether the socket update moved the unit
                            if (trackerItem.lastUpdate.lng == oldLongitude &&
                                trackerItem.lastUpdate.lat == oldLatitude
                            ) {
                                // Both coordinates are unchanged, for example lat 10.0 and lng
                                // 20.0 before and after. If either coordinate differs, both flags
                                // become true instead.
                                trackerItem.lastUpdate.isUnitUpdatedLocation = false
                                trackerItem.lastUpdate.isTrackerUpdatedLocation = false
                            } else {
                                trackerItem.lastUpdate.isUnitUpdatedLocation = true
                                trackerItem.lastUpdate.isTrackerUpdatedLocation = true
                            }

                            // Writes the same object back under an existing key, so the
                            // LinkedHashMap keeps the row's position.
                            trackerItems[trackerItem.unitId] = trackerItem
                        }
                    }, {
                        Logger.logMessage("SOCKET_ERROR", "${it.localizedMessage}")
                    }, {
                        onSocketComplete()
                    })
        }
    }

    private fun onSocketComplete() {
        val unitsData = ArrayList(trackerItems.values)
        populateData(unitsData)
    }

    private fun populateData(trackerItems: ArrayList<TrackerItem>) {
        // createBaseUnit runs on each item. A failure, such as a null mapIcon, is turned by
        // onErrorReturn into one empty BaseUnit, and the stream then ends. The list therefore
        // holds the units mapped before the failure plus that empty entry.
        Observable.fromIterable(trackerItems)
            .map { createBaseUnit(it) }.observeOn(AndroidSchedulers.mainThread())
            .onErrorReturn {
                BaseUnit()
            }.toList()
            .subscribe(
                {
                    adapter.submitList(it)
                },
                {
                }
            )
    }

    private fun openUnitDetails(item: TrackerItem) {
        val intent = Intent(context, UnitDetailsActivity::class.java)
        intent.putExtra("tracker", item)
        startActivity(intent)
    }

    private fun createBaseUnit(trackerItem: TrackerItem): BaseUnit {
        // Relies on onViewCreated having loaded mapIcon. serverDate is treated as epoch
        // milliseconds, and ignition counts as on only when accOn is exactly 1.
        return BaseUnit(
            trackerItem.name,
            trackerItem.unitId,
            trackerItem.lastUpdate.lat,
            trackerItem.lastUpdate.lng,
            trackerItem.address,
            TrackerItem.Utils.getTrackerIcon(requireContext(), trackerItem),
            mapIcon!!,
            DateTimeUtils.formatDateTime(
                Date(trackerItem.lastUpdate.serverDate)
            ),
            trackerItem.lastUpdate.speed, trackerItem.lastUpdate.angle, trackerItem.lastUpdate.accOn == 1
        ).apply {
            imgUrl = trackerItem.iconUrl
        }
    }

    private fun observeUnits() {
        // LiveData delivers any value it already holds as soon as this observer registers.
        socketViewModel.getUnitsResponseLiveData().observe(viewLifecycleOwner) {
            handleUnitsResource(it)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = BottomClusterUnitsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.unitsRecyclerView.adapter = adapter
        // Loaded before observeUnits so that createBaseUnit finds it.
        mapIcon = Settings.loadSettings(requireContext()).mapIcon
        observeUnits()
    }

    fun setUnits(units: ArrayList<BaseUnit>) {
        this.units = units
        // A null unitId throws here. Duplicate ids collapse into one entry, so ids a, b, a give a
        // header count of 2.
        units.forEach { unitsById[it.unitId!!] = it }
    }
}
