/*
 * Maps any Throwable from a data source to an ErrorEntity kind and keeps the original throwable
 * inside it for later inspection.
 */
package errorhandler

import com.dalvanix.core.ErrorEntity
import com.dalvanix.module.remote.base.ErrorHandler
import com.dalvanix.module.remote.base.ServerErrorException
import com.dalvanix.module.remote.base.UnAuthorizedException
import com.dalvanix.module.remote.base.ValidationException
import java.io.IOException
import java.net.HttpURLConnection
import retrofit2.HttpException

/**
 * Keeps the kind the data sources gave (by exception type) and the exception itself.
 */
class ErrorHandlerImpl : ErrorHandler {
    /**
     * Branches are tried top to bottom and the first matching type wins; any type not listed falls
     * through to Unknown.
     */
    override fun handle(throwable: Throwable): ErrorEntity = when (throwable) {
        is UnAuthorizedException -> ErrorEntity.UnAuthorized(throwable)
        is ValidationException -> ErrorEntity.ValidationError(throwable)
        is ServerErrorException -> ErrorEntity.ServiceUnavailable(throwable)
        is IOException -> ErrorEntity.Network(throwable)
        is HttpException -> when (throwable.code()) {
            // Only 401 and 403 get their own kinds; any other HTTP status, such as 404 or 500,
            // becomes ServiceUnavailable.
            HttpURLConnection.HTTP_UNAUTHORIZED -> ErrorEntity.UnAuthorized(throwable)
            HttpURLConnection.HTTP_FORBIDDEN -> ErrorEntity.AccessDenied(throwable)
            else -> ErrorEntity.ServiceUnavailable(throwable)
        }
        else -> ErrorEntity.Unknown(throwable)
    }
}
