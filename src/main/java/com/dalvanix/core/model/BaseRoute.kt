/*
 * Mutable holder filled field by field, as PreviewItem.getBaseDrive does. The start coordinates
 * sit beside the inherited lat and lng, and both lists stay null until assigned.
 */
package com.dalvanix.core.model

import com.google.android.gms.maps.model.LatLng

/**
 * A drive of the history: its time window ("yyyy-MM-dd HH:mm:ss"), summary texts, start point,
 * and the signals and map points that fall inside it.
 */
open class BaseRoute : BaseUnit() {
    var time: String? = null
    var endTime: String? = null
    var duration: String? = null
    var avgSpeed: String? = null
    var startLat: Double = 0.0
    var startLng: Double = 0.0
    var unitSignalsItems: ArrayList<UnitSignalsItem>? = null
    var points: ArrayList<LatLng>? = null
}
