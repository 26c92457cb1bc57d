/*
 * Caches Typefaces loaded from asset paths in a process-wide, synchronized Hashtable.
 */
package com.dalvanix.core.utils

import android.content.Context
import android.graphics.Typeface
import java.util.Hashtable

object FontCache {

    private val fontCache: Hashtable<String, Typeface> = Hashtable()

    fun loadTypeface(name: String, context: Context): Typeface? {
        // A hit returns the stored font. A failed load returns null and is not cached, so the next
        // call tries again.
        return fontCache[name] ?: try {
            Typeface.createFromAsset(context.assets, name)
                .also { fontCache[name] = it }
        } catch (e: Exception) {
            null
        }
    }
}
