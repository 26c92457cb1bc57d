/*
 * Carries a driver's id and name, which Gson maps from the JSON keys _id and name; both default to
 * null.
 */
package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class Driver(
    @SerializedName("_id")
    var driverId: String? = null,

    @SerializedName("name")
    var driverName: String? = null
) : Serializable
