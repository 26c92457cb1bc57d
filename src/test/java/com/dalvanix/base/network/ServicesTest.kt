/*
 * Logs in against the stub server, stores the token under KEY_TOKEN, then sends a units request
 * and waits until the callback fires. It checks the success flag, the path echoed back as apiName,
 * and the parsed model.
 */
package com.dalvanix.base.network

import android.content.Context
import android.os.Looper
import app.data.ApplicationHolder
import com.dalvanix.domain.auth.model.LoginBody
import com.dalvanix.domain.auth.remote.loginApi
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.trackers.model.response.UnitsResponse
import io.reactivex.disposables.CompositeDisposable
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Services against stubs/server (stubs/server/run.sh): the widget's units request, with the stored token. */
@RunWith(RobolectricTestRunner::class)
class ServicesTest {

    @Test
    fun deliversParsedModelToCallback() {
        // login is a suspend call, so runBlocking waits for it; a failed login fails the test at
        // one of the non-null assertions.
        val token = runBlocking { loginApi.login("test", LoginBody(LoginBody.Data("demo", "demo123"))) }.body()!!.data!!.token
        ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
            .edit().putString("KEY_TOKEN", token).commit()

        var delivered: Triple<Boolean, String, Any?>? = null
        Services(CompositeDisposable(), object : NetworkCallback {
            override fun onResponse(success: Boolean, apiName: String, data: Any?) {
                delivered = Triple(success, apiName, data)
            }
        }).requestOptionalAuth("/units/lists", UnitsListBody(), UnitsResponse::class.java, true)

        // Robolectric runs work posted to the main looper only when the looper is idled, so the
        // loop idles it every 50 ms for up to 10 seconds until the callback fires.
        val end = System.currentTimeMillis() + 10_000
        while (delivered == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // After a timeout delivered is still null, so this throws and the test fails.
        val (success, apiName, data) = delivered!!
        assertTrue(success)
        assertEquals("/units/lists", apiName)
        val units = data as UnitsResponse
        assertEquals(200, units.statusCode)
        // The stub server's demo account is expected to list four units.
        assertEquals(4, units.data!!.size)
    }
}
