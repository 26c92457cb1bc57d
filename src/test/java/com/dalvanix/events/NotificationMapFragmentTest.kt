/*
 * Hosts NotificationMapFragment in a bare activity with the arguments that
 * NotificationsFragmentDirections builds for one event. It waits for the map to draw a marker,
 * then checks the marker's position, title, snippet and info window, and the camera target.
 */
package com.dalvanix.events

import androidx.fragment.app.FragmentActivity
import com.dalvanix.core.model.BaseEvent
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import testutil.waitUntil

/** The event NotificationsFragmentDirections passes is drawn by NotificationMapFragment. */
@RunWith(RobolectricTestRunner::class)
class NotificationMapFragmentTest {

    @Test
    fun eventFromDirectionsIsShownOnTheMap() {
        val event = BaseEvent("event-1", "Truck 1", "Zone In: North Gate", "", "", "King Fahd Road", 24.746, 46.681, true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = NotificationMapFragment()
        fragment.arguments = NotificationsFragmentDirections.builder().setBaseEvent(event).arguments
        // commitNow creates the fragment's view at once, so the map view can be searched for right
        // away.
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        var map: GoogleMap? = null
        // On each poll the lambda looks for the MapView and asks for its map, until a marker
        // exists; if none ever appears, map stays null and the next line throws.
        waitUntil { fragment.view?.let { findMapView(it) }?.getMapAsync { map = it }; map?.markers?.isNotEmpty() == true }
        val marker = map!!.markers.single()
        assertEquals(LatLng(24.746, 46.681), marker.position)
        assertEquals("Truck 1", marker.title)
        // The snippet is the description and the address on two lines.
        assertEquals("Zone In: North Gate\nKing Fahd Road", marker.snippet)
        assertTrue(marker.isInfoWindowShown)
        assertEquals(LatLng(24.746, 46.681), map!!.cameraPosition.target)
    }

    /**
     * Searches the view tree depth first and returns the first MapView it finds, or null.
     */
    private fun findMapView(view: android.view.View): MapView? = when (view) {
        is MapView -> view
        is android.view.ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { findMapView(view.getChildAt(it)) }
        else -> null
    }
}
