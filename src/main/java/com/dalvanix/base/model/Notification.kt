/*
 * A named notification setting that is enabled unless stated otherwise.
 */
package com.dalvanix.base.model

data class Notification(var name: String, var isEnabled: Boolean = true)
