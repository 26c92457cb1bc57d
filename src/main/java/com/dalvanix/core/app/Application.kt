package com.dalvanix.core.app

import android.content.Context
import app.data.ApplicationHolder

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        appContext = applicationContext
        ApplicationHolder.setApplication(this)
    }

    companion object {
        lateinit var appContext: Context
    }
}
