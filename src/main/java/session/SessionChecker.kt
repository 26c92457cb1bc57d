/*
 * Reports a first run once. Only the key's presence counts, and the first check writes it, so
 * every later check returns false until the app's data is cleared.
 */
package session

import android.content.Context
import app.data.ApplicationHolder

object SessionChecker {
    /** True on the first check after install only (the first-run tutorial), false from then on. */
    fun check(): Boolean {
        val preferences = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
        val firstRun = !preferences.contains("FIRST_RUN_DONE")
        if (firstRun) preferences.edit().putBoolean("FIRST_RUN_DONE", true).apply()
        return firstRun
    }
}
