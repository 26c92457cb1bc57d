/*
 * Mutable settings body: the two strings and device start null and isNotification false until set.
 */
package com.dalvanix.settings.model

import com.dalvanix.login.model.UserDevice

/** Body of /?r=users/updateSettings. */
class UpdateSettingRequest {
    var rememberMapPosition: String? = null
    var mapIcon: String? = null
    var isNotification: Boolean = false
    var device: UserDevice? = null
}
