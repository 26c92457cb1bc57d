/*
 * Binds a token to the data source's loginByToken; every execute repeats that call with it.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.LoginBySessionResponse

class LoginByTokenRequest(
    private val impl: LoginRemoteDataSourceImpl,
    private val token: String
) {
    suspend fun execute(): Result<LoginBySessionResponse> =
        impl.loginByToken(token)
}
