/*
 * Builds Retrofit service proxies over an OkHttp client that can log traffic and adds a JSON
 * content type and a bearer token from PreferencesStore to every request. createApi builds the
 * pieces in order: two logging interceptors, the HTTP client, the Gson converter, and then the
 * Retrofit service for the given interface. Each call builds a fresh client and Retrofit instance,
 * and nothing is kept between calls.
 */
package app.data

import com.dalvanix.core.getPreferencesGateway
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import okhttp3.logging.HttpLoggingInterceptor.Level.BODY
import okhttp3.logging.HttpLoggingInterceptor.Level.HEADERS
import okhttp3.logging.HttpLoggingInterceptor.Level.NONE
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {


    /**
     * Returns Any, so callers cast the result to the interface type of classTarget. When
     * showHeader is false, both loggers stay at NONE and log nothing.
     */
    fun createApi(classTarget: Class<*>, showHeader: Boolean = false, preferences: PreferencesStore = getPreferencesGateway()): Any {

        val bodyInterceptor: HttpLoggingInterceptor = createBodyInterceptor(showHeader)

        val headerInterceptor: HttpLoggingInterceptor = createHeadersInterceptor(showHeader)

        val client: OkHttpClient = createHttpClient(bodyInterceptor, headerInterceptor, preferences)

        val gson: Gson = createGson()

        return createService(client, gson, classTarget)
    }

    private fun createService(client: OkHttpClient, gson: Gson, classTarget: Class<*>): Any {
        // The RxJava2 call adapter and the Gson converter let the service interface declare
        // RxJava2 return types with bodies mapped by Gson.
        return Retrofit.Builder()
            .baseUrl("https://api.example")
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(gson)).build().create(classTarget)
    }

    private fun createGson(): Gson {
        // Lenient mode accepts slightly malformed JSON. Dates are read and written in the given
        // pattern.
        return GsonBuilder()
            .setLenient()
            .setDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
            .create()

    }

    private fun createHeadersInterceptor(showHeader: Boolean): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
            .apply { level = if (showHeader) HEADERS else NONE }
    }

    private fun createBodyInterceptor(showHeader: Boolean): HttpLoggingInterceptor {
        return HttpLoggingInterceptor()
            .apply { level = if (showHeader) BODY else NONE }
    }

    /**
     * Application interceptors run in the order they are added, so both loggers see each request
     * before AuthInterceptor adds its headers and never log those headers.
     */
    private fun createHttpClient(bodyInterceptor: HttpLoggingInterceptor, headerInterceptor: HttpLoggingInterceptor, preferences: PreferencesStore): OkHttpClient {
        return OkHttpClient.Builder()
            .addInterceptor(headerInterceptor)
            .addInterceptor(bodyInterceptor)
            .addInterceptor(AuthInterceptor(preferences)).apply {

            // One minute applies to connect, read and write alike.
            val networkTime = 1L

            connectTimeout(networkTime, TimeUnit.MINUTES)

            readTimeout(networkTime, TimeUnit.MINUTES)

            writeTimeout(networkTime, TimeUnit.MINUTES)

        }.build()
    }

    class AuthInterceptor(private val preferences: PreferencesStore) : Interceptor {

        /**
         * addHeader appends, so a header of the same name already on the request stays next to the
         * new one. The token is read again on every request, so a changed token takes effect
         * without rebuilding the client.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val builder: Request.Builder = chain.request().newBuilder()

            builder.addHeader("Content-Type", "application/json")

            builder.addHeader("Authorization", "Bearer " + preferences.getToken())

            return chain.proceed(builder.build())

        }

    }

}
