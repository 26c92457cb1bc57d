/*
 * Serializable lat/lng pair; both coordinates default to 0.0 when not given.
 */
package com.dalvanix.trackers.model

import java.io.Serializable

data class TrackerLocation(var lat: Double = 0.0, var lng: Double = 0.0) : Serializable
