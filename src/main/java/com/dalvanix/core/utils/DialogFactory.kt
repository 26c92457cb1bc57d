/*
 * Builds a loading dialog, not yet shown, with a light or dark theme. Cancelling it disposes a
 * given RxJava CompositeDisposable, which stops work tied to the dialog. The caller must show the
 * returned dialog.
 */
package com.dalvanix.core.utils

import android.app.Activity
import android.app.Dialog
import app.data.LayoutIds
import app.data.StyleIds
import io.reactivex.disposables.CompositeDisposable

class DialogFactory(private val context: Activity) {

    fun createDialog(
        disposables: CompositeDisposable?,
        isCancelable: Boolean,
        hasDarkBackground: Boolean
    ): Dialog {
        val dialog = Dialog(
            context,
            if (hasDarkBackground) StyleIds.darkDialogTheme
            else StyleIds.dialogTheme
        )

        dialog.setContentView(LayoutIds.loadingDialog)

        // A touch outside never cancels the dialog. Only back can cancel it, and only when
        // isCancelable is true.
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(isCancelable)
        // The isDisposed check keeps the disposables from being disposed twice when cancelling.
        dialog.setOnCancelListener {
            // When disposables is null, cancelling just closes the dialog.
            if (disposables != null && !disposables.isDisposed()) {
                disposables.dispose()
            }
        }

        return dialog
    }
}
