/*
 * Tells DiffUtil how to match tracker items across list updates. Identity is the unit id, and
 * contents are compared field by field, so only changed cards are rebound.
 */
package com.dalvanix.main.ui.dashboard

import androidx.recyclerview.widget.DiffUtil
import com.dalvanix.trackers.model.response.TrackerItem

class TrackerDiffCallback : DiffUtil.ItemCallback<TrackerItem>() {

    override fun areItemsTheSame(oldItem: TrackerItem, newItem: TrackerItem): Boolean {
        // Two items with the same unitId count as one card that changed or moved, not as a removal
        // plus an insertion.
        return oldItem.unitId == newItem.unitId
    }

    /**
     * Compares only the fields the card shows.
     */
    override fun areContentsTheSame(oldItem: TrackerItem, newItem: TrackerItem): Boolean {
        return oldItem.unitId == newItem.unitId &&
            oldItem.name == newItem.name &&
            oldItem.lastUpdate.speed == newItem.lastUpdate.speed &&
            oldItem.lastUpdate.serverDate == newItem.lastUpdate.serverDate &&
            oldItem.lastUpdate.accOn == newItem.lastUpdate.accOn &&
            oldItem.iconUrl == newItem.iconUrl
    }
}
