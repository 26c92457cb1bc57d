/*
 * Body of the final reset step: the code, the new password and the e-mail.
 */
package com.dalvanix.domain.auth.model

data class ResetPasswordBody(
    val `data`: Data
) {
    data class Data(
        val code: String,
        val password: String,
        val email: String
    )
}
