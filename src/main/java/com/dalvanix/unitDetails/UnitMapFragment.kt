/*
 * Wraps a Google Maps SupportMapFragment for the unit-details screen. Every drawing call goes
 * through onMap, which runs its block at once when the GoogleMap is held and otherwise queues it
 * in pending until getMapAsync delivers the map. Markers and polylines are kept in lists so that
 * clearMap, filterMap and drawPreview can hide or remove them later. The show flags remember the
 * last filter, so routes drawn afterwards match it. mode decides whether the live unit marker is
 * visible, and setMode with any value other than 3 also clears the history drawings.
 */
package com.dalvanix.unitDetails

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvanix.R
import com.dalvanix.core.model.BaseEvent
import com.dalvanix.core.model.BaseRoute
import com.dalvanix.core.model.BaseStartEnd
import com.dalvanix.core.model.BaseStop
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.model.PreviewItem
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions

/**
 * The map of the unit-details screen: the live unit marker (modes 1 and 2) and a history day
 * (mode 3): preview markers of stops and events, drive routes, the playback marker.
 * Calls made before the map is ready are kept and run once it is.
 */
class UnitMapFragment : SupportMapFragment() {
    /**
     * Set in the getMapAsync callback and cleared in onDestroyView; while it is null, onMap queues
     * instead of drawing.
     */
    private var map: GoogleMap? = null
    /**
     * Blocks waiting for the map; they run in the order they were added and the list is then
     * emptied.
     */
    private val pending = ArrayList<(GoogleMap) -> Unit>()
    /**
     * Kept so that a style chosen before the map exists is applied when the map arrives.
     */
    private var mapStyle = GoogleMap.MAP_TYPE_NORMAL
    /**
     * When true, live unit updates and playback moves pan the camera to the marker.
     */
    private var trackingEnabled = false
    /**
     * Mode 3 hides the live unit marker; any other value shows it.
     */
    private var mode = 1
    /**
     * Created by the first updateUnit and afterwards moved in place.
     */
    private var unitMarker: Marker? = null
    /**
     * At most one info marker exists; each showInfo removes the previous one.
     */
    private var infoMarker: Marker? = null
    /**
     * These lists let drawPreview, filterMap, clearMap and selectEvent reach the drawn objects.
     */
    private val stopMarkers = ArrayList<Marker>()
    private val eventMarkers = ArrayList<Marker>()
    private val routeLines = ArrayList<Polyline>()
    private var routes: ArrayList<BaseRoute>? = null
    /**
     * drawRoute reads showDrives, so a route drawn after filterMap gets the same visibility.
     */
    private var showDrives = true
    private var showStops = true
    private var showEvents = true
    /**
     * Text built by showSummaryCounts; null until that is first called.
     */
    var summary: String? = null
        private set

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The callback stores the map and applies the saved style before draining pending, so
        // queued blocks already see that style.
        getMapAsync { googleMap ->
            map = googleMap
            googleMap.mapType = mapStyle
            pending.forEach { it(googleMap) }
            // A queued block that calls onMap again runs at once because map is already set, so
            // pending does not grow while it is being iterated.
            pending.clear()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // From here until a new view and map arrive, onMap calls are queued again.
        map = null
    }

    /**
     * Runs the block now when the map is held and otherwise defers it, so callers may draw at any
     * point in the lifecycle; a deferred block reads fragment state as it is when it finally runs.
     */
    private fun onMap(block: (GoogleMap) -> Unit) {
        val googleMap = map
        if (googleMap != null) block(googleMap) else pending.add(block)
    }

    /**
     * Remembers the style for a later map and applies it at once if the map already exists.
     */
    fun setMapStyle(style: Int) {
        mapStyle = style
        map?.mapType = style
    }

    fun setTrackingEnabled(enabled: Boolean) {
        trackingEnabled = enabled
    }

