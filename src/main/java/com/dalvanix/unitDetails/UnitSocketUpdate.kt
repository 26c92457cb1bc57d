/*
 * Applies one socket message, the one given at construction, to the unit shown by
 * UnitDetailsActivity. It copies selected fields into updatedUnit, compares the position before
 * and after, and writes the unit back. Then, from the new lastUpdate, it refreshes the marker
 * model, the info panel, the map marker when auto-refresh is on, and the control panel. All these
 * view refreshes share one try block, so the first failure skips every later one, while the unit
 * data itself stays updated.
 */
package com.dalvanix.unitDetails

import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.MessageUtils
import com.dalvanix.trackers.model.response.TrackerItem
import java.util.Date
import kotlin.jvm.internal.Lambda

internal class UnitSocketUpdate(private val socketMessage: WebSocketsMessage?,private val activity: UnitDetailsActivity) : Lambda<Unit>(1),
    (WebSocketsMessage?) -> Unit {
  override operator fun invoke(p1: WebSocketsMessage?) = applySocketUpdate(p1)

  /**
   * Does nothing when the activity has no trackerItem.
   */
  fun applySocketUpdate(message: WebSocketsMessage?) {
    val item: TrackerItem? = activity.updatedUnit
    if (item != null) {
      // Read before the update so the check below can tell whether the position moved.
      val lat: Double = item.lastUpdate.lat
      val lng: Double = item.lastUpdate.lng
      // Without a socketMessage nothing is copied, so lat and lng match what was read above.
      if (socketMessage != null) {
        // Only connection and location validity, odometer, engine hours, position and address are
        // carried into the update.
        item.updateFromSocket(
          WebSocketsMessage(
            socketMessage.connectionValid,
            socketMessage.locationValid,
            socketMessage.odometer,
            socketMessage.engineHours,
            positionData = socketMessage.positionData,
            address = socketMessage.address
          )
        )
      }
      // Exact double comparison: any coordinate change, however small, counts as a move.
      if (item.lastUpdate.lng == lng && item.lastUpdate.lat == lat) {
        item.lastUpdate.isUnitUpdatedLocation = false
        item.lastUpdate.isTrackerUpdatedLocation = false
      } else {
        item.lastUpdate.isUnitUpdatedLocation = true
        item.lastUpdate.isTrackerUpdatedLocation = true
      }
      activity.updatedUnit = item
      activity.updatedUnit?.lastUpdate?.isUnitUpdatedLocation = true
      activity.updatedUnit?.lastUpdate?.isTrackerUpdatedLocation = true
      // Logged after the update, so the line shows the new speed and coordinates.
      MessageUtils.logMessage(
        "SocketUnit Original " + activity.updatedUnit?.name +
            " speed " +
            activity.updatedUnit?.lastUpdate?.speed +
            " id " +
            activity.updatedUnit?.unitId +
            " lat " +
            activity.updatedUnit?.lastUpdate?.lat +
            " lng " +
            activity.updatedUnit?.lastUpdate?.lng
      )
      // Any exception below is logged, and the remaining updates are skipped for this message.
      try {
        // unitDetailsPresenter must be set; otherwise the !! throws, and the catch skips every
        // view refresh below.
        val markerModel = activity.unitDetailsPresenter!!.buildMarkerInfo(activity.updatedUnit)
        activity.unitsDetailFragment.setUnitModel(markerModel)
        val lastUpdate = activity.updatedUnit?.lastUpdate
        // The info tree is built from the updated unit together with the activity's infoLabels.
        val infoTree = activity.unitDetailsPresenter!!.buildInfoTree(activity.updatedUnit, activity.infoLabels)
        activity.infoFragment.updateInfo(infoTree)
        // Speed is shown only when lastUpdate exists, but the later calls use !! and throw without
        // it.
        if (lastUpdate != null) {
          val speed = lastUpdate.speed
          activity.infoFragment.updateSpeed(speed)
        }
        // A missing or non-Double sat value makes this cast throw, which skips altitude, engine
        // state, server time, address, map and control updates.
        activity.infoFragment.setSatellites((lastUpdate?.parameters?.get("sat") as Double))
        activity.infoFragment.setAltitude(lastUpdate?.altitude!!)
        activity.infoFragment.updateEngineState(lastUpdate!!.speed, lastUpdate!!.accOn)
        // Date takes serverDate as epoch milliseconds.
        activity.infoFragment.updateServerTime(DateTimeUtils.formatDateTime(Date(lastUpdate!!.serverDate)))
        // Arabic address when the app locale is Arabic, English otherwise.
        activity.infoFragment.setAddress(if (LocaleManager.isArabic()) lastUpdate.address?.addressAr else lastUpdate.address?.addressEn)
        // The map marker moves only while auto-refresh is on.
        if (activity.mapFragment != null && activity.isAutoRefresh) {
          // The marker takes the unit's own address rather than the localized one, and true is
          // passed only when accOn is exactly 1. imageType must be non-null or the !! throws.
          activity.mapFragment!!.updateUnit(
            BaseUnit(
              activity.updatedUnit?.name,
              activity.updatedUnit?.unitId,
              lastUpdate!!.lat,
              lastUpdate!!.lng,
              activity.updatedUnit?.address,
              activity.unitIcon,
              activity.imageType!!,
              DateTimeUtils.formatDateTime(Date(lastUpdate!!.serverDate)),
              lastUpdate!!.speed,
              lastUpdate!!.angle,
              lastUpdate!!.accOn == 1
            )
          )
        }
        // The control panel gets the same speed, formatted server time and engine state as the
        // info panel.
        if (activity.controlFragment != null) {
          activity.controlFragment.updateSpeed(lastUpdate!!.speed)
          activity.controlFragment.updateServerTime(DateTimeUtils.formatDateTime(Date(lastUpdate!!.serverDate)))
          activity.controlFragment.updateEngineState(lastUpdate!!.speed, lastUpdate!!.accOn)
        }
      } catch (e: Exception) {
        // Only this message's view refresh is lost; the unit's fields were already updated above.
        MessageUtils.logException(e)
      }
    }
  }
}
