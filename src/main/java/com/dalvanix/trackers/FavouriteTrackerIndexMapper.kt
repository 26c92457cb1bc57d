/*
 * Maps a tracker to its position in the favourites list by equals, giving -1 when it is absent.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

class FavouriteTrackerIndexMapper(private val favTrackers: ArrayList<TrackerItem>?) : (TrackerItem) -> Int {
    override operator fun invoke(it: TrackerItem) = favTrackers!!.indexOf(it)
}
