package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Single nullable field, so a response without the info yields null here.
 */
data class UnitAdditionalInfo(
    @c_2("unit_additional_info")
    val unitAdditionalInfo: AdditionalInfo?
)
