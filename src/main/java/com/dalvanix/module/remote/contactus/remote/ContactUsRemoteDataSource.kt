/*
 * Turns a contact-us body into a network call through ApiClient.
 */
package com.dalvanix.module.remote.contactus.remote

import app.data.ApiClient
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.contactus.model.ContactUsBody
import retrofit2.Response

/** Held by contactUsRemoteDataSourceImpl: sends a contact-us message to the server. */
class ContactUsRemoteDataSourceImpl {
    /**
     * Asks ApiClient for a ContactUsApi on every call and returns the raw Response, leaving status
     * checks to the caller.
     */
    suspend fun sendMessage(body: ContactUsBody): Response<BaseResponse> =
        (ApiClient.createApi(ContactUsApi::class.java) as ContactUsApi).contactUs(body)
}
