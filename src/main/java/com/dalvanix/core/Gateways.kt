/*
 * A single PreferencesStore is created on first use and shared by both accessors. fromJson builds
 * a new Gson on every call.
 */
package com.dalvanix.core

import app.data.PreferencesStore
import com.google.gson.Gson

private val preferencesStore by lazy { PreferencesStore() }

fun getPreferencesGateway(): PreferencesStore = preferencesStore

@get:JvmName("preferencesGateway")
val preferencesGateway: PreferencesStore
    get() = preferencesStore

/** Parses json into an instance of cls; an empty text gives null. */
fun fromJson(json: String, cls: Class<*>): Any? = Gson().fromJson(json, cls)
