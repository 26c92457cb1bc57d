/*
 * Builds the contact request payload, wrapping caller-supplied fields and device details that
 * default from the running device.
 */
package com.dalvanix.module.remote.contactus.model

import android.os.Build
import com.dalvanix.core.utils.StringUtils

class ContactUsBody(

    val data: Data

) {
    /**
     * The os_version default reads os, so os "Android" on release 13 gives "Android 13".
     */
    data class Data(
        var os: String = "Android",
        var os_version: String = "$os ${Build.VERSION.RELEASE}",
        var model: String = StringUtils.getDeviceName(),
        var email: String,
        var fname: String,
        var lname: String,
        var title: String,
        var type: String,
        var message: String,
        var username: String,
        var version_code: Int = 64,
        var version_name: String = "2.1.12"
    )
}
