/*
 * Two Retrofit form-POST calls that return the raw Response wrapped in a single-value stream.
 * Callers therefore read the status and body for any outcome.
 */
package com.dalvanix.base.network

import io.reactivex.Single
import retrofit2.Response
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * The generic call behind Services: apiName (e.g. "/units/lists", "/?r=users/updateSettings") is
 * resolved against the Retrofit base URL, and params (a single "data" = JSON text) go as a form.
 */
interface APIs {

    @FormUrlEncoded
    @POST
    fun request(
        @Url apiName: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>
    ): Single<Response<Any>>

    /**
     * Same call, except the caller's text is sent unchanged as the Authorization header.
     */
    @FormUrlEncoded
    @POST
    fun requestWithHeader(
        @Url apiName: String,
        @FieldMap params: @JvmSuppressWildcards Map<String, String>,
        @Header("Authorization") authHeader: String
    ): Single<Response<Any>>
}
