/*
 * Pairs each login failure case with the error string it stands for.
 */
package com.dalvanix.domain.auth.model

enum class LoginErrorCode(val error: String) {
    InvalidSession("invalid_session"),
    InvalidCredentials("invalid_credentials"),
    InvalidUser("account_not_active");
}
