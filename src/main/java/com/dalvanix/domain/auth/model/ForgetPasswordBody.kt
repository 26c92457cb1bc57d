/*
 * Serialized as {"data":{"email":…}} for the forgot-password request.
 */
package com.dalvanix.domain.auth.model

data class ForgetPasswordBody(
    val `data`: Data
) {
    data class Data(
        val email: String
    )
}
