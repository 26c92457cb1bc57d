/*
 * Application subclass that publishes its context to static holders when it starts and installs a
 * Picasso singleton.
 */
package com.dalvanix.core.app

import android.content.Context
import app.data.ApplicationHolder
import com.squareup.picasso.Picasso

class Application : android.app.Application() {

    override fun onCreate() {
        super.onCreate()
        // Set first in onCreate, since reading the lateinit field before it is assigned throws.
        appContext = applicationContext
        ApplicationHolder.setApplication(this)
        // Picasso.get() takes its context from PicassoProvider, which this build's manifest (no AAR manifest merger) doesn't
        // declare; the singleton outlives an Application that its host (Robolectric) makes anew in one process
        runCatching { Picasso.setSingletonInstance(Picasso.Builder(this).build()) }
    }

    companion object {
        lateinit var appContext: Context
    }
}
