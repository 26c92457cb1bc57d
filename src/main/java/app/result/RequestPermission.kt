/*
 * Asks for one runtime permission and reports whether it was granted, reusing the
 * multiple-permission request action with a one-element array.
 */
package app.result

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

class RequestPermission : ActivityResultContract<String, Boolean>() {

    override fun createIntent(context: Context, input: String): Intent {
        return Intent(ActivityResultContracts.RequestMultiplePermissions.ACTION_REQUEST_PERMISSIONS)
            .putExtra(ActivityResultContracts.RequestMultiplePermissions.EXTRA_PERMISSIONS, arrayOf(input))
    }

    /**
     * Gives true up front when the permission is already held and null otherwise, which leaves the
     * request to createIntent.
     */
    override fun getSynchronousResult(context: Context, input: String): SynchronousResult<Boolean>? {
        val granted = ContextCompat.checkSelfPermission(context, input) == PackageManager.PERMISSION_GRANTED
        return if (granted) SynchronousResult(true) else null
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // A non-OK result or missing data counts as denied.
        if (resultCode != Activity.RESULT_OK || intent == null) return false

        val extraName = "androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS"

        val grantResults = intent.getIntArrayExtra(extraName)

        // A missing grant array gives false. With one permission requested, any() is true only if
        // that one was granted.
        return grantResults?.any { it == PackageManager.PERMISSION_GRANTED } ?: false
    }

}
