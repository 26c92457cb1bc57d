/*
 * Open login result; token and sid default to empty strings, and user defaults to null.
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName

open class LoginData(
    val token: String = "",
    @SerializedName("sid")
    val sessionId: String = "",
    val user: UserModel? = null
)
