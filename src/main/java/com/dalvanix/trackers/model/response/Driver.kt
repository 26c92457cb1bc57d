package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * Both fields are nullable with null defaults, so a partially filled driver is allowed.
 */
data class Driver(
    @c_2("_id")
    var driverId: String? = null,

    @c_2("name")
    var driverName: String? = null
) : Serializable
