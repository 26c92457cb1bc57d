/*
 * Builds Retrofit instances that convert JSON with Gson and return RxJava 2 types, each on a
 * freshly built OkHttp client. Both factory methods build a new Retrofit on every call and store
 * it in their own field, so the latest build replaces the one before.
 */
package com.dalvanix.base.network

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

object RetrofitClient {
    private var baseRetrofit: Retrofit? = null
    private var secondaryRetrofit: Retrofit? = null
    /**
     * The getter runs on every read, so each Retrofit gets its own client with one-minute connect,
     * read and write timeouts and no automatic retry after a failed connection; the logging
     * interceptor is set to log nothing.
     */
    private val httpClient: OkHttpClient
        get() {
            val interceptor = HttpLoggingInterceptor()
            interceptor.level = HttpLoggingInterceptor.Level.NONE
            val builder = OkHttpClient.Builder()
            val duration = 1L
            return builder
                .connectTimeout(duration, TimeUnit.MINUTES)
                .readTimeout(duration, TimeUnit.MINUTES)
                .writeTimeout(duration, TimeUnit.MINUTES)
                .addInterceptor(interceptor)
                .retryOnConnectionFailure(false)
                .build()
        }
    /**
     * Read on every request call; a new value affects later requests only.
     */
    var baseUrl = "https://api.tracking.example"

    @JvmStatic
    fun createRetrofit(baseUrl: String): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        baseRetrofit = retrofit
        return retrofit
    }
    var markerImageUrl = "https://tracking.example/img/markers/objects/"

    /**
     * Same setup as createRetrofit, differing only in which field keeps the result.
     */
    @JvmStatic
    fun createSecondaryRetrofit(baseUrl: String): Retrofit {
        val retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
        secondaryRetrofit = retrofit
        return retrofit
    }
}
