/*
 * Delegates each main-screen call to the remote source and builds device bodies from bare tokens.
 * Every result passes through handled, which keeps successes and rebuilds errors from their
 * original exception. One lazily created instance serves the whole process under two accessor
 * names.
 */
package com.dalvanix.domain.home.repository

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.DeviceBody
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.domain.home.remote.MainRemoteDataSource
import com.dalvanix.domain.home.remote.MainRemoteDataSourceImpl
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.base.ErrorHandler
import com.dalvanix.module.remote.base.errorHandlerImp
import com.dalvanix.trackers.model.response.UnitsResponse

/**
 * Main-screen calls; errors go through the error handler like LoginRepositoryImpl's.
 */
class MainRepositoryImpl(
    private val remoteDataSource: MainRemoteDataSource = MainRemoteDataSourceImpl(),
    private val errorHandler: ErrorHandler = errorHandlerImp
) : MainRepository {

    override suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse> =
        handled(remoteDataSource.getUnitsList(body))

    override suspend fun getUnreadNotificationsCount(): Result<EventsCountResponse> =
        handled(remoteDataSource.getUnreadNotificationsCount())

    override suspend fun registerDeviceToken(token: String?): Result<BaseResponse> =
        handled(remoteDataSource.registerDeviceToken(DeviceBody(DeviceBody.Data(token))))

    /**
     * Logout succeeds whenever unregistering succeeds, and the server's answer is dropped. An
     * error is returned as is, already mapped again.
     */
    override suspend fun logout(firebaseToken: String?): Result<Unit> =
        when (val result = handled(remoteDataSource.unRegisterDeviceToken(DeviceBody(DeviceBody.Data(firebaseToken))))) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> result
        }

    /**
     * Only the cause survives: the source's ErrorEntity kind is discarded and the handler picks a
     * new kind from originalException, so callers see the handler's classification.
     */
    private fun <T> handled(result: Result<T>): Result<T> = when (result) {
        is Result.Success -> result
        is Result.Error -> Result.Error(errorHandler.handle(result.error.originalException))
    }
}

/**
 * Created on first access with default dependencies. Lazy's default synchronized mode builds it
 * only once, even when several first calls arrive concurrently.
 */
private val lazyMainRepository = lazy { MainRepositoryImpl() }

/** One repository for the main screen, under both names its callers use. */
fun mainRepositoryImpl(): MainRepository = lazyMainRepository.value

fun getMainRepositoryImpl(): MainRepository = lazyMainRepository.value
