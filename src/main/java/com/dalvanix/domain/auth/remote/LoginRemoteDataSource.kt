/*
 * Mirrors LoginApiHandler's operations, but each call suspends and yields a Result instead of a
 * raw response. The Result holds either the parsed answer on success or an ErrorEntity describing
 * the failure, so callers branch without touching HTTP details.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.module.remote.base.BaseResponse

interface LoginRemoteDataSource {
    suspend fun appSettings(): Result<AppSettingsResponse>
    suspend fun login(body: LoginBody): Result<LoginResponse>
    suspend fun forgetPassword(body: ForgetPasswordBody): Result<BaseResponse>
    suspend fun loginByToken(token: String): Result<LoginBySessionResponse>
    suspend fun resetPassword(body: ResetPasswordBody): Result<BaseResponse>
    suspend fun verifyResetCode(body: VerifyResetCodeBody): Result<BaseResponse>
}
