/*
 * Renders a home-screen widget that summarises tracked units as four ring charts and counts,
 * refreshed through a loop of broadcasts. Any broadcast other than the login or app click makes
 * onReceive re-arm AlarmScheduler and call onUpdate for every placed widget. onUpdate starts
 * NetworkService while the shared syncCount is 0; the service stores the fetched unit list in the
 * companion, raises syncCount and broadcasts refreshAction back, so the next pass draws the new
 * data without fetching again. Each pass classifies the stored trackers, turns the counts into
 * percentages and draws each ring offscreen into a bitmap for RemoteViews.
 */
package com.dalvanix.main.ui.dashboard.dashboardwidget

import android.annotation.SuppressLint
import android.app.IntentService
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.core.utils.LocaleManager
import com.dalvanix.core.utils.MessageUtils
import com.dalvanix.domain.home.model.UnitsListBody
import com.dalvanix.login.LoginActivity
import com.dalvanix.main.MainActivity
import com.dalvanix.main.R
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.trackers.model.response.UnitsResponse
import com.dalvanix.domain.auth.model.UserUtils
import io.reactivex.disposables.CompositeDisposable

class DashboardWidgetProvider : AppWidgetProvider() {
	/**
	 * The system creates a fresh receiver object for each broadcast, so state that must outlive
	 * one broadcast, and that NetworkService shares, lives here.
	 */
	@Suppress("DefaultLocale")
	companion object {
		/**
		 * Sent by the alarm and by NetworkService; it matches neither launch action, so onReceive
		 * takes its reschedule-and-redraw branch.
		 */
		var refreshAction = "refreshDashboardWidget"

		private var loginClickAction = "login_button_click"
		private var appClickAction = "app_button_click"
		private var refreshClickAction = "refresh_button_click"

		/**
		 * 0 means a fetch is due: onReceive resets it for the refresh click and for intents
		 * carrying FromAlarm, and NetworkService raises it after each response. The service's own
		 * broadcast has no FromAlarm extra, so the redraw it triggers sees 1 and starts no second
		 * fetch.
		 */
		private var syncCount = 0
		/**
		 * Latest unit list from the service; null until the first response, which leaves every
		 * count at 0.
		 */
		private var trackers: List<TrackerItem>? = null

		fun getSyncCount(): Int {
			return syncCount
		}

		fun setSyncCount(count: Int) {
			syncCount = count
		}

		fun setTrackers(list: List<TrackerItem>?) {
			trackers = list
		}
	}

	/**
	 * Rebuilds all six counts from zero, so repeated calls never accumulate. Only units with
	 * isValidConnection == 1 are online; among them accOn 0 splits into parked or moving and accOn
	 * 1 into idle or driving at speed 6, e.g. accOn 1 at speed 5 is idle, at speed 6 driving. An
	 * online unit with any other accOn value adds only to onlineCount.
	 */
	fun refreshCounts() {
		try {
			onlineCount = 0
			offlineCount = 0
			drivingCount = 0
			movingCount = 0
			idleCount = 0
			parkedCount = 0
			if (trackers != null) {
				trackers?.let {
					for (tracker in it) {
						if (tracker.lastUpdate.isValidConnection == 1) {
							if (tracker.lastUpdate.accOn == 0) {

								if (tracker.lastUpdate.speed < 6) {
									parkedCount += 1
								} else {
									movingCount += 1
								}

							} else if (tracker.lastUpdate.accOn == 1) {

								if (tracker.lastUpdate.speed < 6) {
									idleCount += 1
								} else {
									drivingCount += 1
								}

							}
							onlineCount += 1
						} else {
							offlineCount += 1
						}
					}
				}

			}
		} catch (e: Exception) {
			// A failure midway leaves the counts partly filled; it is logged, not rethrown, so the
			// widget still draws.
			MessageUtils.logException(e)
		}

	}

	/**
	 * Hold values only from refreshCounts to the drawing within the same onUpdate call.
	 */
	private var onlineCount = 0
	private var offlineCount = 0

	private var parkedCount = 0
	private var idleCount = 0

	private var drivingCount = 0
	private var movingCount = 0

