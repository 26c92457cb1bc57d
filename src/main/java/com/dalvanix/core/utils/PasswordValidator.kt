package com.dalvanix.core.utils

import android.util.Patterns

/**
 * Field checks of the forgot-password and new-password forms.
 */
object PasswordValidator {

    /**
     * At least 6 characters with at least one letter and one digit, and no spaces.
     */
    fun isValid(password: String): Boolean =
        password.length >= 6 && password.any { it.isLetter() } && password.any { it.isDigit() } &&
            password.none { it.isWhitespace() }

    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
