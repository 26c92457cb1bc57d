/*
 * Reads the current language through LocaleManager and writes a new one into a private
 * shared-preferences file. The Java-facing names currentLanguage and getLanguage return the same
 * value.
 */
package com.dalvanix.core.model

import android.content.Context
import app.data.ApplicationHolder
import com.dalvanix.core.utils.LocaleManager

/** The chosen language ("english"/"arabic"), kept under LANGUAGE_KEY where LocaleManager reads it. */
class Language {
    var lang: String = "english"

    companion object {
        @get:JvmName("currentLanguage")
        val language: String
            get() = LocaleManager.getLanguagePreference()

        @JvmStatic
        fun getLanguage(): String = language

        @JvmStatic
        fun setLanguage(lang: String) = ApplicationHolder.application
            .getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("LANGUAGE_KEY", lang).apply()
    }
}
