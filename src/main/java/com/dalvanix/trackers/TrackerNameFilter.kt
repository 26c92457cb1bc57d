/*
 * Keeps trackers whose lowercased name contains searchText; null names never match, and searchText
 * should already be lowercase.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem
import java.util.Locale

class TrackerNameFilter(private val searchText: String) : (TrackerItem) -> Boolean {
    override operator fun invoke(it: TrackerItem) = it.name?.lowercase(Locale.getDefault())?.contains(searchText) == true
}
