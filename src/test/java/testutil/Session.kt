/*
 * Turns the main looper until a wall-clock deadline and logs in as loginAs's default user.
 */
package testutil

import android.os.Looper
import org.robolectric.Shadows.shadowOf

/** Logs in as stubs/server's user demo (TestSession.loginAs). */
fun loginDemo() = loginAs()

/** Turns the main looper until condition holds (bounded, default 10 s); returns whether it held. */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + timeoutMs
    while (System.currentTimeMillis() < end) {
        // idle runs only tasks that are already due and does not advance the looper clock, unlike
        // idleUntil.
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(50)
    }
    return condition()
}
