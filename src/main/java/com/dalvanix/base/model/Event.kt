/*
 * Serializable event model with an id, description, type and an optional EventTracker. The
 * companion holds string keys and type labels, and a factory that builds an Event from a
 * positional row. That factory fills only the description and the tracker's fired update with
 * server time and coordinates.
 */
package com.dalvanix.base.model

import com.dalvanix.trackers.model.TrackerLocation
import com.dalvanix.trackers.model.TrackerUpdate
import java.io.Serializable

data class Event(
    var id: Long = 0,
    var desc: String? = null,
    var type: String? = null,
    var tracker: EventTracker? = null
) : Serializable {


    companion object {
        const val MULTIPLE_EVENT: String = "MULTIPLE_EVENT"
        const val SINGLE_EVENT: String = "SINGLE_EVENT"
        const val DRAW_EVENT: String = "DRAW_EVENT"
        const val EVENT_KEY: String = "EVENT_KEY"
        const val EVENT_ID: String = "EVENT_ID"

        // Builds an event from a raw row: [1] description, [2] server time, [4] latitude, [5] longitude
        @JvmStatic
        fun getEvent(objects: Array<Any>): Event {
            val event = Event().apply {
                desc = objects[1].toString()
            }

            val eventTracker = EventTracker()

            eventTracker.firedUpdate = TrackerUpdate().apply {
                onServer = objects[2].toString()
                onLocation = TrackerLocation().apply {
                    lat = objects[4].toString().toDouble()
                    lng = objects[5].toString().toDouble()
                }
            }
            event.tracker = eventTracker
            return event
        }


    }


}
