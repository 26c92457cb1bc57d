/*
 * Applies the app language by name. setLanguage maps "english" or "arabic" to a language code,
 * then updates the activity's resource configuration and the JVM default locale. It can also
 * relaunch a given activity. The stored choice is read from shared preferences, defaulting to
 * "english", and isArabic compares it to "arabic".
 */
package com.dalvanix.core.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import app.data.ApplicationHolder
import com.dalvanix.core.utils.StringUtils.isEmpty
import java.util.Locale

object LocaleManager {

    fun setLanguage(activity: Activity, lang: String, restartActivity: Boolean, startActivity: Class<*>) {
        if (isEmpty(lang, true).not()) {
            val res = activity.resources
            val dm = res.displayMetrics
            val conf = res.configuration
            // For example, "arabic" maps to "ar", which becomes Locale("ar").
            conf.setLocale(Locale(toLanguageCode(lang)))
            Locale.setDefault(Locale(toLanguageCode(lang)))
            res.updateConfiguration(conf, dm)

            // Starting a new activity makes it inflate with the updated configuration. Finishing
            // the current one removes it from the back stack.
            if (restartActivity) {
                val refresh = Intent(activity, startActivity)
                activity.startActivity(refresh)
                activity.finish()
            }
        }
    }

    fun getLanguagePreference(): String {
        val prefs: SharedPreferences = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
        // If the key has never been written, "english" is returned.
        return prefs.getString("LANGUAGE_KEY", "english") as String
    }

    fun toLanguageCode(s: String): String? {
        // Only these two exact lowercase names map; "English" gives null.
        val map = HashMap<String, String>()
        map["english"] = "en"
        map["arabic"] = "ar"
        return map[s]
    }

    fun isArabic(): Boolean {
        val prefs: SharedPreferences = ApplicationHolder.application.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE)
        val language = prefs.getString("LANGUAGE_KEY", "english") as String
        // The comparison is exact, so any other stored value counts as not Arabic.
        return language == "arabic"
    }
}
