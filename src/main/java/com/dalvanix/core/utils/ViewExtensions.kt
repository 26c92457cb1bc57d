/*
 * Extension helpers for text input and short on-screen messages on Android views.
 * addDebouncedTextWatcher attaches one TextWatcher whose afterTextChanged schedules a
 * DebounceTimerTask on a fresh Timer, while onTextChanged cancels the pending one. The result is
 * that debouncedChanged runs on the Timer's background thread only once edits pause for 600 ms.
 * The two shortcut listeners go through that same watcher but pass only an afterChanged or
 * onChanged callback. The remaining functions set or clear a TextInputLayout error, or build and
 * show Snackbars, optionally with colours and an action, or a Toast.
 */
package com.dalvanix.core.utils

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.ColorRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import app.data.ColorIds
import app.data.StringIds
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.textfield.TextInputLayout
import java.util.Timer

fun TextView.addDebouncedTextWatcher(
    beforeChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    onChanged: ((CharSequence, Int, Int, Int) -> Unit)? = null,
    afterChanged: ((Editable) -> Unit)? = null,
    debouncedChanged: ((Editable) -> Unit)? = null
) {
    // Shared by the watcher's callbacks so that each edit can cancel the task scheduled by the
    // edit before it.
    var timer: Timer? = null
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(s: Editable) {
            // A cancelled Timer cannot be scheduled again, so each change makes a new one; for
            // example, edits at 0 ms and 400 ms cancel the first task, and the second fires once
            // at 1000 ms.
            timer = Timer()
            // debouncedChanged fires 600 ms after the last change unless a new change cancels it
            timer?.schedule(
                DebounceTimerTask(debouncedChanged, s),
                600L
            )
            afterChanged?.invoke(s)
        }

        // Falls back to Unit when no callback is given, so the expression body still matches the
        // override's return type.
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) =
            beforeChanged?.invoke(s, start, count, after) ?: Unit

        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            // For the same edit this runs before afterTextChanged, so the earlier pending
            // debounced call is stopped before the next one is scheduled.
            timer?.cancel()
            onChanged?.invoke(s, start, before, count)
        }
    })
}

fun TextView.addDebouncedAfterTextListener(action: (Editable) -> Unit) =
    addDebouncedTextWatcher(afterChanged = action)

fun TextView.addOnTextChangedListener(action: (CharSequence, Int, Int, Int) -> Unit) =
    addDebouncedTextWatcher(onChanged = action)

/**
 * The error text is cleared first, then the error state is switched off.
 */
fun TextInputLayout.clearError() {
    error = null
    isErrorEnabled = false
}

/**
 * The error state is switched on before the message is set.
 */
fun TextInputLayout.showError(error: String) {
    isErrorEnabled = true
    this.error = error
}


/**
 * Extensions invoking [Snackbar] & [Toast]
 */

fun View.showSnackbar(
    @StringRes message: Int,
    length: Int = Snackbar.LENGTH_SHORT
) = Snackbar.make(this, message, length).show()


fun View.showSnackbarText(
    message: String,
    length: Int = Snackbar.LENGTH_SHORT
) = Snackbar.make(this, message, length).show()


fun View.showSnackbarWithAction(
    @StringRes message: Int,
    length: Int = Snackbar.LENGTH_LONG,
    @ColorRes backgroundColor: Int = ColorIds.SNACKBAR_BACKGROUND,
    @ColorRes actionColor: Int = ColorIds.SNACKBAR_ACTION,
    actionText: String = context.resources.getString(StringIds.DEFAULT_ACTION),
    action: View.OnClickListener? = null
) = Snackbar.make(this, message, length).apply {
    // Colour resource ids are resolved against the view's context, and the background is applied
    // to the Snackbar's own view.
    setActionTextColor(ContextCompat.getColor(context, actionColor))
    view.setBackgroundColor((ContextCompat.getColor(context, backgroundColor)))
    setAction(actionText, action)
}.show()

/**
 * Behaves like showSnackbarWithAction but takes a ready string instead of a string resource id.
 */
fun View.showSnackbarTextWithAction(
    message: String,
    length: Int = Snackbar.LENGTH_LONG,
    @ColorRes backgroundColor: Int = ColorIds.SNACKBAR_BACKGROUND,
    @ColorRes actionColor: Int = ColorIds.SNACKBAR_ACTION,
    actionText: String = context.resources.getString(StringIds.DEFAULT_ACTION),
    action: View.OnClickListener? = null
) = Snackbar.make(this, message, length).apply {
    setActionTextColor(ContextCompat.getColor(context, actionColor))
    view.setBackgroundColor((ContextCompat.getColor(context, backgroundColor)))
    setAction(actionText, action)
}.show()

fun View.showToast(message: String, duration: Int = Toast.LENGTH_SHORT) {
    Toast.makeText(context, message, duration).show()
}
