/*
 * Applies one socket update, looked up by unit id, to the matching tracker and flags whether that
 * update changed its position.
 */
package com.dalvanix.trackers

import com.dalvanix.base.model.WebSocketData
import com.dalvanix.trackers.model.response.TrackerItem

class UpdateTrackerFromSocket(val webSocketData: WebSocketData, private val fragment: UnitsFragment) : (String) -> Unit {
    override operator fun invoke(it: String) {
        updateTrackerFromSocket(it)
    }

    fun updateTrackerFromSocket(it: String) {
        // A missing entry yields null, so the tracker keeps its data and both flags end up false.
        val tmpSocket = webSocketData.data!![it]
        // Ids with no tracker in trackersMap are skipped.
        fragment.trackersMap[it]?.run {
            // The old position is saved before updating so it can be compared; for example, same
            // lat but a new lng sets both flags to true.
            val lat = lastUpdate.lat
            val lng = lastUpdate.lng
            tmpSocket?.run {
                updateFromSocket(this)
            }
            // Mark whether this update moved the unit.
            if (lastUpdate.lng == lng
                    && lastUpdate.lat == lat) {
                lastUpdate.isUnitUpdatedLocation = false
                lastUpdate.isTrackerUpdatedLocation = false
            } else {
                lastUpdate.isUnitUpdatedLocation = true
                lastUpdate.isTrackerUpdatedLocation = true
            }
        }
    }
}
