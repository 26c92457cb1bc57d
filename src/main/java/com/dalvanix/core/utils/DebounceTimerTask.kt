/*
 * Timer task that hands the stored Editable to the optional action when run.
 */
package com.dalvanix.core.utils

import android.text.Editable
import java.util.TimerTask

class DebounceTimerTask(private val action: ((Editable) -> Unit)?, private val editable: Editable) :
    TimerTask() {
    override fun run() {
        action?.invoke(editable)
    }
}
