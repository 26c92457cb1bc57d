package com.dalvanix.trackers

import listener.TrackerGroupListener
import android.graphics.Bitmap
import com.dalvanix.trackers.model.response.TrackerItem
import io.reactivex.Observable

class GroupedTrackersListener(private val fragment: UnitsFragment) : TrackerGroupListener {
    override fun onRecyclerViewTrackerGroupedClicked(unitId: String, icon: Bitmap) {
        // Opens details for every tracker with this unit id, ignoring case; icon is unused.
        Observable.fromIterable(fragment.trackers).filter(UnitIdFilter(unitId)).subscribe(OpenUnitDetailsListener(fragment))
    }

    override fun onUnitFavouriteToggled(unitId: String) {
        // An unknown unitId passes -1.
        fragment.toggleFavouriteAt(fragment.trackers.indexOfFirst { it.unitId.equals(unitId, true) })
    }
}
