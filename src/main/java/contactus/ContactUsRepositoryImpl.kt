/*
 * Sends a contact-us message through contactUsRemoteDataSourceImpl and turns every outcome,
 * including thrown exceptions, into a Resource.
 */
package contactus

import com.dalvanix.core.Resource
import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.module.remote.contactus.model.ContactUsBody
import com.dalvanix.module.remote.contactus.remote.contactUsRemoteDataSourceImpl

/** Held by contactUsRepositoryImpl: a contact-us message's outcome, with the server's field errors on failure. */
class ContactUsRepositoryImpl {
    suspend fun sendMessage(body: ContactUsBody): Resource<BaseResponse> = try {
        val answer = contactUsRemoteDataSourceImpl.sendMessage(body).body()
        // Success only when the body's message equals MESSAGE_SUCCESS. Otherwise the error text
        // lists the names of the error fields, so errors {email, phone} give "email, phone", or it
        // falls back to the message; a missing body gives null text.
        if (answer?.message == BaseResponse.MESSAGE_SUCCESS) Resource.success(answer)
        else Resource.error(answer?.errors?.keys?.joinToString() ?: answer?.message, answer)
    } catch (e: Exception) {
        // Any exception becomes an error Resource, using its message or, when that is null, its
        // toString.
        Resource.error(e.message ?: e.toString())
    }
}
