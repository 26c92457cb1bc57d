/*
 * Arms a repeating wall-clock alarm that broadcasts the widget's refresh action to
 * DashboardWidgetProvider, which calls schedule() again on every redraw.
 */
package com.dalvanix.main.ui.dashboard.dashboardwidget

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.util.Log
import com.dalvanix.core.utils.Settings
import java.util.Calendar

class AlarmScheduler(private val context: Context) {


	/**
	 * Stays 0, so each call builds a PendingIntent matching the previous one and setRepeating
	 * replaces the old alarm rather than adding one.
	 */
	private var requestCode = 0

	private var intervalMillis = 5 * 60000


	fun schedule() {

		// The setting is in minutes: 5 gives 300000 ms, used as both first delay and period.
		intervalMillis = Settings.loadSettings(context).dashboardRequestTimer * 60000


		val calendar = Calendar.getInstance()
		calendar.add(Calendar.MILLISECOND, intervalMillis)

		val intent = Intent(DashboardWidgetProvider.refreshAction).setClass(context, DashboardWidgetProvider::class.java)
		intent.putExtra("FromAlarm", true)


		val pendingIntent = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
			context, requestCode, intent, PendingIntent.FLAG_IMMUTABLE
		) else PendingIntent.getBroadcast(
			context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT
		)
		val manager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
		try {
			// RTC does not wake the device; a due alarm waits for the next wake-up.
			manager.setRepeating(
				AlarmManager.RTC, calendar.timeInMillis, intervalMillis.toLong(), pendingIntent
			)
		} catch (e: Exception) {
			val message = e.message
			if (message != null) {
				Log.e("alarm", message, e)
			}
		}
	}

}
