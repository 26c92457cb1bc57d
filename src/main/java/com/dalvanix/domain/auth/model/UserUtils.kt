/*
 * Keeps the current user in memory. getUser fills the cache from stored JSON on its first call,
 * and setUser writes a user through ObjectStore and replaces the cache.
 */
package com.dalvanix.domain.auth.model

import android.app.Activity
import android.content.Context
import com.google.gson.Gson
import storage.ObjectStore

object UserUtils {
    private var user: UserModel? = null

    @JvmStatic
    fun getUser(context: Context): UserModel? {
        // When no JSON is stored, Gson returns null, so the cache stays empty and the next call
        // reads storage again.
        if (user == null) {
            // Login keeps the user as JSON under LOGGED_IN_USER_KEY (LoginRepositoryImpl).
            user = Gson().fromJson(context.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("LOGGED_IN_USER_KEY", null), UserModel::class.java)
        }
        return user
    }

    @JvmStatic
    fun setUser(activity: Activity, user: UserModel) {
        ObjectStore(activity, UserModel::class.java).write(user)
        UserUtils.user = user
    }
}
