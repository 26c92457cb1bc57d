/*
 * Builds a dashboard of tracker counts and percentages from the units list held by the shared
 * SocketViewModel, then keeps it current from socket pushes. loadUnits fills trackersById from
 * each successful units response, runs calculateDashboard on it and then starts observeSocket.
 * Each socket batch updates the matching TrackerItem objects in trackersById and, once the batch
 * completes, copies them into trackersList and recalculates. The six click streams open bottom
 * sheets that receive the tapped category as a string. Count and socket subscriptions live in
 * disposables and are cleared when the view is destroyed.
 */
package com.dalvanix.main.ui.dashboard

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import app.logging.Logger
import databinding.DashboardBinding
import com.dalvanix.base.model.WebSocketData
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.main.R
import com.dalvanix.main.SocketViewModel
import com.dalvanix.trackers.model.Acceleration
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import com.jakewharton.rxbinding4.view.clicks
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.ArrayList
import java.util.Calendar
import java.util.LinkedHashMap
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

class DashboardFragment : Fragment() {
    private var _binding: DashboardBinding? = null
    /**
     * Non-null view of _binding that throws if read before onCreateView or after onDestroyView, so
     * every subscriber that touches it must stop with the view.
     */
    private val binding get() = _binding!!
    /**
     * Scoped to the host activity, so this fragment reads the same units and socket LiveData as
     * other fragments of that activity.
     */
    private val viewModel: SocketViewModel by activityViewModels()
    /**
     * Keyed by unitId in the order of the units response; a duplicate unitId keeps the last
     * tracker with that id.
     */
    private var trackersById: LinkedHashMap<String, TrackerItem> = LinkedHashMap()
    /**
     * Snapshot of trackersById values that is rebuilt after each socket batch and passed to
     * calculateDashboard.
     */
    private val trackersList: ArrayList<TrackerItem> = ArrayList()
    /**
     * Holds the count subscriptions and socket batch subscriptions for the current view.
     */
    private val disposables = CompositeDisposable()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToParent is false because the fragment manager adds the returned root to the
        // container itself.
        _binding = DashboardBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing here, before the binding is cleared below, stops pending count and socket
        // subscriptions so none of them writes to a released view; a new view can add again.
        disposables.clear()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // throttleFirst lets the first click through and drops further clicks for one second, so a
        // quick double tap opens one sheet.
        binding.activeUnitsBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            // The same string is both the sheet's argument and the tag of the show transaction.
            val activeUnitsBottomSheet = ActiveUnitsBottomSheetFragment.newInstance("ACTIVE_UNITS")
            activeUnitsBottomSheet.show(childFragmentManager, "ACTIVE_UNITS")
        }

        binding.inactiveUnitsBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            val inactiveUnitsBottomSheet =
                ActiveUnitsBottomSheetFragment.newInstance("INACTIVE_UNITS")
            inactiveUnitsBottomSheet.show(childFragmentManager, "INACTIVE_UNITS")
        }

        binding.movingEngineOnBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            // The four speed and engine tiles share one sheet class and differ only in the
            // category string.
            val dashboardUnits = DashboardUnitsBottomSheetFragment.newInstance("MOVING_ON")
            dashboardUnits.show(childFragmentManager, "MOVING_ON")
        }
        binding.movingEngineOffBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            val dashboardUnits = DashboardUnitsBottomSheetFragment.newInstance("MOVING_OFF")
            dashboardUnits.show(childFragmentManager, "MOVING_OFF")
        }
        binding.stopEngineOnBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            val dashboardUnits = DashboardUnitsBottomSheetFragment.newInstance("STOP_ON")
            dashboardUnits.show(childFragmentManager, "STOP_ON")
        }
        binding.stopEngineOffBtn.clicks().throttleFirst(1, TimeUnit.SECONDS).subscribe {
            if (childFragmentManager.fragments.isNotEmpty()) childFragmentManager.fragments.clear()
            val dashboardUnits = DashboardUnitsBottomSheetFragment.newInstance("STOP_OFF")
            dashboardUnits.show(childFragmentManager, "STOP_OFF")
        }
        // Runs after the click setup because observing needs viewLifecycleOwner, which is only
        // available once the view exists.
        loadUnits()
    }

    // A unit counts as active when its last server update is within one hour (3600000 ms);
    // a speed of 6 or more counts as moving.
    private fun calculateDashboard(trackers: List<TrackerItem>) {
        // The total is the full list size, and every percentage below divides by it.
        binding.totalCount.text = trackers.size.toString()
        // timeInMillis is epoch milliseconds whatever the zone; one reading is shared by all six
        // filters, so every category is judged at the same instant.
        val currentDate = Calendar.getInstance(TimeZone.getTimeZone("UTC")).timeInMillis

        // No scheduler is set, so fromIterable, filter and toList run at once on the calling
        // thread and the success lambda fires once with the whole matching list.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    DateTimeUtils.isWithin(
                        currentDate,
                        tracker.lastUpdate.serverDate,
                        3600000
                    )
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        binding.activeUnitsBtn.text = String.format(
                            Locale(LocaleManager.getLanguagePreference()),
                            "%s%s%d",
                            getString(R.string.active),
                            " ",
                            updatedList.size
                        )
                        // size times 100 is an Int before the float division, for example 3 active
                        // of 12 gives 300 / 12 = 25.0, shown as "25.0%".
                        val activePercentage =
                            (updatedList.size * 100).toFloat() / trackers.size.toFloat()
                        binding.activeProgress.setPercent(activePercentage)
                        binding.activePercentText.text = String.format(
                            Locale(LocaleManager.getLanguagePreference()),
                            "%.1f",
                            activePercentage
                        ) + "%"
                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
        // Here the age is computed directly; a serverDate later than currentDate gives a negative
        // difference and is never counted as inactive.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    currentDate - tracker.lastUpdate.serverDate >
                            3600000L
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        binding.inactiveUnitsBtn.text = String.format(
                            Locale(LocaleManager.getLanguagePreference()),
                            "%s%s%d",
                            getString(R.string.inactive),
                            " ",
                            updatedList.size
                        )

                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
        // Moving with engine on: updated within the hour, accOn matches Acceleration.ON.type and
        // speed is at least 6, so speed 6 counts as moving and 5 does not.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    DateTimeUtils.isWithin(
                        currentDate,
                        tracker.lastUpdate.serverDate,
                        3600000
                    )
                            && tracker.lastUpdate.accOn == Acceleration.ON.type
                            && tracker.lastUpdate.speed >= 6
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        val movingPercentage = (updatedList.size * 100).toFloat() / trackers.size.toFloat()
                        // The share is of all trackers, not only active ones: 2 of 10 gives 20.0.
                        binding.movingOnProgress.percent = movingPercentage
                        binding.movingOnPercentText.text =
                            getString(R.string.percentage_template, movingPercentage)
                        binding.movingOnCount.text =
                            getString(R.string.unit_count, updatedList.size)
                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
        // Same as the previous block but with accOn matching Acceleration.OFF.type.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    DateTimeUtils.isWithin(
                        currentDate,
                        tracker.lastUpdate.serverDate,
                        3600000
                    )
                            && tracker.lastUpdate.accOn == Acceleration.OFF.type
                            && tracker.lastUpdate.speed >= 6
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        val movingPercentage = (updatedList.size * 100).toFloat() / trackers.size.toFloat()
                        binding.movingOffProgress.percent = movingPercentage
                        binding.movingOffPercentText.text =
                            getString(R.string.percentage_template, movingPercentage)
                        binding.movingOffCount.text =
                            getString(R.string.unit_count, updatedList.size)
                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
        // Stopped with engine on: active, accOn matches Acceleration.ON.type and speed below 6.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    DateTimeUtils.isWithin(
                        currentDate,
                        tracker.lastUpdate.serverDate,
                        3600000
                    )
                            && tracker.lastUpdate.accOn == Acceleration.ON.type
                            && tracker.lastUpdate.speed < 6
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        val movingPercentage = (updatedList.size * 100).toFloat() / trackers.size.toFloat()
                        binding.stopOnProgress.percent = movingPercentage
                        binding.stopOnPercentText.text =
                            getString(R.string.percentage_template, movingPercentage)
                        binding.stopOnCount.text =
                            getString(R.string.unit_count, updatedList.size)
                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
        // Stopped with engine off; an active tracker whose accOn matches neither type falls into
        // none of the four groups.
        disposables.add(
            Observable.fromIterable(trackers)
                .filter { tracker ->
                    DateTimeUtils.isWithin(
                        currentDate,
                        tracker.lastUpdate.serverDate,
                        3600000
                    )
                            && tracker.lastUpdate.accOn == Acceleration.OFF.type
                            && tracker.lastUpdate.speed < 6
                }
                .toList()
                .subscribe(
                    { updatedList ->
                        val movingPercentage = (updatedList.size * 100).toFloat() / trackers.size.toFloat()
                        binding.stopOffProgress.percent = movingPercentage
                        binding.stopOffPercentText.text =
                            getString(R.string.percentage_template, movingPercentage)
                        binding.stopOffCount.text =
                            getString(R.string.unit_count, updatedList.size)
                    },
                    { throwable ->
                        Logger.logWarning(throwable)
                    }
                )
        )
    }

    private fun loadUnits() {
        // Bound to viewLifecycleOwner, so the observer ends with the view and a new view receives
        // the latest stored value again.
        viewModel.getUnitsResponseLiveData().observe(viewLifecycleOwner) { resource: Resource<*> ->
            if (resource.status === Status.SUCCESS) {
                // The Resource is untyped, so data is cast to a nullable UnitsResponse; a
                // non-success status or missing data leaves the current state and counts
                // unchanged.
                val response = resource.data as UnitsResponse?
                if (response != null && response.data != null) {
                    // Both collections are emptied so units missing from the new response drop out
                    // of the next recount.
                    trackersById.clear()
                    trackersList.clear()
                    for (tracker in response.data!!) {
                        trackersById[tracker.unitId] = tracker
                    }
                    // An empty list skips the recount, which avoids a 0 / 0 division, and the
                    // labels keep their earlier text.
                    if (response.data!!.isNotEmpty()) calculateDashboard(response.data!!)
                    // Starts socket handling only after trackersById is filled, since socket keys
                    // are looked up there.
                    observeSocket()
                }
            }

        }

    }

    private fun observeSocket() {
        // One observer per view: a later units response replaces the earlier one.
        viewModel.getSocketDataLiveData().removeObservers(viewLifecycleOwner)
        // Each WebSocketData emission is handled as one batch whose completion triggers a single
        // recount.
        viewModel.getSocketDataLiveData().observe(viewLifecycleOwner) { data: WebSocketData ->
            disposables.add(
                Observable.just(data)
                    .flatMap { Observable.fromIterable(it.data?.keys) }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        { key: String? ->
                            val message = data.data?.get(key)
                            // Keys that were not in the last units response have no entry and are
                            // ignored.
                            val item = trackersById[key]
                            if (item != null) {
                                // The position is read before the update so it can be compared
                                // with the updated one.
                                val latitude = item.lastUpdate.lat
                                val longitude = item.lastUpdate.lng
                                if (message != null) {
                                    // Only these five fields are copied into a new
                                    // WebSocketsMessage before updateFromSocket applies it to the
                                    // tracker.
                                    item.updateFromSocket(
                                        WebSocketsMessage(
                                            connectionValid = message.connectionValid,
                                            locationValid = message.locationValid,
                                            odometer = message.odometer,
                                            engineHours = message.engineHours,
                                            positionData = message.positionData
                                        )
                                    )
                                }

                                // Exact equality of the doubles: any change in latitude or
                                // longitude sets both moved flags, and an unchanged position
                                // clears both.
                                if (item.lastUpdate.lng == longitude && item.lastUpdate.lat == latitude) {
                                    item.lastUpdate.isUnitUpdatedLocation = false
                                    item.lastUpdate.isTrackerUpdatedLocation = false
                                } else {
                                    item.lastUpdate.isUnitUpdatedLocation = true
                                    item.lastUpdate.isTrackerUpdatedLocation = true
                                }
                                // Putting back an existing key keeps its place in the
                                // LinkedHashMap, so list order stays that of the units response.
                                trackersById[item.unitId] = item
                            }
                        },
                        { error ->
                            Logger.logMessage("SOCKET_ERROR $error")
                        },
                        {
                            // Runs once after all keys in the batch, so the dashboard is
                            // recalculated from every updated tracker together.
                            trackersList.clear()
                            trackersList.addAll(trackersById.values)
                            if (trackersList.isNotEmpty()) calculateDashboard(trackersList)
                        }
                    )
            )
        }
    }
}
