/*
 * Local checks made before credentials are sent: password length and e-mail shape.
 */
package com.dalvanix.core.utils

import android.util.Patterns

object PasswordValidator {

    /** The server takes passwords of at least six characters. */
    @JvmStatic
    fun isValid(password: String): Boolean = password.length >= 6

    /**
     * Matches against the platform's e-mail pattern; an empty text fails.
     */
    @JvmStatic
    fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email).matches()
}
