/*
 * Wraps the NotificationChannel constructor and passes id, name and importance through unchanged;
 * @JvmStatic lets Java call create statically.
 */
package com.dalvanix.main.ui.dashboard.dashboardwidget

import android.app.NotificationChannel

/**
 * Builds the notification channels the app posts on (API 26+).
 */
object NotificationChannelFactory {
	@JvmStatic
	fun create(id: String, name: String, importance: Int) = NotificationChannel(id, name, importance)
}
