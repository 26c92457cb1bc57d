/*
 * Gson model of one event entry that maps snake_case and underscore JSON keys onto nullable Kotlin
 * properties.
 */
package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin makes a no-argument constructor and absent keys keep
 * their defaults. pos defaults to an empty Pos, not null.
 */
data class EventDataItem(


    @field:SerializedName("unit_name")
    val unitName: String? = null,
    @field:SerializedName("updated_at")
    val updatedAt: String? = null,
    @field:SerializedName("pos")
    val pos: Pos? = Pos(),
    @field:SerializedName("isread")
    val isRead: Boolean? = null,
    @field:SerializedName("_id")

    val id: String? = null,
    @field:SerializedName("unit_id")
    val unitId: String? = null,
    @field:SerializedName("notify")
    val notify: Notify? = null,
    @field:SerializedName("desc")
    val desc: String? = null
)
