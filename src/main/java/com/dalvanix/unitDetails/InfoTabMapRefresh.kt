/*
 * Callback on UnitDetailsActivity whose Int argument is ignored. It puts the map fragment into
 * mode 1, which clears the history drawings, and then refreshes the info from the last update when
 * the position is nonzero.
 */
package com.dalvanix.unitDetails

import kotlin.jvm.internal.Lambda

internal class InfoTabMapRefresh(private val activity: UnitDetailsActivity) : Lambda<Unit>(1),
    (Int?) -> Unit {
  override operator fun invoke(p1: Int?) = onInfoTabSelected(p1)

  fun onInfoTabSelected(integer: Int?) {
    activity.mapFragment!!.setMode(1)
    // A null trackerItem or lastUpdate compares unequal to 0.0, so that case also refreshes.
    if (activity.updatedUnit?.lastUpdate?.lat != 0.0 && activity.updatedUnit?.lastUpdate?.lng != 0.0) {
      activity.updateInfoFromLastUpdate()
    }
  }
}
