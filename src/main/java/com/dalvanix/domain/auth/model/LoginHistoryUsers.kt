/*
 * Mutable holder of user history entries; @Keep stops code shrinking from removing or renaming it.
 */
package com.dalvanix.domain.auth.model

import androidx.annotation.Keep
import java.util.ArrayList

@Keep
data class LoginHistoryUsers(
    var userList: ArrayList<UserHistory>? = null
)
