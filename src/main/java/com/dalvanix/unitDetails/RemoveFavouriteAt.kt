/*
 * Function object that deletes the element at a given index from the list passed to its
 * constructor. The caller's list is changed in place, and every later item shifts down by one.
 */
package com.dalvanix.unitDetails

import com.dalvanix.trackers.model.response.TrackerItem
import kotlin.jvm.internal.Lambda

internal class RemoveFavouriteAt(private val favTrackers: ArrayList<TrackerItem>) : Lambda<Unit>(1),
    (Int) -> Unit {
  override operator fun invoke(p1: Int) = removeTrackerAt(p1)

  fun removeTrackerAt(integer: Int) {
    // removeAt throws IndexOutOfBoundsException for an index outside the list, including -1.
    favTrackers.removeAt(integer)
  }
}
