/*
 * Maps a caught exception to an ErrorEntity after logging it. HTTP failures become UnAuthorized
 * for 401 or ServiceUnavailable otherwise, I/O failures become Network, and anything else becomes
 * Unknown.
 */
package com.dalvanix.domain.auth.remote

import android.util.Log

import com.dalvanix.core.ErrorEntity
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.module.remote.base.UnAuthorizedException

import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException

import parsing.parseErrorBody

import retrofit2.HttpException

class LoginByTokenErrorMapper(
    private val exception: Exception,
    private val errorMessage: String,
) {
    fun map(): ErrorEntity {
        // Logging comes before the when, so every exception is recorded with its stack trace
        // whichever category it ends in.
        Log.e("RetrofitError", "safeApiCall: ${exception.message} $errorMessage", exception)
        return when (exception) {
            is HttpException -> {
                if (exception.code() == HttpURLConnection.HTTP_UNAUTHORIZED) {
                    ErrorEntity.UnAuthorized(UnAuthorizedException())
                } else {
                    // The body is read only for non-401 statuses; if response() is null, the null
                    // is passed on to parseErrorBody.
                    val errorBody = exception.response()?.errorBody()
                    ErrorEntity.ServiceUnavailable(ServerErrorException(errorBody.parseErrorBody()))
                }
            }
            is SocketTimeoutException -> {
                ErrorEntity.Network(exception)
            }
            is IOException -> {
                ErrorEntity.Network(exception)
            }
            else -> {
                ErrorEntity.Unknown(exception)
            }
        }
    }
}
