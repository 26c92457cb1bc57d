/*
 * Request wrapper for a device token; the operating system defaults to "Android" under
 * "operating_system".
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName

data class DeviceBody(
    val `data`: Data?
) {
    data class Data(
        val token: String?,
        @SerializedName("operating_system")
        val operatingSystem: String = "Android"
    )
}
