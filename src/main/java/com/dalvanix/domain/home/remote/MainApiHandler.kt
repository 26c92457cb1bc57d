/*
 * Retrofit coroutine endpoints for the main screen, each returning the whole Response.
 * provideMainApiHandler casts ApiClient's generic result to this interface, so it fails at once if
 * another type comes back.
 */
package com.dalvanix.domain.home.remote

import com.dalvanix.domain.auth.model.DeviceBody
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.events.model.EventsCountResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.trackers.model.response.UnitsResponse
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * Main-screen calls on https://api.example (built by ApiClient). Bodies go as JSON; every answer
 * carries status_code.
 */
interface MainApiHandler {

    @POST("/units/lists")
    suspend fun getUnitsList(@Body body: UnitsListBody): Response<UnitsResponse>

    /**
     * A GET without a body; the unread count arrives in the answer's data.
     */
    @GET("/events/unreadCount")
    suspend fun getUnreadNotificationsCount(): Response<EventsCountResponse>

    /**
     * Register and unregister take the same device body and differ only in path.
     */
    @POST("/devices/register")
    suspend fun registerDeviceToken(@Body body: DeviceBody): Response<BaseResponse>

    @POST("/devices/unregister")
    suspend fun unRegisterDeviceToken(@Body body: DeviceBody): Response<BaseResponse>
}

/** Default handler for MainRemoteDataSourceImpl, built like the other ApiClient interfaces. */
fun provideMainApiHandler(): MainApiHandler =
    app.data.ApiClient.createApi(MainApiHandler::class.java) as MainApiHandler
