package session

import android.content.Context
import com.dalvanix.core.app.Application

/**
 * Tells the login screen whether this is the app's first session on the device, when the
 * tutorial is shown. The first check records that the tutorial has been offered.
 */
object SessionChecker {

    private const val KEY_TUTORIAL_SHOWN = "KEY_TUTORIAL_SHOWN"

    fun check(): Boolean {
        val prefs = Application.appContext.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
        if (prefs.getBoolean(KEY_TUTORIAL_SHOWN, false)) return false
        prefs.edit().putBoolean(KEY_TUTORIAL_SHOWN, true).apply()
        return true
    }
}
