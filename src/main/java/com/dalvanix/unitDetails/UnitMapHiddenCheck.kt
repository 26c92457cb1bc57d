/*
 * Predicate on UnitDetailsActivity whose Int argument is ignored; it reads mapFragment on every
 * call.
 */
package com.dalvanix.unitDetails

import kotlin.jvm.internal.Lambda

internal class UnitMapHiddenCheck(private val activity: UnitDetailsActivity) : Lambda<Boolean>(1),
    (Int) -> Boolean {
  /**
   * True when there is no map fragment or it is hidden.
   */
  override operator fun invoke(it: Int) = activity.mapFragment == null || !activity.mapFragment!!.isVisible
}
