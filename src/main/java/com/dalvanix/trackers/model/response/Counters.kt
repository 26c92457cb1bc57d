/*
 * Holds odometer and engine-hours readings that Gson maps from the JSON keys odometer and
 * engine_hours; both default to null.
 */
package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Counters(
    @SerializedName("odometer")
    var odometer: Double? = null,

    @SerializedName("engine_hours")
    var engineHours: Double? = null
) : Serializable
