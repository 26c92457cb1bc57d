/*
 * Logs a user in through the app's login repository on an IO coroutine while the test thread pumps
 * the main looper, then asserts Result.Success. idleUntil steps the looper clock 100 ms at a time,
 * so delayed main-thread posts fall due, and it stops at a wall-clock deadline.
 */
package testutil

import android.os.Looper
import com.dalvanix.core.Result
import com.dalvanix.domain.auth.loginRepositoryImpl
import com.dalvanix.domain.auth.model.LoginBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Logs in through the app's LoginRepositoryImpl against stubs/server (demo / demo123 by default). */
fun loginAs(username: String = "demo", password: String = "demo123") {
    val job = CoroutineScope(Dispatchers.IO).async { loginRepositoryImpl().login(LoginBody(LoginBody.Data(username, password))) }
    idleUntil { job.isCompleted }
    // If idleUntil timed out, await blocks here until the login finishes.
    assertTrue(runBlocking { job.await() } is Result.Success)
}

/** Turns the main looper (advancing its clock 100 ms a step) until condition holds, at most seconds. */
fun idleUntil(seconds: Int = 10, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (!condition()) {
        // The condition is checked first, so a condition that already holds returns true without a
        // step.
        if (System.currentTimeMillis() > end) return false
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(50)
    }
    return true
}
