package com.dalvanix.core.model

/**
 * One raw message of a unit from the history signals: position, address, time (ms), speed and
 * heading.
 */
class UnitSignalsItem(
    var id: String? = null,
    var lat: Double = 0.0,
    var lng: Double = 0.0,
    var address: String? = null,
    var startDate: Long = 0,
    var speed: Double? = null,
    var angle: Float? = null
)
