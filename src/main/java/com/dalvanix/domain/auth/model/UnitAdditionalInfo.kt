/*
 * Wraps AdditionalInfo, which Gson reads from the "unit_additional_info" key.
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName

data class UnitAdditionalInfo(
    @SerializedName("unit_additional_info")
    val unitAdditionalInfo: AdditionalInfo?
)
