/*
 * Keeps a LoginBody and sends it through the data source's login whenever execute is called,
 * returning its Result.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginResponse

class LoginRequest(
    private val impl: LoginRemoteDataSourceImpl,
    private val body: LoginBody
) {
    suspend fun execute(): Result<LoginResponse> =
        impl.login(body)
}
