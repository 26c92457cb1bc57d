/*
 * Callable reference to ArrayList.indexOf, bound to the receiver given at construction. Each call
 * searches that list as it stands at call time, so items added or removed since construction are
 * taken into account.
 */
package com.dalvanix.unitDetails

import com.dalvanix.trackers.model.response.TrackerItem
import java.util.ArrayList
import kotlin.jvm.internal.FunctionReferenceImpl

internal class FavouriteIndexOf(receiver: Any?) : FunctionReferenceImpl(
  1,
  receiver,
  ArrayList::class.java,
  "indexOf",
  "indexOf(Ljava/lang/Object;)I",
  0
), (TrackerItem) -> Any? {
  /**
   * Returns the item's position in the receiver list by equals(), or -1 when the list does not
   * contain it.
   */
  override operator fun invoke(p0: TrackerItem): Int = (receiver as ArrayList<TrackerItem>).indexOf(p0)
}
