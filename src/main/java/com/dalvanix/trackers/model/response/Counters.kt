package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Both fields default to null, so a missing reading stays distinct from a real zero.
 */
data class Counters(
    @c_2("odometer")
    var odometer: Double? = null,

    @c_2("engine_hours")
    var engineHours: Double? = null
) : Serializable
