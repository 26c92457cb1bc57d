package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName as c_2
import java.util.ArrayList

/**
 * sensorsTime may be null, but its elements are non-null Booleans.
 */
data class AdditionalInfo(
    @c_2("sensors_time")
    val sensorsTime: ArrayList<Boolean>?
)