    /**
     * The first call adds the marker with the unit's bitmap, or the default pin when there is
     * none, and jumps to zoom 15. Later calls only move it, rotate it and change its snippet, so
     * title and icon keep their first values. The camera pans only while tracking is on.
     */
    fun updateUnit(unit: BaseUnit) = onMap { googleMap ->
        val position = LatLng(unit.lat, unit.lng)
        val marker = unitMarker
        if (marker == null) {
            unitMarker = googleMap.addMarker(markerOptions(position, unit.name, unit.address).rotation(unit.angle)
                .icon(if (unit.icon != null) BitmapDescriptorFactory.fromBitmap(unit.icon) else BitmapDescriptorFactory.defaultMarker()))
            // A marker created while mode is 3 starts hidden.
            unitMarker?.isVisible = mode != 3
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 15f))
        } else {
            marker.position = position
            marker.rotation = unit.angle
            marker.snippet = unit.address
            if (trackingEnabled) googleMap.animateCamera(CameraUpdateFactory.newLatLng(position))
        }
    }

    /**
     * Any mode other than 3 wipes the info, preview and route drawings; entering 3 keeps them and
     * only hides the live marker.
     */
    fun setMode(mode: Int) {
        this.mode = mode
        if (mode != 3) clearMap()
        unitMarker?.isVisible = mode != 3
    }

    /**
     * Each show method does nothing for null; otherwise it puts one info marker at the item,
     * titled with its description, its stop duration or its name.
     */
    fun showEvent(event: BaseEvent?) = event?.let { showInfo(LatLng(it.lat, it.lng), it.desc, it.address) }

    fun showStop(stop: BaseStop?) = stop?.let { showInfo(LatLng(it.lat, it.lng), it.duration, it.address) }

    fun showStartEnd(startEnd: BaseStartEnd?) = startEnd?.let { showInfo(LatLng(it.lat, it.lng), it.name, it.address) }

    /**
     * The old info marker is removed before the new one is added, so repeated calls never pile up
     * markers; the camera animates to zoom 16.
     */
    private fun showInfo(position: LatLng, title: String?, address: String?) = onMap { googleMap ->
        infoMarker?.remove()
        infoMarker = googleMap.addMarker(markerOptions(position, title, address))
        infoMarker?.showInfoWindow()
        googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 16f))
    }

    /** Stop, parking and event markers of the preview (all items, or the already filtered ones). */
    fun drawPreview(drives: Boolean, stops: Boolean, events: Boolean, all: ArrayList<PreviewItem?>?,
                    filtered: ArrayList<PreviewItem?>?, position: Int) = onMap { googleMap ->
        stopMarkers.forEach { it.remove() }
        eventMarkers.forEach { it.remove() }
        stopMarkers.clear()
        eventMarkers.clear()
        // all takes precedence over filtered. When both are null, the block ends after the old
        // markers are gone and before filterMap runs. Null items are skipped, and a missing desc
        // falls back to the type as title.
        for (item in (all ?: filtered ?: return@onMap).filterNotNull()) {
            val options = markerOptions(LatLng(item.lat, item.lng), item.desc ?: item.type, item.address)
            // Any type other than stop, parking or event gets no marker; the match is
            // case-sensitive.
            when (item.type) {
                "stop", "parking" -> stopMarkers.add(googleMap.addMarker(options))
                "event" -> eventMarkers.add(googleMap.addMarker(options))
            }
        }
        // Applies the flags to the new markers and to the existing route lines, and stores them
        // for later routes.
        filterMap(drives, stops, events)
    }

    /**
     * The flags are stored at once, even before the map exists, so drawRoute already sees
     * showDrives; the visibility pass itself waits for the map.
     */
    fun filterMap(drives: Boolean, stops: Boolean, events: Boolean) {
        showDrives = drives
        showStops = stops
        showEvents = events
        onMap {
            routeLines.forEach { it.isVisible = drives }
            stopMarkers.forEach { it.isVisible = stops }
            eventMarkers.forEach { it.isVisible = events }
        }
    }

    /**
     * The format arguments run drives, stops, events, the reverse of the parameters: events 4,
     * stops 2, drives 3 fill history_counts with 3, 2, 4. getString needs the fragment attached.
     */
    fun showSummaryCounts(events: Int, stops: Int, drives: Int) {
        summary = getString(R.string.history_counts, drives, stops, events)
    }

    fun setRoutes(routes: ArrayList<BaseRoute>?) {
        this.routes = routes
    }

    /** type: 0 first of several, 1 middle, 2 last, 3 the only route. */
    fun drawRoute(type: Int, route: BaseRoute) = onMap { googleMap ->
        val points = routePoints(route)
        // A route with no points draws nothing and is not tracked in routeLines.
        if (points.isEmpty()) return@onMap
        // The width is in screen pixels. requireContext throws if the fragment is detached when a
        // queued block finally runs.
        val line = googleMap.addPolyline(PolylineOptions().addAll(points).width(6f)
            .color(ContextCompat.getColor(requireContext(), R.color.timeline_drive)))
        // Hidden from the start when drives are filtered out.
        line.isVisible = showDrives
        routeLines.add(line)
    }

    /**
     * Fits the camera to every point of all the routes with 40 px padding; null routes, or routes
     * without points, leave the camera where it is.
     */
    fun zoomToRoutes(routes: ArrayList<BaseRoute>?) = onMap { googleMap ->
        val points = routes.orEmpty().flatMap { routePoints(it) }
        if (points.isEmpty()) return@onMap
        val builder = LatLngBounds.builder()
        points.forEach { builder.include(it) }
        googleMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 40))
    }

    /**
     * Zooms to a single route without drawing it; null does nothing.
     */
    fun showRoute(route: BaseRoute?) {
        if (route != null) zoomToRoutes(arrayListOf(route))
    }

    /**
     * Uses the route's own points whenever they are non-null, even if empty; only null points fall
     * back to converting unitSignalsItems.
     */
    private fun routePoints(route: BaseRoute): List<LatLng> =
        route.points ?: route.unitSignalsItems.orEmpty().map { LatLng(it.lat, it.lng) }

    /**
     * Removes everything except the live unit marker and empties the lists, so later filterMap and
     * selectEvent calls find nothing. It acts directly rather than through onMap.
     */
    fun clearMap() {
        infoMarker?.remove()
        infoMarker = null
        (stopMarkers + eventMarkers).forEach { it.remove() }
        routeLines.forEach { it.remove() }
        stopMarkers.clear()
        eventMarkers.clear()
        routeLines.clear()
    }

    /**
     * position indexes only the event markers, in drawPreview order: items [stop, event, event]
     * give index 1 to the third item. An index out of range does nothing.
     */
    fun selectEvent(position: Int) {
        val marker = eventMarkers.getOrNull(position) ?: return
        marker.showInfoWindow()
        map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
    }

    fun removeMarker(marker: Marker?) {
        marker?.remove()
    }

    /** The playback marker; null while the map is not ready. */
    fun addUnitMarker(unit: BaseUnit): Marker? =
        map?.addMarker(markerOptions(LatLng(unit.lat, unit.lng), unit.name, unit.address).rotation(unit.angle))

    /**
     * Sets position and rotation in one step and pans only while tracking is on; a null marker, as
     * addUnitMarker returns before the map is ready, is ignored.
     */
    fun animateMarker(duration: Long, marker: Marker?, unit: BaseUnit) {
        if (marker == null) return
        marker.position = LatLng(unit.lat, unit.lng)
        marker.rotation = unit.angle
        if (trackingEnabled) map?.animateCamera(CameraUpdateFactory.newLatLng(marker.position))
    }

    /**
     * Shared base options; callers add rotation or an icon on top.
     */
    private fun markerOptions(position: LatLng, title: String?, snippet: String?) =
        MarkerOptions().position(position).title(title).snippet(snippet)

    companion object {
        @JvmStatic
        fun newInstance() = UnitMapFragment()
    }
}
