/*
 * Wraps one timestamp, which Gson maps from the JSON key cdt; LastUpdate's chPrams map holds these
 * as its values.
 */
package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class SensorDateTime(
    @SerializedName("cdt")
    val dateTime : Long
) : Serializable
