/*
 * Runs the splash screen that decides whether the user lands on the main screen or the login
 * screen. On Android M and later, it first skips or shows a biometric prompt, depending on how
 * long ago the stored authentication happened. It then asks the view model for app settings. A
 * successful settings response leads to a version check and then a session login, whose result
 * opens the next screen. Any request error, a failed prompt or missing settings opens the login
 * screen. Results arrive through the view model's LiveData, so the observers attached in onCreate
 * still receive values posted before they were registered.
 */
package com.dalvanix.splash

import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import app.version.VersionUpdateDialog
import com.dalvanix.core.Resource
import com.dalvanix.core.Status
import com.dalvanix.core.model.Language
import com.dalvanix.core.model.TouchId
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.domain.auth.model.AppSettingsResponse
import com.dalvanix.domain.auth.model.LoginBySessionResponse
import com.dalvanix.domain.auth.model.UserUtils
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.MainActivity
import com.dalvanix.touchId.TouchIdUtils
import com.dalvanix.touchId.model.TouchIDDate
import java.util.Date

class SplashActivity : AppCompatActivity() {

    private val viewModel: SplashViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash theme is set before super.onCreate so it is in place when the window is
        // created.
        setTheme(R.style.Theme_Dalvanix_Splash)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)
        LocaleManager.setLanguage(
            this,
            Language.getLanguage(),
            false,
            SplashActivity::class.java
        )

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Reads the stored time of the last authentication and the user's re-authentication
            // setting, which together drive the check below.
            val touchIdDate = TouchIDDate.loadDate(this)
            val currentDate = Date()
            val touchId = TouchId.loadTouchId(this)
            // Time allowed without re-authentication, indexed by touchIdValue - 1
            val gapTimes = longArrayOf(60, 5 * 60, 10 * 60)
            val difference = DateTimeUtils.differenceInSeconds(touchIdDate.date, currentDate)

            // touchIdValue must be 0 to 3. With 1, 2 or 3 it picks 60, 300 or 600 seconds; for
            // example, value 2 with 200 seconds elapsed skips the prompt. A value of 0, or no
            // stored authentication yet, always prompts.
            if (touchIdDate.date != null && touchId.touchIdValue != 0 && difference < gapTimes[touchId.touchIdValue - 1]) {
                // The last authentication is recent enough, so the flow goes straight to the
                // settings request without prompting.
                viewModel.fetchAppSettings()
            } else {
                // Otherwise the user is prompted: a positive result continues to the settings
                // request, and a negative one opens the login screen.
                TouchIdUtils(this).apply {
                    setListener(object : TouchIdUtils.AuthResultListener{
                        override fun onResult(isAuthenticated: Boolean) {
                            if (isAuthenticated) {
                                viewModel.fetchAppSettings()
                            } else {
                                openNextActivity(LoginActivity::class.java)
                            }
                            // The listener is cleared after it handles its first result.
                            setListener(null)
                        }
                    })
                    startAuthentication()
                }
            }
        } else {
            // Below Android M the biometric step is skipped entirely.
            viewModel.fetchAppSettings()
        }

        observeViewModel()

    }

    private fun observeViewModel() {
        viewModel.appSettings.observe(this) { onAppSettingsResult(it) }
        viewModel.loginBySession.observe(this) { onLoginBySessionResult(it) }
    }

    // region Handel Result
    private fun onAppSettingsResult(result: Resource<AppSettingsResponse>) {
        when (result.status) {
            Status.SUCCESS -> {
                val model = result.data?.data
                if (model != null) {
                    // Both version strings must be non-null here; the !! operators throw if either
                    // is missing.
                    val updateDialog = UpdateDialog(this@SplashActivity, model.androidMinVersion!!, model.androidStoreVersion!!)
                    // Only a result of 1 goes straight to the session login; any other value shows
                    // the dialog, and UpdateDialog.onDismissed decides what follows.
                    if (updateDialog.checkInstalledVersion() == 1) {
                        viewModel.loginWithToken()
                    } else {
                        updateDialog.show()
                    }
                } else {
                    // No settings to check the version against: the same as a failed request.
                    openNextActivity(LoginActivity::class.java)
                }
            }
            // A failed settings request opens the login screen; the loading state falls into the
            // branch below and is ignored.
            Status.ERROR -> { openNextActivity(LoginActivity::class.java) }
            else -> {
                // do nothing
            }
        }
    }

    private fun onLoginBySessionResult(result: Resource<LoginBySessionResponse>) {
        when (result.status) {
            Status.SUCCESS -> {
                // The user is stored only when the response carries one, and this happens before
                // the next screen is chosen.
                result.data?.data?.user?.let { UserUtils.setUser(this, it) }
                val activityToOpen = if (result.data?.data != null) {
                    // successfully logged in
                    MainActivity::class.java
                } else {
                    // Login failed
                    LoginActivity::class.java
                }
                // Navigation waits 3000 ms on a Handler tied to the current (main) thread's
                // looper, which keeps the splash visible before the switch.
                Handler().postDelayed({ openNextActivity(activityToOpen) }, 3000)
            }
            Status.ERROR -> { openNextActivity(LoginActivity::class.java) }
            else -> {
                // do nothing
            }
        }
    }

    /**
     * The splash closes behind the next screen, so back does not return to it.
     */
    private fun openNextActivity(activityToOpen: Class<*>) {
        val intent = Intent(this@SplashActivity, activityToOpen)
        startActivity(intent)
        finish()
    }
    // endregion

    class UpdateDialog(
        private val activity: SplashActivity,
        minVersion: String,
        storeVersion: String
    ) : VersionUpdateDialog(activity, minVersion, storeVersion) {
        /**
         * A forced update closes the splash without logging in; any other dismissal continues with
         * the session login, as when no update is needed.
         */
        override fun onDismissed() {
            if(isForceUpdate())
                activity.finish()
            else
                activity.viewModel.loginWithToken()
        }
    }
}
