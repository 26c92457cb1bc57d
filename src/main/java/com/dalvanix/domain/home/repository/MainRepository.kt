package com.dalvanix.domain.home.repository

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.DeviceBody
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.domain.home.remote.MainRemoteDataSource
import com.dalvanix.domain.home.remote.MainRemoteDataSourceImpl
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.trackers.model.response.UnitsResponse

interface MainRepository {
    suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse>
    suspend fun getUnreadNotificationsCount(): Result<EventsCountResponse>
    suspend fun registerDeviceToken(token: String?): Result<BaseResponse>
    /** Unregisters this device's push token; the caller then clears the session. */
    suspend fun logout(firebaseToken: String?): Result<Unit>
}

class MainRepositoryImpl(
    private val remoteDataSource: MainRemoteDataSource = MainRemoteDataSourceImpl()
) : MainRepository {
    override suspend fun getUnitsList(body: UnitsListBody) = remoteDataSource.getUnitsList(body)

    override suspend fun getUnreadNotificationsCount() = remoteDataSource.getUnreadNotificationsCount()

    override suspend fun registerDeviceToken(token: String?) =
        remoteDataSource.registerDeviceToken(DeviceBody(DeviceBody.Data(token)))

    override suspend fun logout(firebaseToken: String?): Result<Unit> =
        when (val result = remoteDataSource.unRegisterDeviceToken(DeviceBody(DeviceBody.Data(firebaseToken)))) {
            is Result.Success -> Result.Success(Unit)
            is Result.Error -> result
        }
}

private val lazyMainRepository = lazy { MainRepositoryImpl() }

fun mainRepositoryImpl(): MainRepository = lazyMainRepository.value

fun getMainRepositoryImpl(): MainRepository = mainRepositoryImpl()
