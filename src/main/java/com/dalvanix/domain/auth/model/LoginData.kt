package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Open for extension, and every parameter has a default, so no-argument construction works.
 */
open class LoginData(
    val token: String = "",
    @c_2("sid")
    val sessionId: String = "",
    val user: UserModel? = null
)
