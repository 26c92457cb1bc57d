/*
 * Models one tracked unit as parsed by Gson from the units response, and keeps its latest position
 * current from web-socket messages. The companion helpers choose a map icon from the settings and
 * the unit's speed, store a per-unit hidden flag as JSON in the default shared preferences, and
 * build a share message. Identity is the unitId alone, so two items with the same id but different
 * positions compare equal.
 */
package com.dalvanix.trackers.model.response

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.preference.PreferenceManager
import com.dalvanix.R
import com.dalvanix.base.model.WebSocketsMessage
import com.dalvanix.core.model.Cctv
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.Settings
import com.dalvanix.core.utils.ShareUtils
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.module.unitdetails.ui.models.Command
import com.dalvanix.report.model.ReportFilter
import com.google.gson.Gson
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.reflect.TypeToken
import com.google.gson.annotations.SerializedName
import java.io.Serializable
import java.util.Date
import java.util.TreeMap
import kotlin.jvm.Transient

/**
 * downloadedIcon is transient, so neither Gson nor Java serialization carries it, and it must be
 * set again after an item is parsed or deserialized.
 */
data class TrackerItem(
    @field:SerializedName("driver")
    val driver: Driver? = null,

    @field:SerializedName("counters")
    val counters: Counters? = null,

    @field:SerializedName("icon")
    val icon: String? = null,

    @field:SerializedName("sim_number")
    val simNumber: String? = null,

    @field:SerializedName("last_update")
    val lastUpdate: LastUpdate = LastUpdate(),

    @field:SerializedName("_id")
    val unitId: String = "",

    @field:SerializedName("iconUrl")
    val iconUrl: String = "",

    @field:SerializedName("device")
    val device: String? = null,

    @field:SerializedName("groupsList")
    val groups: List<GroupItem>? = null,

    @field:SerializedName("sensors")
    val sensors: List<SensorsItem>? = null,

    @field:SerializedName(value = "commands")
    val commands: ArrayList<Command>? = null,

    @field:SerializedName(value = "hasCCTV")
    val hasCCTV: Boolean = false,

    @field:SerializedName(value = "cctv")
    val cctv: Cctv? = null,

    @field:SerializedName(value = "imei")
    var imei: String? = null,

    @Transient
    var downloadedIcon: Bitmap? = null,

    var isUnitUpdatedLocation: Boolean? = false,

    var isHidden: Boolean = false,

    var isFavorite: Boolean = false
) : ReportFilter(), Serializable {


    val address: String
        get() {
            // Returns an empty string when the last update has no address; otherwise it returns
            // the Arabic text in an Arabic locale and the English text in every other locale.
            return if (lastUpdate.address != null) {
                if (LocaleManager.isArabic())
                    lastUpdate.address!!.addressAr
                else
                    lastUpdate.address!!.addressEn
            } else
                ""
        }

    override fun equals(other: Any?): Boolean {
        return if (other is TrackerItem) {
            unitId == other.unitId
        } else false
    }

    companion object Utils {
        /**
         * In arrow mode, a speed above zero gives the green arrow and zero or below gives the red
         * one, loaded anew on each call. Any other mapIcon value returns the downloaded icon,
         * which is null until set.
         */
        fun getTrackerIcon(context: Context, tracker: TrackerItem): Bitmap? {
            return if (Settings.loadSettings(context).mapIcon == "arrow") {
                if (tracker.lastUpdate.speed > 0) {
                    BitmapUtils.getBitmap(context, R.drawable.rotating_arrow_green)
                } else {
                    BitmapUtils.getBitmap(context, R.drawable.rotating_arrow_red)
                }
            } else {
                tracker.downloadedIcon
            }
        }

        fun loadTrackersVisibility(context: Context): TreeMap<String, Boolean> {
            // Reads the JSON written by saveTrackersVisibility. A missing key falls back to the
            // empty default and yields an empty map.
            val data = PreferenceManager.getDefaultSharedPreferences(context)
                .getString("trackers", "")
            return if (data!!.isEmpty())
                TreeMap()
            else
                Gson().fromJson(data, object : TypeToken<TreeMap<String, Boolean>>() {}.type)
        }

        fun saveTrackersVisibility(context: Context, trackers: List<TrackerItem>) {
            val visibilities = TreeMap<String, Boolean>()
            for (tracker in trackers)
                // Each value is the unit's hidden flag keyed by unitId; if two items share an id,
                // the later one wins.
                visibilities[tracker.unitId] = tracker.isHidden
            val pref = PreferenceManager.getDefaultSharedPreferences(context)
            // Replaces the whole stored map, so units absent from this list lose their entries;
            // apply writes asynchronously.
            pref.edit().putString(
                "trackers",
                Gson().toJson(visibilities)
            )
                .apply()
        }

        fun shareTracker(activity: Activity, tracker: TrackerItem) {
            // Uses the moving template when speed is above zero, else the stopped one; both use
            // the English address and the formatted server date.
            var message = if (tracker.lastUpdate.speed > 0) {
                String.format(
                    activity.getString(R.string.share_msg_moving_unit),
                    tracker.name,
                    "" + tracker.lastUpdate.speed,
                    tracker.lastUpdate.address?.addressEn, DateTimeUtils.formatDateTime(Date(tracker.lastUpdate.serverDate))
                )
            } else {
                String.format(
                    activity.getString(R.string.share_msg_stopped_unit),
                    tracker.name,
                    tracker.lastUpdate.address?.addressEn,
                    DateTimeUtils.formatDateTime(Date(tracker.lastUpdate.serverDate))
                )
            }
            // Appends a map query of the form lat,lng, e.g. 24.7,46.6.
            message += "\nhttps://maps.google.com/maps?q=" + tracker.lastUpdate.lat + "," + tracker.lastUpdate.lng
            ShareUtils.share(activity, tracker.name,message)
        }

        /**
         * Makes the same choice as the context overload, but takes loaded settings and both
         * arrows, so callers drawing many units avoid reading settings and decoding bitmaps for
         * each one.
         */
        fun getTrackerIcon(settings: Settings, tracker: TrackerItem, greenArrow: Bitmap, redArrow: Bitmap): Bitmap? {
            return if (settings.mapIcon == "arrow") {
                if (tracker.lastUpdate.speed > 0) {
                    greenArrow
                } else {
                    redArrow
                }
            } else {
                tracker.downloadedIcon
            }
        }
    }

    /**
     * From unitId alone, as equals.
     */
    override fun hashCode(): Int {
        return unitId.hashCode()
    }

    /**
     * A null message changes nothing. Otherwise counters must be non-null or the !! throws;
     * connection state, counters and address are set even when the position array is too short.
     */
    fun updateFromSocket(message: WebSocketsMessage?) {
        if (message != null) {
            lastUpdate.isValidConnection =  message.connectionValid
            counters!!.engineHours = message.engineHours
            counters.odometer = message.odometer
            // positional data: server date, tracker date, lat, lng, altitude, angle, speed, parameters, acc state
            val positionData: List<Any?>? = message.positionData
            // Indices 0 to 7 must all be present; accOn at index 8 is optional.
            if (positionData != null && !positionData.isEmpty() && positionData.size >= 8) {
                // Each entry is stringified and parsed as a double, so 42 and 42.9 both parse;
                // dates and speed are then truncated, e.g. 42.9 gives speed 42.
                lastUpdate.serverDate = StringUtils.parseDoubleSafe(
                    positionData[0].toString()
                ).toLong()
                lastUpdate.trackerDate = StringUtils.parseDoubleSafe(
                    positionData[1].toString()
                ).toLong()
                lastUpdate.lat = StringUtils.parseDoubleSafe(positionData[2].toString())
                lastUpdate.lng = StringUtils.parseDoubleSafe(positionData[3].toString())
                lastUpdate.altitude = StringUtils.parseDoubleSafe(
                    positionData[4].toString()
                )
                lastUpdate.angle = StringUtils.parseFloatSafe(positionData[5].toString())
                lastUpdate.speed = StringUtils.parseDoubleSafe(positionData[6].toString()).toInt()
                if (positionData.size > 8) {
                    lastUpdate.accOn = StringUtils.parseDoubleSafe(positionData[8].toString()).toInt()
                }

                // copy the Gson LinkedTreeMap into a HashMap
                val map = positionData[7] as LinkedTreeMap<String, Any>
                lastUpdate.parameters = HashMap(map)
            }
            lastUpdate.address = message.address
        }
    }
}
