package com.dalvanix.core.model

import android.content.Context
import com.dalvanix.core.app.Application
import com.dalvanix.core.utils.LocaleManager

/**
 * The app language ("english" or "arabic"), kept under the preference LocaleManager reads.
 */
class Language(var lang: String = "english") {
    companion object {
        fun getLanguage(): String = LocaleManager.getLanguagePreference()

        fun setLanguage(lang: String) = Application.appContext
            .getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).edit().putString("LANGUAGE_KEY", lang).apply()
    }
}
