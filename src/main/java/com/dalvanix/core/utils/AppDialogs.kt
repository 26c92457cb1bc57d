/*
 * Shows Material Dialogs alerts from an Activity. alertDialog builds and shows one dialog with a
 * title, a message, a positive button and a Cancel button. showInfoDialog calls it with an empty
 * title, a localized OK label and cancelling turned off.
 */
package com.dalvanix.core.utils

import android.app.Activity
import app.data.StringIds
import com.afollestad.materialdialogs.MaterialDialog

object AppDialogs {

    @JvmStatic
    fun alertDialog(
        activity: Activity,
        message: String?,
        title: String,
        positiveButtonName: String,
        cancelOnTouchOutside: Boolean,
        isCancelable: Boolean,
        onPositiveButtonClick: (() -> Unit)? = null,
    ) {
        MaterialDialog(activity)
            .show {
                title(text = title)
                message(text = message)
                // The callback is optional; when it is null, the positive button only closes the
                // dialog.
                positiveButton(text = positiveButtonName) {
                    onPositiveButtonClick?.invoke()
                }
                cancelable(isCancelable)
                // The platform cancel label is added on every call, so every alert offers Cancel
                // whatever the arguments are.
                negativeButton(android.R.string.cancel)
            }
    }

    @JvmStatic
    fun showInfoDialog(activity: Activity, message: String?) {
        alertDialog(
            activity = activity,
            message = message,
            title = "",
            positiveButtonName = activity.getString(StringIds.ok),
            cancelOnTouchOutside = false,
            isCancelable = false,
        )
    }
}
