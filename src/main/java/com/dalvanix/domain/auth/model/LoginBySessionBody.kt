package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * data defaults to null, so a body can be built without a session id.
 */
data class LoginBySessionBody(
    val `data`: Data? = null
) {
    data class Data(
        @c_2("sid")
        val sessionId: String
    )
}
