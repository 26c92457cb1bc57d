package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

/**
 * Forwards each tracker it receives to the fragment's openUnitDetails.
 */
class OpenUnitDetailsListener(private val fragment: UnitsFragment) : (TrackerItem) -> Unit {
    override operator fun invoke(it: TrackerItem) {
        fragment.openUnitDetails(it)
    }
}
