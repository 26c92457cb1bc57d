/*
 * An event reuses BaseUnit's name, description, address and position fields; its constructor
 * copies the passed values into them, with the unit name as the name.
 */
package com.dalvanix.core.model

/**
 * An event of a unit (list, notification map and history), with its read state.
 */
class BaseEvent(
    var eventId: String?,
    var unitName: String?,
    desc: String?,
    var time: String?,
    var iconUrl: String?,
    address: String?,
    lat: Double,
    lng: Double,
    var isRead: Boolean
) : BaseUnit() {
    init {
        this.name = unitName
        this.desc = desc
        this.address = address
        this.lat = lat
        this.lng = lng
    }
}
