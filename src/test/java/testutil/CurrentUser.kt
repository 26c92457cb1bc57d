package testutil

import com.dalvanix.main.MainActivity
import com.dalvanix.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the launcher on the stored session (loginAs), as the app starts: its auto-login makes that user the current one (UserUtils). */
fun resumeSession() {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
    assertEquals(MainActivity::class.java.name, shadowOf(splash).nextStartedActivity?.component?.className)
}
