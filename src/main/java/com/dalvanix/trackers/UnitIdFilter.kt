/*
 * Keeps only trackers whose unitId equals the given id, ignoring case.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

class UnitIdFilter(val unitId: String) : (TrackerItem) -> Boolean {
    override operator fun invoke(it: TrackerItem) = it.unitId.equals(unitId, true)
}
