package com.dalvanix.domain.auth.model

import android.app.Activity
import android.content.Context
import h0.a_2

object UserUtils {
    private var user: UserModel? = null

    @JvmStatic
    fun getUser(context: Context): UserModel? {
        // Once a non-null user is cached it is never reloaded; a null load is retried next call.
        if (user == null) {
            user = a_2(context, UserModel::class.java).b() as UserModel?
        }
        return user
    }

    @JvmStatic
    fun setUser(activity: Activity, user: UserModel) {
        // The cache is updated only after the store call returns.
        a_2(activity, UserModel::class.java).c(user)
        UserUtils.user = user
    }
}
