/*
 * Runs a refused login, a good login and a session login with an expired token, in that order, in
 * one test. Each step relies on the state the step before left in preferences and Room. Repository
 * calls go through await, so main-looper work can proceed while they run.
 */
package com.dalvanix.domain.auth

import android.content.Context
import android.os.Looper
import app.data.ApplicationHolder
import com.dalvanix.core.ErrorEntity
import com.dalvanix.core.Result
import com.dalvanix.domain.auth.local.getDatabase
import com.dalvanix.domain.auth.model.LoginBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** LoginRepositoryImpl against stubs/server (stubs/server/run.sh): session in preferences and Room. */
@RunWith(RobolectricTestRunner::class)
class LoginRepositoryImplTest {

    /**
     * A getter, so each use fetches the preferences from the current application.
     */
    private val prefs get() = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)

    @Test
    fun loginStoresSessionAndRefusedTokenWipesIt() {
        val repository = LoginRepositoryImpl()

        // The refused login comes first, so no token can exist yet. The server's error code must
        // reach the caller as the message of the original exception.
        val refused = await { repository.login(LoginBody(LoginBody.Data("demo", "wrong"))) } as Result.Error
        assertTrue(refused.error is ErrorEntity.UnAuthorized)
        assertEquals("invalid_credentials", refused.error.originalException.message)
        assertFalse(prefs.contains("KEY_TOKEN"))

        val ok = await { repository.login(LoginBody(LoginBody.Data("demo", "demo123"))) } as Result.Success
        val token = ok.data.data!!.token
        assertTrue(token.isNotEmpty())
        assertEquals(token, prefs.getString("KEY_TOKEN", null))
        assertTrue(prefs.getString("LOGGED_IN_USER_KEY", "")!!.contains("demo@example.com"))
        assertEquals("demo", await { repository.getCurrentUser() }!!.username)
        assertTrue(await { repository.getAllUsers() }.any { it.token == token })

        // A token the server refuses (expired) drops the stored session.
        prefs.edit().putString("KEY_TOKEN", "expired-token").commit()
        // The stored user row gets the same expired token, so the preferences and the Room row
        // agree on it.
        getDatabase.getUserDao().let { dao -> await { dao.insert(dao.getAll().first().copy(token = "expired-token")) } }
        val expired = await { LoginRepositoryImpl().loginBySession() } as Result.Error
        assertTrue(expired.error is ErrorEntity.UnAuthorized)
        assertFalse(prefs.contains("KEY_TOKEN"))
        assertFalse(prefs.contains("LOGGED_IN_USER_KEY"))
        // After the refusal, both preference keys and the row with the expired token must be gone.
        assertTrue(await { repository.getAllUsers() }.none { it.token == "expired-token" })
    }

    /** Runs block off the main thread while the main looper keeps turning (bounded, 10 s). */
    private fun <T> await(block: suspend () -> T): T {
        // async on IO leaves the test thread free to idle the main looper; a failure inside the
        // block is rethrown by await.
        val job = CoroutineScope(Dispatchers.IO).async { block() }
        val end = System.currentTimeMillis() + 10_000
        while (!job.isCompleted && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        // The 10 second limit only bounds the idling loop; if the job is still running,
        // runBlocking then waits for it with no further limit.
        return runBlocking { job.await() }
    }
}
