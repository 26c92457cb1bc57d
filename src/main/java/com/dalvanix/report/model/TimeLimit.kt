/*
 * Pairs a Time window with an optional weekdays list read from JSON weekdays.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

data class TimeLimit(
        val time: Time,
        @SerializedName("weekdays")
        val weekDays: List<String>?
)
