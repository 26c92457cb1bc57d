package com.dalvanix.splash

import android.content.Context
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testutil.idleUntil
import testutil.loginAs

/** J01/J02: the launcher against stubs/server (stubs/server/run.sh). */
@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    private fun launchSplash(): Class<*>? {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        idleUntil { shadowOf(splash).peekNextStartedActivity() != null }
        return shadowOf(splash).nextStartedActivity?.component?.className?.let { Class.forName(it) }
    }

    @Test
    fun storedSessionPassesVersionGateAndOpensMain() {
        loginAs()
        assertEquals(MainActivity::class.java, launchSplash())
    }

    @Test
    fun refusedStoredTokenOpensLogin() {
        loginAs()
        RuntimeEnvironment.getApplication().getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("KEY_TOKEN", "expired-token").commit()
        assertEquals(LoginActivity::class.java, launchSplash())
    }
}
