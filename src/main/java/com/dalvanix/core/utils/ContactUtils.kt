/*
 * Hands contact actions to other apps through implicit intents. A phone number opens the dialer,
 * an address opens a send intent, and a website opens a viewer. A website that StringUtils.isEmpty
 * reports as empty shows a no-website alert through AppDialogs instead.
 */
package com.dalvanix.core.utils

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.data.StringIds
import com.dalvanix.core.utils.StringUtils.isEmpty

object ContactUtils {

    @JvmStatic
    fun dialNumber(context: Activity, number: String) {
        // ACTION_DIAL only fills in the dialer and places no call. The number goes after "tel:"
        // unchanged.
        val intent = Intent(Intent.ACTION_DIAL, Uri.parse("tel:$number"))
        context.startActivity(intent)
    }

    fun sendEmail(activity: Activity, email: String) {
        val emailIntent = Intent(Intent.ACTION_SEND)
        emailIntent.type = "plain/text"
        emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
        activity.startActivity(emailIntent)
    }

    fun openWebsite(activity: Activity, website: String) {
        // In the empty case, a non-cancelable alert with an OK button stands in for the browser
        // launch.
        if (isEmpty(website, true)) {
            AppDialogs.alertDialog(
                activity = activity,
                title = "",
                message = activity.getString(StringIds.noWebsite),
                positiveButtonName = activity.getString(StringIds.ok),
                cancelOnTouchOutside = false,
                isCancelable = false,
            )
        } else {
            val browserIntent = Intent(Intent.ACTION_VIEW)
            val url = if (website.startsWith("http://")
                || website.startsWith("https://")
            ) website
            else "http://$website"
            browserIntent.data = Uri.parse(url)
            activity.startActivity(browserIntent)
        }
    }
}
