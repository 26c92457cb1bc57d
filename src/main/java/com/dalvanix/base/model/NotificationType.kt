/*
 * Keeps the list of notification settings and persists it through ObjectStore. The companion loads
 * the stored object or falls back to an empty one when the read returns null. It then saves the
 * object after any change. Adding the defaults uses this load-then-save order, so any entries
 * already stored stay in the list it writes.
 */
package com.dalvanix.base.model

import android.app.Activity
import android.content.Context
import androidx.annotation.Keep
import storage.ObjectStore
import java.util.ArrayList

@Keep
data class NotificationType(var notifications: ArrayList<Notification>? = null) {

    companion object {
        // Adds the default notifications unless any of them is already stored
        fun addDefaultNotifications(activity: Activity) {
            // When nothing is stored, loading gives a NotificationType whose list is null, so the
            // else branch runs.
            val notificationType = loadNotifications(activity)
            val notifications = notificationType.notifications
            if (notifications != null && notifications.size > 0) {
                // One matching name is enough to stop. For example, a stored [zone_out] stays as
                // it is, and zone_in and overspeed are not added.
                for (i in 0 until notifications.size)
                    if (notifications[i].name == "zone_in" || notifications[i].name == "zone_out" || notifications[i].name == "overspeed")
                        return
                // New defaults go after the existing entries, so [sound] becomes [sound, zone_in,
                // zone_out, overspeed].
                notifications.add(Notification("zone_in", true))
                notifications.add(Notification("zone_out", true))
                notifications.add(Notification("overspeed", true))
                notificationType.notifications = notifications
                saveNotifications(activity, notificationType)
            } else {
                val defaultNotifications = arrayListOf<Notification>()
                defaultNotifications.add(Notification("zone_in", true))
                defaultNotifications.add(Notification("zone_out", true))
                defaultNotifications.add(Notification("overspeed", true))
                notificationType.notifications = defaultNotifications
                saveNotifications(activity, notificationType)
            }
        }

        @JvmStatic
        fun loadNotifications(context: Context): NotificationType {
            // The read may return null, for example when nothing has been written yet.
            val notificationType: NotificationType? = ObjectStore(
                context,NotificationType::class.java
            ).read()
            return notificationType ?: NotificationType()
        }

        @JvmStatic
        fun saveNotifications(context: Context, notificationType: NotificationType) {
            ObjectStore(context, NotificationType::class.java).write(
                notificationType
            )
        }
    }
}
