/*
 * Sends a JSON-encoded request through Retrofit and reports the outcome to a NetworkCallback. Each
 * call serializes requestData with Gson into a single "data" parameter, builds a fresh Retrofit,
 * runs the call on the io scheduler and delivers on the Android main thread. A response with a 2xx
 * status reaches processResponse, which converts the body to responseModel; a non-2xx status or an
 * error from the call reaches the callback as false with null data. Each subscription joins the
 * shared CompositeDisposable, so disposing it cancels pending calls.
 */
package com.dalvanix.base.network

import app.logging.Logger
import com.dalvanix.core.app.Application
import com.dalvanix.core.fromJson
import com.google.gson.Gson
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import retrofit2.Response
import java.util.HashMap
import kotlin.reflect.KClass

class Services(
    private val disposables: CompositeDisposable,
    private val responseReceived: NetworkCallback
) {

    /**
     * apiName goes to APIs.request and comes back unchanged in each callback, the only link
     * between a reply and its request.
     */
    fun request(apiName: String, requestData: Any, responseModel: Class<*>) {
        val params: MutableMap<String, String> = HashMap()
        val data = Gson().toJson(requestData)
        params["data"] = data
        Logger.logMessage("Parameters: ${Gson().toJson(requestData)}")

        val single = RetrofitClient.createRetrofit(RetrofitClient.baseUrl).create(APIs::class.java).request(
            apiName, params
        ).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // The disposable goes to disposables at subscription time, before any result or error
        // can be delivered.
        val subscriptionScope =
            single.doOnSubscribe { disposable -> disposables.add(disposable) }
        subscriptionScope.subscribe(
            { response: Response<Any> ->
                processResponse(
                    response,
                    apiName,
                    responseModel
                )
            }
        ) { throwable: Throwable ->
            handleFailure(
                throwable,
                apiName
            )
        }
    }


    /**
     * Errors from the Single end here: the callback gets false and null first, then the throwable
     * is logged.
     */
    private fun handleFailure(throwable: Throwable, apiName: String) {
        responseReceived.onResponse(false, apiName, null)
        Logger.logError(throwable)
    }

    private fun processResponse(response: Response<Any>, apiName: String, responseModel: Class<*>) {
        if (response.isSuccessful) {
            val gson = Gson()
            // The body is written back to JSON so it can be handed, with responseModel, to
            // fromJson; a null body becomes the text "null".
            val data = gson.toJson(response.body())
            Logger.logMessage(data)
            responseReceived.onResponse(true, apiName, fromJson(data, responseModel))
        } else {
            responseReceived.onResponse(false, apiName, null)
        }
    }
    fun requestOptionalAuth(
        apiName: String,
        requestData: Any,
        responseModel: Class<*>,
        requiresAuth: Boolean
    ) {
        val params: MutableMap<String, String> = HashMap()
        val data = Gson().toJson(requestData)
        params["data"] = data
        Logger.logMessage("Parameters: ${Gson().toJson(requestData)}")

        // Unlike request, this always goes to a fixed regional host through the secondary builder,
        // ignoring RetrofitClient.baseUrl.
        val apiInterface = RetrofitClient.createSecondaryRetrofit("https://api.regional.example").create(APIs::class.java)
        // Only the auth branch reads the token; with type fixed to String, only the getString
        // branch runs, returning the stored token or the default.
        val single = (if (requiresAuth) {
            val sharedPreferences = Application.appContext.getSharedPreferences("PREFERENCES_NAME", 0)!!
            // Stored auth token, read according to the requested value type
            val type: KClass<*> = String::class
            val token: String = when (type) {
                Boolean::class -> sharedPreferences.getBoolean("KEY_TOKEN", "" as Boolean) as String
                Int::class -> sharedPreferences.getInt("KEY_TOKEN", "" as Int) as String
                Long::class -> sharedPreferences.getLong("KEY_TOKEN", "" as Long) as String
                Float::class -> sharedPreferences.getFloat("KEY_TOKEN", "" as Float) as String
                String::class -> sharedPreferences.getString("KEY_TOKEN", "") as String
                else -> throw UnsupportedOperationException("not supported preferences type")
            }
            // The token travels as a bearer header only here; the unauthenticated branch sends the
            // same params without it.
            apiInterface.requestWithHeader(apiName, params, "Bearer " + token)
        } else {
            apiInterface.request(apiName, params)
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())

        // Here the disposable is added only after subscribe returns, not at subscription as in
        // request.
        disposables.add(single.subscribe(
            { response -> processResponse(response, apiName, responseModel) },
            { throwable -> handleFailure(throwable, apiName) }
        ))
    }
}
