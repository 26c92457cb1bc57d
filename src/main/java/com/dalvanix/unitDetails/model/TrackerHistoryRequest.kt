/*
 * Request body pairing a unit and a Date range with line styling, serialized by Gson.
 */
package com.dalvanix.unitDetails.model

import com.google.gson.annotations.SerializedName

/**
 * Colour and line size are strings, and each instance built with defaults gets its own new Date.
 */
data class TrackerHistoryRequest(var color: String = "000000",
    @SerializedName("color_type")
                                 var colorType: String = "single",
    @SerializedName("line_size")
                                 var lineSize: String = "3",
    @SerializedName("unit_id")
                                 var unitId: String? = null,
    @SerializedName("date")
                                 var date: Date = Date()) {
}
