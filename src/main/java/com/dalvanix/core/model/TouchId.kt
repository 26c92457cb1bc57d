/*
 * Touch ID setting stored through an ObjectStore keyed by this class; both helpers build a fresh
 * store on each call.
 */
package com.dalvanix.core.model

import android.content.Context
import androidx.annotation.Keep
import storage.ObjectStore

/** Touch ID setting; touchIdValue 0..3 picks how long a fingerprint stays valid (always, 1, 5, 10 min). */
@Keep
data class TouchId(var isEnable: Boolean = false, var touchIdValue: Int = 0) {

    companion object {
        @JvmStatic
        fun loadTouchId(context: Context?): TouchId = ObjectStore(context, TouchId::class.java).read() ?: TouchId()

        @JvmStatic
        fun saveTouchId(context: Context?, touchId: TouchId) = ObjectStore(context, TouchId::class.java).write(touchId)
    }
}
