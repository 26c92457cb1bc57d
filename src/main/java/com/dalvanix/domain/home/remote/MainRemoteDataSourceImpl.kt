/*
 * Calls the endpoints of a MainApiHandler and turns each Retrofit response into a Result, judging
 * first the HTTP status and then the statusCode field inside the parsed body. The units-list and
 * unread-count calls run their request helper on the IO dispatcher. Any exception they throw is
 * logged and mapped to an ErrorEntity on the main dispatcher. The two device-token calls run on
 * the caller's context and do no catching, so their exceptions reach the caller. In every call,
 * body statusCode 200 is success, 401 is UnAuthorized, and all other codes are ServiceUnavailable
 * carrying the server message.
 */
package com.dalvanix.domain.home.remote

import android.util.Log
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.DeviceBody
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.module.remote.base.UnAuthorizedException
import com.dalvanix.trackers.model.response.UnitsResponse
import java.io.IOException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import parsing.parseErrorBody
import retrofit2.HttpException

/**
 * The handler is a constructor parameter, so another MainApiHandler can be passed in; when none is
 * given, provideMainApiHandler() supplies it once per instance.
 */
class MainRemoteDataSourceImpl(
    private val apiHandler: MainApiHandler = provideMainApiHandler()
) : MainRemoteDataSource {

    /**
     * Errors that getUnitsRequest returns as a Result pass through unchanged and are not logged;
     * only thrown exceptions reach the catch below.
     */
    override suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse> {
        val errorMsg = "error getting units from server"
        return try {
            withContext(Dispatchers.IO) {
                getUnitsRequest(body)
            }
        } catch (e: Exception) {
            // Logs and maps the failure on the main thread; the mapped entity is the result's error
            val error = withContext(Dispatchers.Main) {
                Log.e(
                    "RetrofitError",
                    "safeApiCall: ${e.message} $errorMsg",
                    e
                )
                // A thrown HttpException with code 401 becomes UnAuthorized with a message-less
                // exception; any other code, such as 503, becomes ServiceUnavailable carrying the
                // parsed error body, which may be null when the response is absent.
                if (e is retrofit2.HttpException) {
                    when (e.code()) {
                        401 -> ErrorEntity.UnAuthorized(UnAuthorizedException())
                        else -> ErrorEntity.ServiceUnavailable(
                            ServerErrorException(e.response()?.errorBody().parseErrorBody())
                        )
                    }
                } else {
                    // SocketTimeoutException is itself an IOException, so both branches give
                    // Network; anything else, such as a parsing failure, becomes Unknown.
                    when (e) {
                        is SocketTimeoutException -> ErrorEntity.Network(e)
                        is IOException -> ErrorEntity.Network(e)
                        else -> ErrorEntity.Unknown(e)
                    }
                }
            }
            Result.Error(error)
        }
    }

    /**
     * Two checks apply in order: HTTP success, then the body's statusCode. For example, HTTP 200
     * with statusCode 401 in the body yields UnAuthorized with the server's message.
     */
    private suspend fun getUnitsRequest(body: UnitsListBody): Result<UnitsResponse> {
        val response = apiHandler.getUnitsList(body)
        if (response.isSuccessful) {
            // The return inside let exits the whole function; a null body skips the let and falls
            // through to the final return.
            response.body()?.let { result ->
                return when (result.statusCode) {
                    200 -> {
                        Result.Success(result)
                    }
                    401 -> {
                        Result.Error(
                            ErrorEntity.UnAuthorized(
                                UnAuthorizedException(
                                    result.message
                                )
                            )
                        )
                    }
                    500 -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(
                                    result.message
                                )
                            )
                        )
                    }
                    else -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(result.message)
                            )
                        )
                    }
                }
            }
        }
        // Reached when the HTTP status is outside 200..299 or the body is null; the HttpException
        // is returned inside the Result, not thrown, so the caller's catch never sees it.
        return Result.Error(
            ErrorEntity.ServiceUnavailable(HttpException(response))
        )
    }

    /**
     * Follows the same pattern as getUnitsList: the request runs on IO, and thrown exceptions are
     * logged and mapped on Main.
     */
    override suspend fun getUnreadNotificationsCount(): Result<EventsCountResponse> {
        val errorMsg = "error getting unread notifications count from server"
        return try {
            withContext(Dispatchers.IO) {
                getUnreadNotificationCountRequest()
            }
        } catch (e: Exception) {
            // Logs and maps the failure on the main thread; the mapped entity is the result's error
            val error = withContext(Dispatchers.Main) {
                Log.e(
                    "RetrofitError",
                    "safeApiCall: ${e.message} $errorMsg",
                    e
                )
                // Same mapping as in getUnitsList: 401 gives UnAuthorized, other HTTP codes give
                // ServiceUnavailable, IOException gives Network, and anything else gives Unknown.
                if (e is retrofit2.HttpException) {
                    when (e.code()) {
                        401 -> ErrorEntity.UnAuthorized(UnAuthorizedException())
                        else -> ErrorEntity.ServiceUnavailable(
                            ServerErrorException(e.response()?.errorBody().parseErrorBody())
                        )
                    }
                } else {
                    when (e) {
                        is SocketTimeoutException -> ErrorEntity.Network(e)
                        is IOException -> ErrorEntity.Network(e)
                        else -> ErrorEntity.Unknown(e)
                    }
                }
            }
            Result.Error(error)
        }
    }

    /**
     * Applies the same HTTP-then-statusCode decision as getUnitsRequest, for the notification
     * count response.
     */
    private suspend fun getUnreadNotificationCountRequest(): Result<EventsCountResponse> {
        val response = apiHandler.getUnreadNotificationsCount()
        if (response.isSuccessful) {
            // A null body falls through to the HttpException result below, the same as an
            // unsuccessful HTTP status.
            response.body()?.let { result ->
                return when (result.statusCode) {
                    200 -> {
                        Result.Success(result)
                    }
                    401 -> {
                        Result.Error(
                            ErrorEntity.UnAuthorized(
                                UnAuthorizedException(
                                    result.message
                                )
                            )
                        )
                    }
                    500 -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(
                                    result.message
                                )
                            )
                        )
                    }
                    else -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(result.message)
                            )
                        )
                    }
                }
            }
        }
        return Result.Error(
            ErrorEntity.ServiceUnavailable(HttpException(response))
        )
    }

    /**
     * Unlike the two calls above, this runs on the caller's dispatcher and has no try/catch, so
     * network or parsing exceptions from apiHandler propagate to the caller.
     */
    override suspend fun registerDeviceToken(body: DeviceBody): Result<BaseResponse> {
        val response = apiHandler.registerDeviceToken(body)
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return when (result.statusCode) {
                    200 -> {
                        Result.Success(result)
                    }
                    // The message is nullable here, so a missing server message becomes an empty
                    // string in the exception.
                    401 -> {
                        Result.Error(
                            ErrorEntity.UnAuthorized(
                                UnAuthorizedException(
                                    result.message ?: ""
                                )
                            )
                        )
                    }
                    500 -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(
                                    result.message ?: ""
                                )
                            )
                        )
                    }
                    else -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(result.message ?: "")
                            )
                        )
                    }
                }
            }
        }
        // An HTTP failure or a null body ends here, wrapped as ServiceUnavailable.
        return Result.Error(
            ErrorEntity.ServiceUnavailable(HttpException(response))
        )
    }

    /**
     * Mirrors registerDeviceToken: it does no dispatcher switch and no exception catching, and it
     * uses the same statusCode mapping with an empty-string fallback for the message.
     */
    override suspend fun unRegisterDeviceToken(body: DeviceBody): Result<BaseResponse> {
        val response = apiHandler.unRegisterDeviceToken(body)
        if (response.isSuccessful) {
            response.body()?.let { result ->
                return when (result.statusCode) {
                    200 -> {
                        Result.Success(result)
                    }
                    401 -> {
                        Result.Error(
                            ErrorEntity.UnAuthorized(
                                UnAuthorizedException(
                                    result.message ?: ""
                                )
                            )
                        )
                    }
                    500 -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(
                                    result.message ?: ""
                                )
                            )
                        )
                    }
                    else -> {
                        Result.Error(
                            ErrorEntity.ServiceUnavailable(
                                ServerErrorException(result.message ?: "")
                            )
                        )
                    }
                }
            }
        }
        // An HTTP failure or a null body ends here, wrapped as ServiceUnavailable.
        return Result.Error(
            ErrorEntity.ServiceUnavailable(HttpException(response))
        )
    }
}
