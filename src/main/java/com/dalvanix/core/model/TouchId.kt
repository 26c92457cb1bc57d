package com.dalvanix.core.model

import android.content.Context
import storage.ObjectStore

/**
 * The Touch ID setting: whether the fingerprint is asked at all, and touchIdValue 0..3 = ask on
 * every start, or only after 1, 5 or 10 minutes since the last check (SplashActivity).
 */
data class TouchId(var isEnable: Boolean = false, var touchIdValue: Int = 0) {
    companion object {
        fun loadTouchId(context: Context?): TouchId = ObjectStore(context, TouchId::class.java).read() ?: TouchId()

        fun saveTouchId(context: Context?, touchId: TouchId) = ObjectStore(context, TouchId::class.java).write(touchId)
    }
}
