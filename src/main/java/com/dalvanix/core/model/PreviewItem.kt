/*
 * Turns a raw preview entry into display models: a drive, a stop or an event. Millisecond
 * timestamps, second durations and metre lengths become texts through DateTimeUtils and string
 * resources.
 */
package com.dalvanix.core.model

import android.content.Context
import com.dalvanix.R
import com.dalvanix.core.utils.DateTimeUtils
import java.util.Date

/**
 * One entry of a history day's preview: a drive, stop, parking, event, start or end, with its
 * times (ms), duration (s) and route length (m).
 */
class PreviewItem(
    var type: String? = null,
    var startDate: Long = 0,
    var endDate: Long = 0,
    var duration: Long? = null,
    var routeLength: Double = 0.0,
    var startLat: Double = 0.0,
    var startLng: Double = 0.0,
    var avgSpeed: Double = 0.0,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var address: String? = null,
    var desc: String? = null
) {
    val name: String?
        get() = desc

    fun getBaseDrive(context: Context): BaseRoute {
        val route = BaseRoute()
        route.time = DateTimeUtils.formatDateTime(Date(startDate))
        route.endTime = DateTimeUtils.formatDateTime(Date(endDate))
        // Converts metres to kilometres at one decimal in the default locale: 12345.0 m gives
        // "12.3" followed by the localized km text.
        route.distance = String.format("%.1f %s", routeLength / 1000.0, context.getString(R.string.km))
        // A missing duration is formatted as zero.
        route.duration = DateTimeUtils.formatElapsedTime(context, duration ?: 0)
        // Truncates rather than rounds, so 47.9 becomes "47 km/h". The unit text here is fixed,
        // unlike the distance's.
        route.avgSpeed = "${avgSpeed.toInt()} km/h"
        route.startLat = startLat
        route.startLng = startLng
        route.lat = lat
        route.lng = lng
        route.address = address
        return route
    }

    fun getBaseStop(context: Context, isParking: Boolean): BaseStop {
        // Start and end become clock times; the stop's time field is then set to the full start
        // date-time.
        val stop = BaseStop(
            type, lat, lng, address,
            DateTimeUtils.formatTime(false, Date(startDate)), DateTimeUtils.formatTime(false, Date(endDate)), isParking
        )
        stop.time = DateTimeUtils.formatDateTime(Date(startDate))
        stop.duration = DateTimeUtils.formatElapsedTime(context, duration ?: 0)
        // Both duration fields receive the same text.
        stop.durationMinimize = stop.duration
        return stop
    }

    /**
     * Id, unit name and icon stay null and the event starts unread. Only the description, time,
     * address and position come from the entry.
     */
    fun getBaseEvent(context: Context): BaseEvent =
        BaseEvent(null, null, desc, DateTimeUtils.formatDateTime(Date(startDate)), null, address, lat, lng, false)
}
