/*
 * Result-returning counterpart of MainApiHandler's calls, taking the same bodies.
 * MainRepositoryImpl consumes it and maps each Error again through its error handler.
 */
package com.dalvanix.domain.home.remote

import com.dalvanix.core.Result
import com.dalvanix.domain.auth.model.DeviceBody
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.trackers.model.response.UnitsResponse

interface MainRemoteDataSource {
    suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse>
    suspend fun getUnreadNotificationsCount(): Result<EventsCountResponse>
    suspend fun registerDeviceToken(body: DeviceBody): Result<BaseResponse>
    suspend fun unRegisterDeviceToken(body: DeviceBody): Result<BaseResponse>
}
