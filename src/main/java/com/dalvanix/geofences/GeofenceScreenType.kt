/*
 * Pairs each geofence screen mode with an integer code: create 1, edit 2.
 */
package com.dalvanix.geofences

enum class GeofenceScreenType(val type:Int) {
    CREATE(1),
    EDIT(2)
}
