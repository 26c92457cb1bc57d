/*
 * A thin layer over a GoogleMap that sets its type, adds markers and jumps the camera.
 */
package mapcontrols

import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws on the map: type, markers and camera. Style codes 1-4 are normal, satellite, terrain and
 * hybrid, the same values as GoogleMap.MAP_TYPE_*.
 */
class MapRenderer(private val map: GoogleMap) {

    fun setMapType(code: Int, onDone: (() -> Unit)?) {
        map.mapType = code
        // onDone runs synchronously right after the type is set, or not at all when it is null.
        onDone?.invoke()
    }

    fun addMarker(options: MarkerOptions): Marker? = map.addMarker(options)

    fun moveCamera(target: LatLng, zoom: Int) {
        // Zoom arrives as an Int, so only whole zoom levels are reachable.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(target, zoom.toFloat()))
    }
}
