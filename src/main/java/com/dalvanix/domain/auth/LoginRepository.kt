/*
 * Contract for authentication and the locally kept user history. Calls for app settings, login,
 * session login and the password reset steps wrap their answer in Result.
 */
package com.dalvanix.domain.auth

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.local.UserEntity
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.module.remote.base.BaseResponse

/**
 * Everything except logout and isSessionValid suspends and must be called from a coroutine.
 */
interface LoginRepository {
    suspend fun fetchAppSettings(): Result<AppSettingsResponse>
    suspend fun login(body: LoginBody): Result<LoginResponse>
    suspend fun loginBySession(): Result<LoginBySessionResponse>
    /**
     * Nullable, so callers must handle the case where there is no current user.
     */
    suspend fun getCurrentUser(): UserEntity?
    fun logout(): Boolean
    fun isSessionValid(): Boolean
    suspend fun forgetPassword(body: ForgetPasswordBody): Result<BaseResponse>
    suspend fun verifyResetCode(body: VerifyResetCodeBody): Result<BaseResponse>
    suspend fun resetPassword(body: ResetPasswordBody): Result<BaseResponse>
    suspend fun getAllUsers(): List<UserEntity>?
    suspend fun loginBySessionId(token: String): Result<LoginBySessionResponse>
    /**
     * The nullable Boolean means callers must treat null separately from true and false.
     */
    suspend fun deleteUser(user: UserEntity): Boolean?
}
