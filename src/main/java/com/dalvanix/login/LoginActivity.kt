/*
 * Does nothing beyond the standard activity setup and inflating activity_login, so no screen logic
 * lives in this class.
 */
package com.dalvanix.login

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Hosts the login navigation graph (navigation/nav_login.xml): login, saved accounts, forgot
 * password, reset code, new password and the tutorial.
 */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
    }
}
