/*
 * What the main screen asks of its data layer. Unlike the remote source, it takes bare tokens
 * instead of request bodies and presents unregistering as logout.
 */
package com.dalvanix.domain.home.repository

import com.dalvanix.core.Result
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.trackers.model.response.UnitsResponse

interface MainRepository {
    suspend fun getUnitsList(body: UnitsListBody): Result<UnitsResponse>
    suspend fun getUnreadNotificationsCount(): Result<EventsCountResponse>
    /**
     * The token may be null and is passed on unchanged inside the device body.
     */
    suspend fun registerDeviceToken(token: String?): Result<BaseResponse>
    /** Unregisters this device's push token; the local session is cleared by the caller. */
    suspend fun logout(firebaseToken: String?): Result<Unit>
}
