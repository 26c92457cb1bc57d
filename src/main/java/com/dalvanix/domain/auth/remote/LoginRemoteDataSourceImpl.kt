/*
 * Turns the sign-in, token login, app settings and password-recovery calls made through a
 * LoginApiHandler into Result values. Each public method runs its private request helper on
 * Dispatchers.IO. The helper checks the HTTP reply, then maps the statusCode inside the response
 * body to Success, UnAuthorized, ValidationError or ServiceUnavailable. Any exception thrown on
 * the way is caught by the public method, handed to safeApiCallError on the main dispatcher, and
 * turned into ServiceUnavailable wrapping an IOException with a per-call message. The class keeps
 * no state of its own besides the injected apiHandler.
 */
package com.dalvanix.domain.auth.remote

import android.os.Build
import app.data.ApplicationHolder
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.domain.R
import com.dalvanix.domain.auth.model.AppSettingsBody
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.ForgetPasswordBody
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.LoginResponse
import com.dalvanix.domain.auth.model.ResetPasswordBody
import com.dalvanix.domain.auth.model.VerifyResetCodeBody
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.module.remote.base.UnAuthorizedException
import com.dalvanix.module.remote.base.ValidationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException
import java.io.IOException
import java.net.HttpURLConnection
import java.util.Locale

/**
 * The handler defaults to loginApi but can be replaced by any LoginApiHandler passed to the
 * constructor; all six requests go through this one instance.
 */
