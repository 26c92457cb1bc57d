package testutil

import android.os.Looper
import com.dalvanix.domain.auth.LoginRepositoryImpl
import com.dalvanix.domain.auth.model.LoginBody
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.robolectric.Shadows.shadowOf

/** Logs in as stubs/server's user demo through the app's LoginRepositoryImpl (token into preferences). */
fun loginDemo() {
    val job = CoroutineScope(Dispatchers.IO).async { LoginRepositoryImpl().login(LoginBody(LoginBody.Data("demo", "demo123"))) }
    waitUntil { job.isCompleted }
    runBlocking { job.await() }
}

/** Turns the main looper until condition holds (bounded, default 10 s); returns whether it held. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(50)
    }
    return condition()
}
