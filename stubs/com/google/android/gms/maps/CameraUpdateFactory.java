// Plain stand-in for Google Maps' CameraUpdateFactory (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. Makes CameraUpdates; a bounds update picks the largest zoom (2..21) that fits the bounds with the padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * These work before any map exists, whereas Play services' factory throws until the maps library
 * is initialised.
 */
public final class CameraUpdateFactory {
    public static CameraUpdate newLatLng(LatLng latLng) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, c.zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(latLng, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate((c, w, h) -> position);
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate((c, w, h) -> new CameraPosition(c.target, zoom, c.tilt, c.bearing));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((c, w, h) -> {
            double east = bounds.northeast.longitude < bounds.southwest.longitude ? bounds.northeast.longitude + 360 : bounds.northeast.longitude;
            double dx = (east - bounds.southwest.longitude) / 360.0;
            double dy = Projection.y(bounds.southwest.latitude) - Projection.y(bounds.northeast.latitude);
            double fit = Math.min(dx > 0 ? (w - 2.0 * padding) / (dx * 256) : Double.MAX_VALUE,
                    dy > 0 ? (h - 2.0 * padding) / (dy * 256) : Double.MAX_VALUE);
            float zoom = (float) Math.max(2, Math.min(21, Math.log(fit) / Math.log(2)));
            double centerLat = Projection.lat((Projection.y(bounds.southwest.latitude) + Projection.y(bounds.northeast.latitude)) / 2);
            return new CameraPosition(new LatLng(centerLat, bounds.getCenter().longitude), zoom, c.tilt, c.bearing);
        });
    }
}
