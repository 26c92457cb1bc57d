package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem
import io.reactivex.Observable

class GroupTrackersFilter(private val fragment: UnitsFragment, private val groupsAfterSearch: LinkedHashMap<String, ArrayList<TrackerItem>>, private val searchText: String) : (String) -> Int {
    // Collects the group's trackers matching the search; the returned value itself is not used.
    override operator fun invoke(it: String) = 1.also { _ ->
        Observable.fromIterable(fragment.groupsMap[it]).filter(TrackerNameSearchFilter(searchText)).toList().blockingGet().also { tmp ->
            if (!tmp.isNullOrEmpty()) {
                // Groups with no match are left out; the cast relies on toList returning an
                // ArrayList.
                groupsAfterSearch[it] = tmp as ArrayList<TrackerItem>
            }
        }
    }
}
