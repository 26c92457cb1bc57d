/*
 * Turns each incoming string into a stream of one Int per fragment group key, filtering that
 * group's trackers by the search text along the way.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem
import io.reactivex.Observable
import io.reactivex.ObservableSource

class GroupKeyMapper(private val fragment: UnitsFragment, private val groupsAfterSearch: LinkedHashMap<String, ArrayList<TrackerItem>>, private val searchText: String) : (String) -> ObservableSource<out Int> {
    /**
     * The spread turns the groupKeys array into varargs; the incoming string is unused, and
     * matches land in groupsAfterSearch.
     */
    override operator fun invoke(it: String): ObservableSource<out Int> = Observable.fromArray(*fragment.groupKeys).map(GroupTrackersFilter(fragment, groupsAfterSearch, searchText))
}
