/*
 * Request wrapper that nests Data under "data"; the app field defaults to a fixed package string.
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName

data class AppSettingsBody(
    @SerializedName("data")
    val `data`: Data
) {
    data class Data(
        @SerializedName("app")
        val app: String = "com.dalvanix.avl"
    )
}
