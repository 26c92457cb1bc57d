/*
 * Credentials request wrapper; expire defaults to 90000 unless the caller overrides it.
 */
package com.dalvanix.domain.auth.model

data class LoginBody(
    val `data`: Data?
) {
    data class Data(
        val username: String?,
        val password: String?,
        val expire: Int? = 90000
    )
}
