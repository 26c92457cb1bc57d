/*
 * Holds user preferences for the dashboard, notifications, map and markers as mutable fields with
 * defaults. loadSettings returns the copy stored by ObjectStore, or a new object with defaults
 * when read() yields null. save writes a whole object back. @Keep stops R8 from removing or
 * renaming the class.
 */
package com.dalvanix.core.utils

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import com.google.android.gms.maps.model.CameraPosition
import storage.ObjectStore

@Keep
class Settings {
    var dashboardRequestTimer: Int = 5

    var isShowNotifications: Boolean = true

    var isUnitGroups: Boolean = false

    var isUnitNames: Boolean = true

    var mapStyle: Int = 1

    var markerSpeed: Int = 2

    var isUpdateMarkers: Boolean = false

    var isShowOverSpeedNotifications: Boolean = true

    var isShowZoneInNotifications: Boolean = false

    var isShowZoneOutNotifications: Boolean = true

    var isNearByLocation: Boolean = true

    var isMapClustering: Boolean = true

    var nearByKm: Int = 5

    var notificationScreenLocation: Int = 0

    var isRememberMapPosition: Boolean = false

    /**
     * This stays null until a camera position is assigned and saved.
     */
    var lastMapPosition: CameraPosition? = null

    var mapIcon = "arrow"

    var minStopDurationPosition = 0

    companion object {

        @JvmStatic
        fun loadSettings(context: Context?): Settings {
            // Changes to the returned object are in memory only until save is called with it.
            return ObjectStore(
                context, Settings::class.java
            ).read() ?: Settings()
        }

        fun save(activity: Activity?, settings: Settings) {
            // The object is passed whole to ObjectStore.write, so it should carry every field, not
            // just the changed ones.
            ObjectStore(activity, Settings::class.java).write(settings)
        }
    }
}
