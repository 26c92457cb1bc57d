package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName as c_2

import java.io.Serializable

/**
 * dateTime has no default, so every instance needs an explicit value.
 */
class SensorDateTime(
    @c_2("cdt")
    val dateTime : Long
) : Serializable
