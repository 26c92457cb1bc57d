// Plain stand-in for Google Maps' GoogleMap (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. This one holds the map's state (markers,
// polylines, circles, polygons, camera, map type, listeners) so the app's map code and maps-utils'
// clustering run whole; camera moves end in onCameraIdle on the main thread. getMarkers/getPolylines/
// getCircles/getPolygons and clickMarker/clickInfoWindow/clickMap are the stand-in's own (what a user's
// tap would do).
package com.google.android.gms.maps;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NONE = 0, MAP_TYPE_NORMAL = 1, MAP_TYPE_SATELLITE = 2, MAP_TYPE_TERRAIN = 3, MAP_TYPE_HYBRID = 4;

    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public interface OnCameraIdleListener { void onCameraIdle(); }

    public interface OnMapClickListener { void onMapClick(LatLng latLng); }

    public interface OnInfoWindowClickListener { void onInfoWindowClick(Marker marker); }

    public interface OnInfoWindowLongClickListener { void onInfoWindowLongClick(Marker marker); }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final View view;
    private final Runnable changed;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<Marker> markers = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final List<Circle> circles = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition = new CameraPosition(new LatLng(0, 0), 2f, 0f, 0f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMarkerClickListener markerClickListener;
    private OnCameraIdleListener cameraIdleListener;
    private OnMapClickListener mapClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;

    /** Made by the stand-in MapView; view gives the projection's size and is redrawn on changes. */
    GoogleMap(View view) {
        this.view = view;
        this.changed = view::postInvalidate;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers, changed);
        markers.add(marker);
        changed.run();
        return marker;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(options, polylines, changed);
        polylines.add(polyline);
        changed.run();
        return polyline;
    }

    public Circle addCircle(CircleOptions options) {
        Circle circle = new Circle(options, circles, changed);
        circles.add(circle);
        changed.run();
        return circle;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(options, polygons, changed);
        polygons.add(polygon);
        changed.run();
        return polygon;
    }

    public void clear() {
        markers.clear();
        polylines.clear();
        circles.clear();
        polygons.clear();
        changed.run();
    }

    public CameraPosition getCameraPosition() { return cameraPosition; }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.change.apply(cameraPosition, width(), height());
        changed.run();
        main.post(() -> { if (cameraIdleListener != null) cameraIdleListener.onCameraIdle(); });
    }

    /**
     * Jumps at once and then posts onCameraIdle, whereas Google Maps animates the camera first.
     */
    public void animateCamera(CameraUpdate update) { moveCamera(update); }

    public Projection getProjection() { return new Projection(cameraPosition, width(), height()); }

    /**
     * An unmeasured view counts as 1080 by 1920, so a newLatLngBounds update works before layout,
     * whereas Google Maps throws for a map of size 0.
     */
    private int width() { return view.getWidth() > 0 ? view.getWidth() : 1080; }

    private int height() { return view.getHeight() > 0 ? view.getHeight() : 1920; }

    public UiSettings getUiSettings() { return uiSettings; }

    public void setMapType(int type) { mapType = type; changed.run(); }

    public int getMapType() { return mapType; }

    /**
     * Only stored, whereas Google Maps throws a SecurityException here without a location
     * permission.
     */
    public void setMyLocationEnabled(boolean enabled) { myLocationEnabled = enabled; }

    public boolean isMyLocationEnabled() { return myLocationEnabled; }

    /** No location source here: always null (no fix yet). */
    public Location getMyLocation() { return null; }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }

    public void setOnCameraIdleListener(OnCameraIdleListener listener) { cameraIdleListener = listener; }

    public void setOnMapClickListener(OnMapClickListener listener) { mapClickListener = listener; }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) { infoWindowClickListener = listener; }

    /**
     * Dropped, so long clicks on info windows reach no listener; Google Maps calls it.
     */
    public void setOnInfoWindowLongClickListener(OnInfoWindowLongClickListener listener) {}

    /**
     * Dropped as well: markers here are never dragged, whereas Google Maps reports drags of
     * draggable markers to this listener.
     */
    public void setOnMarkerDragListener(OnMarkerDragListener listener) {}

    /**
     * Dropped: info windows here never ask the adapter for a view, unlike in Google Maps.
     */
    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {}

    public List<Marker> getMarkers() { return markers; }

    public List<Polyline> getPolylines() { return polylines; }

    public List<Circle> getCircles() { return circles; }

    public List<Polygon> getPolygons() { return polygons; }

    /** A tap on the marker: the listener first; unless it consumed the tap, centre on it and show its info window. */
    public void clickMarker(Marker marker) {
        if (markerClickListener != null && markerClickListener.onMarkerClick(marker)) return;
        marker.showInfoWindow();
        moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }

    public void clickInfoWindow(Marker marker) {
        if (infoWindowClickListener != null) infoWindowClickListener.onInfoWindowClick(marker);
    }

    public void clickMap(LatLng latLng) {
        if (mapClickListener != null) mapClickListener.onMapClick(latLng);
    }
}
