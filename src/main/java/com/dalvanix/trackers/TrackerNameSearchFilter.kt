/*
 * Same test as TrackerNameFilter: the lowercased name must contain searchText, which is not
 * lowercased here.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem
import java.util.Locale

class TrackerNameSearchFilter(private val searchText: String) : (TrackerItem) -> Boolean {
    override operator fun invoke(it: TrackerItem) = it.name?.lowercase(Locale.getDefault())?.contains(searchText) == true
}
