/*
 * Maps a failure from the reset code verification request to an ErrorEntity after logging it,
 * using the same branches as resetPasswordErrorEntity.
 */
package com.dalvanix.domain.auth.remote

import android.util.Log
import com.dalvanix.core.ErrorEntity
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.module.remote.base.UnAuthorizedException
import parsing.parseErrorBody
import java.io.IOException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import retrofit2.HttpException

fun LoginRemoteDataSourceImpl.verifyResetCodeErrorEntity(
    e: Exception,
    errorMessage: String
): ErrorEntity {
    // errorMessage appears only in this log line and has no effect on the returned entity.
    Log.e("RetrofitError", "safeApiCall: ${e.message} $errorMessage", e)
    // SocketTimeoutException is itself an IOException, so both branches give Network; any other
    // non-HTTP exception becomes Unknown.
    return when (e) {
        is HttpException -> {
            when (e.code()) {
                HttpURLConnection.HTTP_UNAUTHORIZED -> ErrorEntity.UnAuthorized(UnAuthorizedException())
                else -> {
                    val errorBodyString = e.response()?.errorBody().parseErrorBody()
                    ErrorEntity.ServiceUnavailable(ServerErrorException(errorBodyString))
                }
            }
        }

        is SocketTimeoutException -> ErrorEntity.Network(e)
        is IOException -> ErrorEntity.Network(e)
        else -> ErrorEntity.Unknown(e)
    }
}