	/**
	 * Every action uses request code 0; the PendingIntents stay distinct because their actions
	 * differ. The FromAlarm extra makes onReceive reset syncCount when the refresh click reaches
	 * its redraw branch.
	 */
	protected fun createActionPendingIntent(
		context: Context, action: String
	): PendingIntent {
		val intent = Intent(context, DashboardWidgetProvider::class.java)
		intent.action = action
		intent.putExtra("FromAlarm", true)

		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) PendingIntent.getBroadcast(
			context, 0, intent, PendingIntent.FLAG_IMMUTABLE
		)
		else PendingIntent.getBroadcast(
			context, 0, intent, 0
		)
	}

	/**
	 * Draws movingCount (accOn 0, at speed) as a share of all units. The CircleProgressView is
	 * never attached to a window, so it is measured and laid out at 400 px square by hand before
	 * draw; without that it has no size. RemoteViews cannot host this view, so only the rendered
	 * bitmap is passed on.
	 */
	private fun createOffMovingBitmap(context: Context): Bitmap {
		val sampleWidth = 400f
		val textSize = 70f
		val strokeWidth = 5
		val bottomTextSize = 40f

		val spDimension =
			context.resources.getDimension(R.dimen.tracker_dashboard_percentage_sp_text_size)
		val density = context.resources.displayMetrics.density
		// Divides the pixel dimension by density: 24 px at density 2.0 gives a padding of 12.
		val bottomPadding = (spDimension / density).toInt()
		val firstBottomTextId = R.string.dash_moving
		val secondBottomTextId = R.string.dash_parked
		val offColor = R.color.dash_off_speed_percent_text


		val progressBar: CircleProgressView
		progressBar = CircleProgressView(context)
		progressBar.setBottomTextSize(bottomTextSize)

		progressBar.textSize = textSize

		progressBar.strokeWidth = strokeWidth
		progressBar.setBottomPadding(bottomPadding)

		progressBar.setTextColor(ContextCompat.getColor(context, offColor))
		progressBar.setFinishedStrokeColor(ContextCompat.getColor(context, offColor))
		progressBar.setUnfinishedStrokeColor(ContextCompat.getColor(context, R.color.colorPrimary))

		// In Arabic the first label goes to bottom text 1 and the second to text 2; otherwise the
		// two are swapped.
		if (LocaleManager.isArabic()) {
			progressBar.setBottomText1(context.getString(firstBottomTextId))
			progressBar.setBottomText2(context.getString(secondBottomTextId))
		} else {
			progressBar.setBottomText2(context.getString(firstBottomTextId))
			progressBar.setBottomText1(context.getString(secondBottomTextId))
		}

		progressBar.progress = getOffMovingPercent()

		progressBar.measure(sampleWidth.toInt(), sampleWidth.toInt())
		progressBar.layout(0, 0, sampleWidth.toInt(), sampleWidth.toInt())

		val bitmap =
			Bitmap.createBitmap(sampleWidth.toInt(), sampleWidth.toInt(), Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		progressBar.draw(canvas)
		return bitmap
	}

	/**
	 * Same drawing steps as createOffMovingBitmap, for drivingCount with the 'on' colour and the
	 * driving label.
	 */
	private fun createOnMovingBitmap(context: Context): Bitmap {
		val sampleWidth = 400f
		val textSize = 70f
		val strokeWidth = 5
		val bottomTextSize = 40f

		val spDimension =
			context.resources.getDimension(R.dimen.tracker_dashboard_percentage_sp_text_size)
		val density = context.resources.displayMetrics.density
		val bottomPadding = (spDimension / density).toInt()
		val firstBottomTextId = R.string.dash_moving
		val secondBottomTextId = R.string.dash_driving
		val onColor = R.color.dash_on_speed_percent_text

		val progressBar: CircleProgressView
		progressBar = CircleProgressView(context)
		progressBar.setBottomTextSize(bottomTextSize)

		progressBar.textSize = textSize

		progressBar.strokeWidth = strokeWidth
		progressBar.setBottomPadding(bottomPadding)

		progressBar.setTextColor(ContextCompat.getColor(context, onColor))
		progressBar.setFinishedStrokeColor(ContextCompat.getColor(context, onColor))
		progressBar.setUnfinishedStrokeColor(ContextCompat.getColor(context, R.color.colorPrimary))

		if (LocaleManager.isArabic()) {
			progressBar.setBottomText1(context.getString(firstBottomTextId))
			progressBar.setBottomText2(context.getString(secondBottomTextId))
		} else {
			progressBar.setBottomText2(context.getString(firstBottomTextId))
			progressBar.setBottomText1(context.getString(secondBottomTextId))
		}

		progressBar.progress = getOnMovingPercent()

		progressBar.measure(sampleWidth.toInt(), sampleWidth.toInt())
		progressBar.layout(0, 0, sampleWidth.toInt(), sampleWidth.toInt())

		val bitmap =
			Bitmap.createBitmap(sampleWidth.toInt(), sampleWidth.toInt(), Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		progressBar.draw(canvas)
		return bitmap
	}

	/**
	 * Same drawing steps, for parkedCount with the idle 'off' colour.
	 */
	private fun createOffIdleBitmap(context: Context): Bitmap {
		val sampleWidth = 400f
		val textSize = 70f
		val strokeWidth = 5
		val bottomTextSize = 40f

		val spDimension =
			context.resources.getDimension(R.dimen.tracker_dashboard_percentage_sp_text_size)
		val density = context.resources.displayMetrics.density
		val bottomPadding = (spDimension / density).toInt()
		val firstBottomTextId = R.string.dash_idle
		val secondBottomTextId = R.string.dash_parked
		val offColor = R.color.dash_off_idle_percent_text

		val progressBar: CircleProgressView
		progressBar = CircleProgressView(context)
		progressBar.setBottomTextSize(bottomTextSize)

		progressBar.textSize = textSize

		progressBar.strokeWidth = strokeWidth
		progressBar.setBottomPadding(bottomPadding)

		progressBar.setTextColor(ContextCompat.getColor(context, offColor))
		progressBar.setFinishedStrokeColor(ContextCompat.getColor(context, offColor))
		progressBar.setUnfinishedStrokeColor(ContextCompat.getColor(context, R.color.colorPrimary))

		if (LocaleManager.isArabic()) {
			progressBar.setBottomText1(context.getString(firstBottomTextId))
			progressBar.setBottomText2(context.getString(secondBottomTextId))
		} else {
			progressBar.setBottomText2(context.getString(firstBottomTextId))
			progressBar.setBottomText1(context.getString(secondBottomTextId))
		}

		progressBar.progress = getOffIdlePercent()

		progressBar.measure(sampleWidth.toInt(), sampleWidth.toInt())
		progressBar.layout(0, 0, sampleWidth.toInt(), sampleWidth.toInt())

		val bitmap =
			Bitmap.createBitmap(sampleWidth.toInt(), sampleWidth.toInt(), Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		progressBar.draw(canvas)
		return bitmap
	}

	/**
	 * Same drawing steps, for idleCount with the idle 'on' colour.
	 */
	private fun createOnIdleBitmap(context: Context): Bitmap {
		val sampleWidth = 400f
		val textSize = 70f
		val strokeWidth = 5
		val bottomTextSize = 40f

		val spDimension =
			context.resources.getDimension(R.dimen.tracker_dashboard_percentage_sp_text_size)
		val density = context.resources.displayMetrics.density
		val bottomPadding = (spDimension / density).toInt()
		val firstBottomTextId = R.string.dash_idle
		val secondBottomTextId = R.string.dash_driving
		val onColor = R.color.dash_on_idle_percent_text

		val progressBar: CircleProgressView
		progressBar = CircleProgressView(context)
		progressBar.setBottomTextSize(bottomTextSize)

		progressBar.textSize = textSize

		progressBar.strokeWidth = strokeWidth
		progressBar.setBottomPadding(bottomPadding)

		progressBar.setTextColor(ContextCompat.getColor(context, onColor))
		progressBar.setFinishedStrokeColor(ContextCompat.getColor(context, onColor))
		progressBar.setUnfinishedStrokeColor(ContextCompat.getColor(context, R.color.colorPrimary))

		if (LocaleManager.isArabic()) {
			progressBar.setBottomText1(context.getString(firstBottomTextId))
			progressBar.setBottomText2(context.getString(secondBottomTextId))
		} else {
			progressBar.setBottomText2(context.getString(firstBottomTextId))
			progressBar.setBottomText1(context.getString(secondBottomTextId))
		}

		progressBar.progress = getOnIdlePercent()

		progressBar.measure(sampleWidth.toInt(), sampleWidth.toInt())
		progressBar.layout(0, 0, sampleWidth.toInt(), sampleWidth.toInt())

		val bitmap =
			Bitmap.createBitmap(sampleWidth.toInt(), sampleWidth.toInt(), Bitmap.Config.ARGB_8888)
		val canvas = Canvas(bitmap)
		progressBar.draw(canvas)
		return bitmap
	}

	/**
	 * Divides by all units, offline ones included, so the four percentages need not add to 100: 3
	 * moving among 8 online plus 2 offline gives 30.0. With no units it returns 0 instead of
	 * dividing by zero.
	 */
	fun getOffMovingPercent(): Float {
		val allTrackers = onlineCount + offlineCount
		if (allTrackers == 0) return 0f
		return (movingCount * 100).toFloat() / allTrackers
	}

	/**
	 * drivingCount over all units, online and offline; 0 when there are none.
	 */
	fun getOnMovingPercent(): Float {
		val allTrackers = onlineCount + offlineCount
		if (allTrackers == 0) return 0f
		return (drivingCount * 100).toFloat() / allTrackers
	}

	/**
	 * parkedCount over all units; 0 when there are none.
	 */
	fun getOffIdlePercent(): Float {
		val allTrackers = onlineCount + offlineCount
		if (allTrackers == 0) return 0f
		return (parkedCount * 100).toFloat() / allTrackers
	}

	/**
	 * idleCount over all units; 0 when there are none.
	 */
	fun getOnIdlePercent(): Float {
		val allTrackers = onlineCount + offlineCount
		if (allTrackers == 0) return 0f
		return (idleCount * 100).toFloat() / allTrackers
	}

	/**
	 * The refresh click is not a launch action, so after its toast it also reaches the redraw
	 * branch. That branch handles every other action too; super.onReceive is never called, so
	 * onUpdate runs only from here.
	 */
	override fun onReceive(context: Context, intent: Intent) {
		if (intent.action == refreshClickAction) {
			Toast.makeText(context, "Dashboard widget is refreshed", Toast.LENGTH_SHORT).show()
			syncCount = 0
		}
		if (intent.action == loginClickAction) {
			val loginIntent = Intent(context, LoginActivity::class.java)
			loginIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			context.startActivity(loginIntent)
		} else if (intent.action == appClickAction) {
			val appIntent = Intent(context, MainActivity::class.java)
			appIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
			context.startActivity(appIntent)
		} else {

			// Re-arming on every pass restarts the alarm's period from now.
			AlarmScheduler(context.applicationContext).schedule()

			if (intent.extras != null && intent.extras!!.containsKey("FromAlarm")) {
				syncCount = 0
			}
			val manager = AppWidgetManager.getInstance(context.applicationContext)
			// Looks up all placed instances so one broadcast redraws them all.
			val widgetIDs =
				manager.getAppWidgetIds(ComponentName(context.applicationContext, DashboardWidgetProvider::class.java))
			if (widgetIDs != null && widgetIDs.isNotEmpty()) {
				onUpdate(context, manager, widgetIDs)
			}
		}
	}

	@SuppressLint("RemoteViewLayout")
	override fun onUpdate(
		context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray
	) {
		// Each widget gets a fresh RemoteViews from the layout, so nothing from an earlier update
		// carries over.
		for (widgetId in appWidgetIds) {
			val view = RemoteViews(context.packageName, R.layout.tracker_dashboard_widget_layout)
			view.setTextViewText(
				R.id.offline_moving_circle_tv,
				context.getString(R.string.title_activity_dashboard) + "- Dashboard"
			)

			view.setViewVisibility(R.id.not_logged_in_tv, View.GONE)
			view.setViewVisibility(R.id.logged_in_layout, View.VISIBLE)

			// No stored user: only the login prompt shows, and tapping it opens LoginActivity via
			// onReceive.
			if (UserUtils.getUser(context) == null) {
				view.setViewVisibility(R.id.not_logged_in_tv, View.VISIBLE)
				view.setTextViewText(
					R.id.not_logged_in_tv, context.getString(R.string.click_to_login)
				)
				view.setOnClickPendingIntent(
					R.id.not_logged_in_tv, createActionPendingIntent(context, loginClickAction)
				)
				view.setViewVisibility(R.id.logged_in_layout, View.GONE)
			} else {

				// Starts a fetch only once per cycle. The service works apart from this call, so
				// the drawing below still uses the previous trackers; its broadcast later redraws
				// with the new list. On O and later the service must be started as foreground,
				// which its onCreate handles.
				if (getSyncCount() == 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						context.startForegroundService(
							Intent(
								"android.intent.action.SYNC",
								null,
								context,
								NetworkService::class.java
							)
						)
					} else {
						context.startService(
							Intent(
								"android.intent.action.SYNC",
								null,
								context,
								NetworkService::class.java
							)
						)
					}
				}

				// Must run before the bitmaps and count texts, which read the counts it fills.
				refreshCounts()

				view.setImageViewBitmap(R.id.progress_moving_on, createOnMovingBitmap(context))
				view.setImageViewBitmap(R.id.progress_moving_off, createOffMovingBitmap(context))


				view.setImageViewBitmap(R.id.progress_idle_on, createOnIdleBitmap(context))
				view.setImageViewBitmap(R.id.progress_idle_off, createOffIdleBitmap(context))

				view.setTextViewText(R.id.driving_count_tv, "" + drivingCount)
				view.setTextViewText(R.id.moving_count_tv, "" + movingCount)

				view.setTextViewText(R.id.idle_count_tv, "" + idleCount)
				view.setTextViewText(R.id.parked_count_tv, "" + parkedCount)


				// All four rings open MainActivity through the appClickAction round trip in
				// onReceive.
				view.setOnClickPendingIntent(
					R.id.progress_moving_on,
					createActionPendingIntent(context, appClickAction)
				)
				view.setOnClickPendingIntent(
					R.id.progress_moving_off,
					createActionPendingIntent(context, appClickAction)
				)
				view.setOnClickPendingIntent(
					R.id.progress_idle_on,
					createActionPendingIntent(context, appClickAction)
				)
				view.setOnClickPendingIntent(
					R.id.progress_idle_off,
					createActionPendingIntent(context, appClickAction)
				)

				view.setOnClickPendingIntent(
					R.id.refresh_iv, createActionPendingIntent(context, refreshClickAction)
				)
			}
			// Replaces the widget's whole view with this one.
			appWidgetManager.updateAppWidget(widgetId, view)
		}
	}

	/**
	 * Handles the sync intent on the IntentService worker thread. Started with
	 * startForegroundService on O and later, it must call startForeground soon after creation or
	 * the system reports an error.
	 */
	class NetworkService : IntentService("NetworkService") {
		private fun createNotificationChannel(
			channelId: String,
			channelName: String
		): String {
			// IMPORTANCE_NONE keeps this channel's notifications out of sight.
			val chan = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_NONE)
			chan.lightColor = Color.BLUE
			chan.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
			val service =
				getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			service.createNotificationChannel(chan)
			return channelId
		}

		private fun startForegroundNotification() {
			val channelId: String = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				createNotificationChannel(
					"my_service", "My Background Service"
				)
			} else {
				""
			}
			@Suppress("DEPRECATION") val notification = NotificationCompat.Builder(this, channelId)
				.setOngoing(true) // Keep the notification from being dismissed
				.setPriority(NotificationCompat.PRIORITY_MIN)
				.setCategory(Notification.CATEGORY_SERVICE).build()
			// The notification id passed here must not be 0.
			startForeground(
				1, notification
			) // Start the service in the foreground with the notification
		}

		override fun onCreate() {
			super.onCreate()
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) startForegroundNotification()
		}

		/**
		 * Requests /units/lists with an empty body; only the callback changes state. It stores the
		 * response data in the companion, raises syncCount so the next redraw skips fetching, and
		 * broadcasts refreshAction to redraw every widget.
		 */
		override fun onHandleIntent(intent: Intent?) {
			try {
				MessageUtils.logMessage("refreshTrackers")

				val disposables = CompositeDisposable()

				Services(
					disposables,
					object : NetworkCallback {
						override fun onResponse(
							isRootResponse: Boolean, apiName: String, response: Any?
						) {
							// Assumes a UnitsResponse; any other type raises ClassCastException.
							val res = response as UnitsResponse
							setTrackers(res.data)
							setSyncCount(getSyncCount() + 1)
							// setClass makes the broadcast explicit, so it reaches this provider
							// directly.
							sendBroadcast(Intent(refreshAction).setClass(this@NetworkService, DashboardWidgetProvider::class.java))
						}
					}).requestOptionalAuth(
					"/units/lists", UnitsListBody(), UnitsResponse::class.java, true
				)
			} catch (e: Exception) {
				// Errors are only logged and syncCount is not raised, so if it was 0 the next
				// redraw starts the service again.
				MessageUtils.logException(e)
			}
		}
	}
}
