/*
 * Starts SplashActivity under Robolectric, waits through idleUntil for the activity it launches
 * and returns that class; resumeSession asserts that the class is MainActivity.
 */
package testutil

import com.dalvanix.main.MainActivity
import com.dalvanix.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Starts the launcher and returns the screen it opens (null if none within 10 s). */
fun launchSplash(): Class<*>? {
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
    // nextStartedActivity takes the intent that peekNextStartedActivity only looked at; a null
    // anywhere in this chain gives null.
    return shadowOf(splash).nextStartedActivity?.component?.className?.let { Class.forName(it) }
}

/** Starts the launcher on the stored session (loginAs), as the app starts: its auto-login makes that user the current one (UserUtils). */
fun resumeSession() = assertEquals(MainActivity::class.java, launchSplash())
