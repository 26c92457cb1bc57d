/*
 * Describes a JSON message for Gson, which reads and writes each annotated property under its
 * short key, such as "o" for odometer, and the last four properties under their own names.
 */
package com.dalvanix.base.model

import com.google.gson.annotations.SerializedName

data class WebSocketsMessage(
    @SerializedName("cv")
    var connectionValid: Int = 0,
    @SerializedName("lv")
    var locationValid: Int = 0,
    @SerializedName("o")
    var odometer: Double = 0.0,
    @SerializedName("eh")
    var engineHours: Double = 0.0,
    @SerializedName("e")
    var signal: String? = null,
    @SerializedName("d")
    var positionData: List<Any>? = null,
    @SerializedName("addr")
    var address: Address? = null,
    @SerializedName("id")
    var id: String? = null,
    val isV: Boolean = true,
    val isF: Boolean = false,
    val isS: Boolean = false,
    val l: List<String>? = null
) {
    /**
     * Leaves signal and id null, and the last four properties at their defaults: isV true, isF and
     * isS false, l null.
     */
    constructor(
        connectionValid: Int, locationValid: Int, odometer: Double, engineHours: Double,
        positionData: List<Any>, address: Address?
    ) : this(
        connectionValid,
        locationValid,
        odometer,
        engineHours,
        null,
        positionData,
        address,
        null
    )
}