class LoginRemoteDataSourceImpl(
    private val apiHandler: LoginApiHandler = loginApi
) : LoginRemoteDataSource {

    /**
     * Returns the Result built by appSettingsRequest unchanged, including the Error cases it
     * creates itself; only a thrown exception reaches the catch block.
     */
    override suspend fun appSettings(): Result<AppSettingsResponse> {
        val errorMsg = "Can't get app settings"
        return try {
            withContext(Dispatchers.IO) { appSettingsRequest() }
        } catch (exception: Exception) {
            // safeApiCallError receives the message and the original exception on the main
            // dispatcher; its result is not used, and the Error below is returned in every case.
            withContext(Dispatchers.Main) {
                safeApiCallError(errorMsg, exception)
            }
            // The original exception is kept as the cause, e.g. an exception thrown by the handler
            // ends up as IOException("Can't get app settings") with that exception as its cause,
            // and it is always classed as ServiceUnavailable, never UnAuthorized.
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * Same pattern as appSettings; an exception raised while building the user agent inside
     * requestLogin is caught here too, because it runs inside the same withContext block.
     */
    override suspend fun login(body: LoginBody): Result<LoginResponse> {
        val errorMsg = "Can't request Login"
        return try {
            withContext(Dispatchers.IO) { requestLogin(body) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { safeApiCallError(errorMsg, exception) }
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * Same wrapping as appSettings; the helper can also return ValidationError when the body
     * status is 404 or 405.
     */
    override suspend fun forgetPassword(body: ForgetPasswordBody): Result<BaseResponse> {
        val errorMsg = "Can't request forget password"
        return try {
            withContext(Dispatchers.IO) { forgetPasswordRequest(body) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { safeApiCallError(errorMsg, exception) }
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * The token is passed on without any check, so an empty string is still sent to the handler.
     */
    override suspend fun loginByToken(token: String): Result<LoginBySessionResponse> {
        val errorMsg = "Can't request Login By Token"
        return try {
            withContext(Dispatchers.IO) { loginByTokenRequest(token) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { safeApiCallError(errorMsg, exception) }
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * Same wrapping as forgetPassword, including the ValidationError case for body status 404 or
     * 405.
     */
    override suspend fun resetPassword(body: ResetPasswordBody): Result<BaseResponse> {
        val errorMsg = "Can't request reset password"
        return try {
            withContext(Dispatchers.IO) { resetPasswordRequest(body) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { safeApiCallError(errorMsg, exception) }
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * Same wrapping as forgetPassword, including the ValidationError case for body status 404 or
     * 405.
     */
    override suspend fun verifyResetCode(body: VerifyResetCodeBody): Result<BaseResponse> {
        val errorMsg = "Can't request verify reset code"
        return try {
            withContext(Dispatchers.IO) { verifyResetCodeRequest(body) }
        } catch (exception: Exception) {
            withContext(Dispatchers.Main) { safeApiCallError(errorMsg, exception) }
            Result.Error(
                ErrorEntity.ServiceUnavailable(exception = IOException(errorMsg, exception))
            )
        }
    }

    /**
     * Takes no input, so every call sends an AppSettingsBody built from a default Data().
     */
    private suspend fun appSettingsRequest(): Result<AppSettingsResponse> {
        val response = apiHandler.appSettings(AppSettingsBody(AppSettingsBody.Data()))
        // Two checks guard the mapping: the HTTP status must be 2xx and the body must be non-null.
        // The return inside let leaves the whole function, so only a failed or empty reply falls
        // through to the last line.
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    // The status read here is the one inside the body, so a 2xx HTTP reply can
                    // still become an error, e.g. HTTP 200 carrying statusCode 401 gives
                    // UnAuthorized.
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        // Reached for a non-2xx reply or a null body; HttpException keeps the Retrofit response,
        // so its HTTP code stays available to callers.
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }

    /**
     * Same mapping as appSettingsRequest, with a User-Agent header built per call.
     */
    private suspend fun requestLogin(body: LoginBody): Result<LoginResponse> {
        // Locale.US fixes the formatting, while the last field reports the device language, e.g.
        // app name MyApp on Android 13, model Pixel 7, brand google, device panther, language en
        // gives "MyApp/2.1.12 (Android 13; Pixel 7; google panther; en)".
        val userAgent = String.format(
            Locale.US, "%s/%s (Android %s; %s; %s %s; %s)",
            ApplicationHolder.application.getString(R.string.app_name),
            "2.1.12",
            Build.VERSION.RELEASE,
            Build.MODEL, Build.BRAND, Build.DEVICE, Locale.getDefault().language
        )
        // The header travels separately, so the LoginBody is sent exactly as received.
        val response = apiHandler.login(userAgent = userAgent, body = body)
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }

    /**
     * Like appSettingsRequest, but body statuses 404 and 405 are reported as ValidationError with
     * the field errors folded into the message.
     */
    private suspend fun forgetPasswordRequest(body: ForgetPasswordBody): Result<BaseResponse> {
        val response = apiHandler.forgetPassword(body)
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    // Both codes are treated as rejected input; any code not listed, including
                    // other 4xx values, falls to ServiceUnavailable.
                    HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
                        // Joins the field errors into one readable message
                        var message = "${res.message} \n"
                        // With errors null only the top-level message and a newline remain;
                        // otherwise each key is written once, followed by each of its messages on
                        // its own line.
                        if (res.errors != null)
                            res.errors?.forEach { error ->
                                message += "${error.key} "
                                error.value.forEach { msg ->
                                    message += "$msg \n"
                                }
                            }
                        // Underscores are replaced after joining, e.g. message "Invalid input"
                        // with errors {"user_email": ["is_required"]} becomes "Invalid input
                        // \nuser email is required \n".
                        Result.Error(
                            ErrorEntity.ValidationError(
                                ValidationException(message.replace("_", " "))
                            )
                        )
                    }

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }

    /**
     * Same mapping as appSettingsRequest, with the token as the only input.
     */
    private suspend fun loginByTokenRequest(token: String): Result<LoginBySessionResponse> {
        val response = apiHandler.loginByToken(token = token)
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }

    /**
     * Same steps as forgetPasswordRequest, including the 404 and 405 ValidationError branch.
     */
    private suspend fun resetPasswordRequest(body: ResetPasswordBody): Result<BaseResponse> {
        val response = apiHandler.resetPassword(body)
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    // As in forgetPasswordRequest, only these two body codes produce
                    // ValidationError, and the same underscore replacement is applied to keys and
                    // messages alike.
                    HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
                        // Joins the field errors into one readable message
                        var message = "${res.message} \n"
                        if (res.errors != null)
                            res.errors?.forEach { error ->
                                message += "${error.key} "
                                error.value.forEach { msg ->
                                    message += "$msg \n"
                                }
                            }
                        Result.Error(
                            ErrorEntity.ValidationError(
                                ValidationException(message.replace("_", " "))
                            )
                        )
                    }

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }

    /**
     * Same steps as forgetPasswordRequest, applied to the reset code check.
     */
    private suspend fun verifyResetCodeRequest(body: VerifyResetCodeBody): Result<BaseResponse> {
        val response = apiHandler.verifyResetCode(body)
        if (response.isSuccessful) {
            response.body()?.let { res ->
                return when (res.statusCode) {
                    HttpURLConnection.HTTP_OK -> Result.Success(res)
                    HttpURLConnection.HTTP_UNAUTHORIZED -> Result.Error(
                        ErrorEntity.UnAuthorized(UnAuthorizedException(res.message.toString()))
                    )

                    // A rejected code reported with 404 or 405 comes back as ValidationError, so
                    // callers can show the joined field messages instead of a generic failure.
                    HttpURLConnection.HTTP_NOT_FOUND, HttpURLConnection.HTTP_BAD_METHOD -> {
                        // Joins the field errors into one readable message
                        var message = "${res.message} \n"
                        if (res.errors != null)
                            res.errors?.forEach { error ->
                                message += "${error.key} "
                                error.value.forEach { msg ->
                                    message += "$msg \n"
                                }
                            }
                        Result.Error(
                            ErrorEntity.ValidationError(
                                ValidationException(message.replace("_", " "))
                            )
                        )
                    }

                    else -> Result.Error(
                        ErrorEntity.ServiceUnavailable(ServerErrorException(res.message.toString()))
                    )
                }
            }
        }
        // As in the other helpers, a non-2xx reply or an empty body ends here rather than in the
        // statusCode mapping.
        return Result.Error(ErrorEntity.ServiceUnavailable(HttpException(response)))
    }
}
