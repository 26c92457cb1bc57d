/*
 * Describes a user as Gson parses it from JSON, with @SerializedName mapping keys such as "_id"
 * and "last_login_date" onto these properties.
 */
package com.dalvanix.domain.auth.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
open class UserModel(
    @SerializedName(value = "_id")
    val id: String,
    val username: String,
    val email: String,
    @SerializedName(value = "timezone")
    val timezone: String?,
    @SerializedName(value = "user_settings")
    val userSettings: UnitAdditionalInfo?,
    @SerializedName(value = "imgUrl")
    val imageUrl: String,
    @SerializedName(value = "last_login_date")
    val lastLoginDate: Long = 0
)
