/*
 * Sets isFavorite on a tracker when the favourites list contains it by equals; a null or empty
 * list leaves it untouched, and the flag is never set back to false.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

class MarkFavouriteTrackers(private val favoriteUnits: ArrayList<TrackerItem>?) : (TrackerItem) -> Unit {
    override operator fun invoke(it: TrackerItem) {
        markFavourite(it)
    }

    fun markFavourite(it: TrackerItem) {
        if (!favoriteUnits.isNullOrEmpty()) {
            if (favoriteUnits.contains(it))
                it.isFavorite = true
        }
    }
}
