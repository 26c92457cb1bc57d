package com.dalvanix.domain.auth.remote

import com.dalvanix.core.ErrorEntity

/** Logs a thrown failure of a login-family call and maps it. */
fun safeApiCallError(errorMessage: String, exception: Exception): ErrorEntity =
    LoginErrorMapper(exception, errorMessage).map()
