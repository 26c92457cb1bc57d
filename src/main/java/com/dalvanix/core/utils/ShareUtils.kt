/*
 * Builds a plain-text send intent and launches it through the system chooser.
 */
package com.dalvanix.core.utils

import android.app.Activity
import android.content.Intent

object ShareUtils {

    /** Opens the system share sheet with the text; the title heads the chooser and is the subject. */
    @JvmStatic
    fun share(activity: Activity, title: String?, text: String) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, title)
            .putExtra(Intent.EXTRA_TEXT, text)
        // Wrapping the intent in a chooser shows the picker every time instead of a remembered
        // default app.
        activity.startActivity(Intent.createChooser(intent, title))
    }
}
