/*
 * Holds the nullable boolean list that Gson maps from the "sensors_time" key.
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class AdditionalInfo(
    @SerializedName("sensors_time")
    val sensorsTime: ArrayList<Boolean>?
)
