/*
 * Reacts to actions on grouped units by finding trackers through their unit id, ignoring case.
 */
package com.dalvanix.trackers

import app.unit.listener.UnitActionListener
import android.graphics.Bitmap
import com.dalvanix.trackers.model.response.TrackerItem
import io.reactivex.Observable

class GroupedTrackersListener(private val fragment: UnitsFragment) : UnitActionListener {
    override fun onIconSelected(unitId: String?, icon: Bitmap?) {
        // A null unitId is treated as an empty string; each tracker whose id matches is passed to
        // openUnitDetails.
        Observable.fromIterable(fragment.trackers).filter(UnitIdFilter(unitId.orEmpty())).subscribe(OpenUnitDetailsListener(fragment))
    }

    override fun onFavoriteChanged(unitId: String?) {
        // indexOfFirst gives -1 when no tracker matches, and that value reaches toggleFavourite
        // unchanged.
        fragment.toggleFavourite(fragment.trackers.indexOfFirst { it.unitId.equals(unitId, true) })
    }
}
