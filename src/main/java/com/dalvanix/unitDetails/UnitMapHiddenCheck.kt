package com.dalvanix.unitDetails

import kotlin.jvm.internal.Lambda

internal class UnitDetailsActivityInitListeners2OnInfoTabClicked1(private val activity: UnitDetailsActivity) : Lambda<Boolean>(1),
    (Int) -> Boolean {
  /**
   * True when there is no map fragment or it is hidden.
   */
  override operator fun invoke(it: Int) = activity.mapFragment == null || !activity.mapFragment!!.isVisible
}
