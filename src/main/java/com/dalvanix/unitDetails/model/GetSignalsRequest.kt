/*
 * Request body for fetching a unit's data messages, serialized by Gson with snake_case keys for
 * the annotated fields.
 */
package com.dalvanix.unitDetails.model

import com.google.gson.annotations.SerializedName

/**
 * The limit is sent as a string, not a number; unitId stays null until a caller assigns it.
 */
data class GetSignalsRequest(
    val parameter:String = "raw_data",
    val offset:Int = 0,
    val address:Boolean = true,
    val limit:String = "10000",
    var date: Date = Date(),
    @SerializedName("unit_id")
    var unitId: String? = null,
    @SerializedName("with_extra")
    val extra:Boolean = true,
    @SerializedName("message_type")
    val messageType:String = "data_messages"
)
