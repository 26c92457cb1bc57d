/*
 * Names a tracker and unit and keeps its optional fired update.
 */
package com.dalvanix.base.model

import com.dalvanix.trackers.model.TrackerUpdate

data class EventTracker(
    var name:String? = null,
    var unitId: String? = null,
    var firedUpdate:TrackerUpdate? = null
)
