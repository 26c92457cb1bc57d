/*
 * Serializable holder of onServer and onLocation, both null unless given.
 */
package com.dalvanix.trackers.model

import java.io.Serializable

data class TrackerUpdate(var onServer: String? = null, var onLocation: TrackerLocation? = null) : Serializable
