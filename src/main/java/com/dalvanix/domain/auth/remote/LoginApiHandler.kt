/*
 * Retrofit coroutine endpoints for sign-in and password recovery. Each returns the whole Response,
 * so HTTP error statuses come back as values while network failures throw. Recovery runs
 * forgetPassword, then verifyResetCode, then resetPassword, and each step repeats the e-mail.
 */
package com.dalvanix.domain.auth.remote

import com.dalvanix.domain.auth.model.AppSettingsBody
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.module.remote.base.BaseResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * Login-family calls on https://api.example (built by ApiClient, which adds the Bearer and
 * Content-Type headers). Bodies go as JSON; every answer carries status_code.
 */
interface LoginApiHandler {

    @POST("/apps/settings")
    suspend fun appSettings(@Body body: AppSettingsBody): Response<AppSettingsResponse>

    /**
     * Each caller supplies the User-Agent per call instead of it being fixed here.
     */
    @POST("/users/login")
    suspend fun login(
        @Header("User-Agent") userAgent: String,
        @Body body: LoginBody
    ): Response<LoginResponse>

    /** The token to log in with goes in the query, since it may differ from the stored one. */
    @GET("/users/loginByToken")
    suspend fun loginByToken(@Query("token") token: String): Response<LoginBySessionResponse>

    /**
     * Recovery steps return only the shared base response, with no payload.
     */
    @POST("/users/forgetPassword")
    suspend fun forgetPassword(@Body body: ForgetPasswordBody): Response<BaseResponse>

    @POST("/users/verifyResetCode")
    suspend fun verifyResetCode(@Body body: VerifyResetCodeBody): Response<BaseResponse>

    /**
     * Sends the same code checked by verifyResetCode together with the new password.
     */
    @POST("/users/resetPassword")
    suspend fun resetPassword(@Body body: ResetPasswordBody): Response<BaseResponse>
}
