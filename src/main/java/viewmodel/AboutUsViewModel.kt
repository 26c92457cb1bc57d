/*
 * Exposes the about-us request as LiveData of Resource states: loading first, then exactly one
 * success or one error.
 */
package viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.data.ApiClient
import app.data.ApplicationHolder
import com.dalvanix.core.Resource
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.module.remote.aboutus.AboutUsApi
import com.dalvanix.module.remote.aboutus.model.AboutUsResponse
import com.dalvanix.module.remote.base.BaseResponse
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers

/** Fetches the about-us data in the app's language and caches it under ABOUT_US_KEY. */
class AboutUsViewModel : ViewModel() {

    /**
     * The liveData builder runs this block on the IO dispatcher once the LiveData is observed, so
     * each call makes a new LiveData and a new request.
     */
    fun aboutUsResult(): LiveData<Resource<AboutUsResponse>> = liveData(Dispatchers.IO) {
        emit(Resource.loading())
        try {
            val response = (ApiClient.createApi(AboutUsApi::class.java) as AboutUsApi).aboutUs(LocaleManager.getLanguagePreference())
            val body = response.body()
            // Only a success message that comes with data is cached and reported as success; a
            // success message with null data counts as an error.
            if (body?.message == BaseResponse.MESSAGE_SUCCESS && body.data != null) {
                ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit()
                    .putString("ABOUT_US_KEY", Gson().toJson(body.data)).apply()
                emit(Resource.success(body))
            } else {
                // Without a body, the HTTP status message is used instead.
                emit(Resource.error(body?.message ?: response.message()))
            }
        } catch (e: Exception) {
            // Network and parsing failures become an error holding the exception's message, or its
            // description when the message is null.
            emit(Resource.error(e.message ?: e.toString()))
        }
    }
}
