package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName as c_2

data class AppSettingsBody(
    @c_2("data")
    val `data`: Data
) {
    data class Data(
        @c_2("app")
        val app: String = "com.dalvanix.avl"
    )
}
