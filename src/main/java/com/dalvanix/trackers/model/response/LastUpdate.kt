/*
 * Holds a unit's latest reported state as Gson reads it from short JSON keys: position, tracker
 * and server timestamps, speed, heading, altitude, ignition and connection codes, per-sensor
 * change times and an open parameter map. Both @Transient flags are skipped by Gson and by Java
 * serialization, so they only hold in-memory marks and come back false after either kind of read.
 */
package com.dalvanix.trackers.model.response

import com.dalvanix.base.model.Address

import com.google.gson.annotations.SerializedName

import java.io.Serializable
import java.util.HashMap

/**
 * Non-null fields default to zero or an empty map; trackerDate, isValidConnection and altitude are
 * nullable but still start at zero, while address and chPrams start as null.
 */
data class LastUpdate(
    @SerializedName("addr")
    var address: Address? = null,
    @SerializedName("dtt")
    var trackerDate: Long? = 0,
    @SerializedName("dts")
    var serverDate: Long = 0,
    @SerializedName("lat")
    var lat: Double = 0.0,
    @SerializedName("lng")
    var lng: Double = 0.0,
    @SerializedName("chPrams")
    var chPrams: HashMap<String, SensorDateTime>? = null,
    @SerializedName("acc")
    var accOn: Int = 0,
    @SerializedName("vCon")
    var isValidConnection: Int? = 0,
    @SerializedName("spd")
    var speed: Int = 0,
    @SerializedName("alt")
    var altitude: Double? = 0.0,
    @SerializedName("ang")
    var angle: Float = 0.0f,
    @SerializedName("prms")
    var parameters: HashMap<String, Any> = HashMap(),
    @Transient
    var isUnitUpdatedLocation: Boolean = false,
    @Transient
    var isTrackerUpdatedLocation: Boolean = false
) : Serializable
