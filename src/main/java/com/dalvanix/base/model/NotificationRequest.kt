/*
 * Adds an optional Filter to the fields inherited from LimitPacket.
 */
package com.dalvanix.base.model

data class NotificationRequest(var filter: Filter? = null) : LimitPacket()
