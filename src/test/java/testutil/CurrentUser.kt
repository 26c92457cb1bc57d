package testutil

import android.content.Context
import com.dalvanix.domain.auth.model.UserModel
import com.google.gson.Gson
import org.robolectric.RuntimeEnvironment
import storage.ObjectStore

/** Keeps the user loginAs logged in as the current user (UserUtils.getUser), as the login screen does after a login. */
fun keepLoggedInUser() {
    val app = RuntimeEnvironment.getApplication()
    val json = app.getSharedPreferences("PREFERENCES_NAME", Context.MODE_PRIVATE).getString("LOGGED_IN_USER_KEY", null)!!
    ObjectStore(app, UserModel::class.java).write(Gson().fromJson(json, UserModel::class.java))
}
