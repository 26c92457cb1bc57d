/*
 * A suspending POST that sends a ContactUsBody as the request body to /contact_us. The reply is a
 * BaseResponse wrapped in Response, so HTTP error codes don't throw.
 */
package com.dalvanix.module.remote.contactus.remote

import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.contactus.model.ContactUsBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.POST

/** Contact-us call on https://api.example (built by ApiClient). */
interface ContactUsApi {
    @POST("/contact_us")
    suspend fun contactUs(@Body body: ContactUsBody): Response<BaseResponse>
}
