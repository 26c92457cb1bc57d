/*
 * Body of the middle reset step: the code to check and its e-mail.
 */
package com.dalvanix.domain.auth.model

data class VerifyResetCodeBody(
    val `data`: Data
) {
    data class Data(
        val code: String,
        val email: String
    )
}
