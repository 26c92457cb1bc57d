/*
 * Stores a filtered tracker list on the fragment, displays it, then notifies the presenter with
 * the fragment's full trackers list; the list must not be null.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

class ApplyFilteredTrackers(private val fragment: UnitsFragment) : (List<TrackerItem>?) -> Unit {
    override operator fun invoke(it: List<TrackerItem>?) {
        applyTrackerList(it)
    }

    fun applyTrackerList(it: List<TrackerItem>?) {
        fragment.filteredTrackers = it!!
        fragment.displayTrackers(fragment.filteredTrackers)
        fragment.unitsPresenter.onTrackersUpdated(fragment.trackers)
    }
}
