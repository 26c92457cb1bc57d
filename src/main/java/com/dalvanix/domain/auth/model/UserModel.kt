package com.dalvanix.domain.auth.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as c_2

/**
 * The constructor sets lastLoginDate to 0 when the caller leaves it out.
 */
@Keep
open class UserModel(
    @c_2(value = "_id")
    val id: String,
    val username: String,
    val email: String,
    @c_2(value = "timezone")
    val timezone: String?,
    @c_2(value = "user_settings")
    val userSettings: UnitAdditionalInfo?,
    @c_2(value = "imgUrl")
    val imageUrl: String,
    @c_2(value = "last_login_date")
    val lastLoginDate: Long = 0
)
