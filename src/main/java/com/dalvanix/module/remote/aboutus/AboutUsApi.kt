/*
 * A suspending GET of /about_us with lang as a query parameter; the Response wrapper exposes the
 * HTTP status instead of throwing on error codes.
 */
package com.dalvanix.module.remote.aboutus

import com.dalvanix.module.remote.aboutus.model.AboutUsResponse
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

/** About-us call on https://api.example (built by ApiClient). */
interface AboutUsApi {
    @GET("/about_us")
    suspend fun aboutUs(@Query("lang") lang: String): Response<AboutUsResponse>
}
