/*
 * Adds one marker per call for the given event, and can open its info window and centre the camera
 * on it.
 */
package map

import android.app.Activity
import android.graphics.BitmapFactory
import com.dalvanix.R
import com.dalvanix.core.model.BaseEvent
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions

/**
 * Draws an event on a map: a marker at its position, titled with the unit name, with the event
 * text and address as its snippet.
 */
class MapHelper(private val activity: Activity, private val map: GoogleMap) {

    fun show(event: BaseEvent?, showInfoWindow: Boolean, moveCamera: Boolean) {
        // A null event draws nothing.
        if (event == null) return
        val position = LatLng(event.lat, event.lng)
        // listOfNotNull drops a null description or address. One present value gives a one-line
        // snippet; both missing gives an empty snippet.
        val marker = map.addMarker(
            MarkerOptions().position(position).title(event.unitName)
                .snippet(listOfNotNull(event.desc, event.address).joinToString("\n"))
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(activity.resources, R.drawable.icon_event)))
        )
        // addMarker's result is nullable, so the window opens only when a marker came back.
        if (showInfoWindow) marker?.showInfoWindow()
        // Zoom is fixed at 15, and moveCamera jumps without animation.
        if (moveCamera) map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
    }
}
