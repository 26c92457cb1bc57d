/*
 * Function object returning the element count of a tracker ArrayList, and 0 when the list is
 * empty.
 */
package com.dalvanix.trackers

import com.dalvanix.trackers.model.response.TrackerItem

internal object TrackerListSizeFunction : (ArrayList<TrackerItem>) -> Int {
    override fun invoke(trackerList: ArrayList<TrackerItem>): Int {
        return trackerList.size
    }
}
