/*
 * Keeps at most one loading dialog for the whole app. show closes any earlier dialog, then
 * inflates the layout and stores and shows a new non-cancelable dialog. dismiss closes the dialog
 * and clears the reference.
 */
package com.dalvanix.core.utils

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.Service
import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.view.Window
import app.data.LayoutIds
import app.data.StyleIds

object LoadingDialog {

    /**
     * This reference keeps the dialog, and through it its context, alive until dismiss runs.
     */
    private var dialog: Dialog? = null

    fun dismiss() {
        dialog?.also { dlg ->
            if (dlg.isShowing) {
                dlg.dismiss()
            }

            // The reference is cleared even if the dialog was not showing, so a second dismiss
            // does nothing.
            dialog = null
        }
    }

    @SuppressLint("InflateParams")
    fun show(
        context: Context?,
        onDismissListener: ((DialogInterface) -> Unit)? = null
    ) {
        // Closing first means a replaced dialog is never left on screen without a reference.
        dismiss()

        val layoutInflater = context?.getSystemService(Service.LAYOUT_INFLATER_SERVICE) as LayoutInflater?
        val rootView = layoutInflater!!.inflate(LayoutIds.loadingDialog, null)
        dialog = Dialog(context!!, StyleIds.dialogTheme)

        dialog?.setCancelable(false)
        // The listener runs on any dismissal, including one caused by dismiss() or by a later
        // show().
        dialog?.setOnDismissListener { onDismissListener?.invoke(it!!) }
        // Android requires window features to be requested before setContentView.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog?.setContentView(rootView)
        dialog?.show()
    }

}
