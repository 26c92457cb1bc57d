/*
 * Maps each zone shape to the lowercase string kept in type.
 */
package com.dalvanix.geofences

enum class ZoneType(var type:String) {
    LINE("line"),
    CIRCLE("circle"),
    POLYGON("polygon")
}
