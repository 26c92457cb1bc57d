package com.dalvanix.domain.auth.model

import android.app.Activity
import android.content.Context
import storage.ObjectStore

object UserUtils {
    private var user: UserModel? = null

    @JvmStatic
    fun getUser(context: Context): UserModel? {
        // Once a non-null user is cached it is never reloaded; a null load is retried next call.
        if (user == null) {
            user = ObjectStore(context, UserModel::class.java).read()
        }
        return user
    }

    @JvmStatic
    fun setUser(activity: Activity, user: UserModel) {
        // The cache is updated only after the store call returns.
        ObjectStore(activity, UserModel::class.java).write(user)
        UserUtils.user = user
    }
}
