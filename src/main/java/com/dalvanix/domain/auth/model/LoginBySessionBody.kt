/*
 * Session login request; Gson writes sessionId under the JSON key "sid".
 */
package com.dalvanix.domain.auth.model

import com.google.gson.annotations.SerializedName

data class LoginBySessionBody(
    val `data`: Data? = null
) {
    data class Data(
        @SerializedName("sid")
        val sessionId: String
    )
}
