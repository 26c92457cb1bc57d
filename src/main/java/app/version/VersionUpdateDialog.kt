/*
 * Shows an update prompt, choosing between an optional and a required update by comparing the
 * installed version name with the two versions it is given. show runs the check, sets the message
 * and button texts, and marks a forced update. The later button dismisses the dialog and calls the
 * subclass's onDismissed. The store button opens the app's store page and finishes the owning
 * activity. Back presses and outside touches cannot close it, so it closes only through its
 * buttons.
 */
package app.version

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.StrictMode
import android.view.ViewGroup
import android.view.Window
import app.data.StringIds
import app.databinding.VersionUpdateBinding
import com.dalvanix.core.utils.MessageUtils.logException

abstract class VersionUpdateDialog(
    context: Context,
    private val minVersion: String,
    private val storeVersion: String
) : Dialog(context) {

    private var laterClicked = false
    private var forceUpdate= false
    private val binding: VersionUpdateBinding

    init {
        // Has to come before setContentView, since window features must be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = VersionUpdateBinding.inflate(layoutInflater, null, false).apply {
            laterButton.setOnClickListener { onLater() }
            storeButton.setOnClickListener { openStore() }
        }
        setContentView(binding.root)

        window?.run {
            attributes = attributes.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
            }
            //no dimming behind the dialog
            setDimAmount(0f)
        }

        //disable ending the dialog by pressing outside dialog
        setCancelable(false)
    }

    private fun onLater() {
        laterClicked = true
        dismiss()
        // Only this path calls onDismissed; openStore dismisses without it.
        onDismissed()
    }

    private fun openStore() {
        dismiss()
        val intent = Intent(
            Intent.ACTION_VIEW,
            Uri.parse("http://play.google.com/store/apps/details?id=${context.packageName}")
        )
        context.startActivity(intent)
        ownerActivity?.apply {
            if (isFinishing.not())
                finish()
        }
    }

    /**
     * Compares dotted numeric versions part by part and returns -1, 0 or 1. For example, 1.2.10
     * against 1.2.9 gives 1 at the third part. With 1.2 against 1.2.0 the shared parts are equal,
     * so the longer one counts as greater and the result is -1. A non-numeric part makes toInt
     * throw.
     */
    private fun compareVersions(version1: String, version2: String): Int {
        var result = 0
        val v1Values = version1.split(".")
        val v2Values = version2.split(".")
        for (index in 0..(minOf(v1Values.size, v2Values.size) - 1)) {
            if (v1Values[index].toInt() < v2Values[index].toInt()) {
                result = -1
                break
            } else if (v1Values[index].toInt() > v2Values[index].toInt()) {
                result = 1
                break
            }
        }
        if (result == 0 && v1Values.size != v2Values.size) {
            result = if (v1Values.size > v2Values.size)
                1
            else
                -1
        }
        return result
    }

    /**
     * Returns -1 when the installed version is below minVersion, 0 when it meets minVersion but is
     * below storeVersion, and 1 otherwise, including whenever any step throws.
     */
    fun checkInstalledVersion(): Int {
        try {
            var manager = context.packageManager
            var info =
                manager.getPackageInfo(context.packageName, 0)
            var versionName = info.versionName
            var policy = StrictMode.ThreadPolicy.Builder().permitAll().build()
            StrictMode.setThreadPolicy(policy)
            if (compareVersions(versionName, minVersion) == -1)
                return -1
            if (compareVersions(versionName, storeVersion) == -1)
                return 0
        } catch (e: Exception) {
            logException(e)
            return 1
        }
        return 1
    }

    fun isForceUpdate():Boolean{
        return forceUpdate
    }

    override fun show() {
        val checkUpdate = checkInstalledVersion()
        // For a result of 1 neither branch runs, so the dialog still shows with the layout's own
        // texts and forceUpdate stays false.
        when (checkUpdate) {
            0 -> {
                binding.messageText.text =
                    context.getString(StringIds.updateAvailableMessage)
                binding.laterButton.setText(StringIds.updateLaterButtonText)
            }
            -1 -> {
                binding.messageText.text =
                    context.getString(StringIds.updateRequiredMessage)
                binding.laterButton.setText(StringIds.updateRequiredButtonText)
                // Callers read this flag through isForceUpdate.
                forceUpdate = true
            }
        }
        super.show()
    }
    abstract fun onDismissed()
}
