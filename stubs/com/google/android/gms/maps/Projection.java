// Plain stand-in for Google Maps' Projection (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. Web-Mercator maths between LatLng and view pixels (256 px world at zoom 0) for the camera and view size.
package com.google.android.gms.maps;

import android.graphics.Point;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final int width, height;

    Projection(CameraPosition camera, int width, int height) {
        this.camera = camera;
        this.width = width;
        this.height = height;
    }

    static double worldSize(float zoom) { return 256.0 * Math.pow(2, zoom); }

    /** Position as a fraction of the world, x from the 180th meridian west, y from the north. */
    static double x(double lng) { return (lng + 180.0) / 360.0; }

    static double y(double lat) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0511, Math.min(85.0511, lat))));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }

    static double lat(double y) { return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))); }

    /**
     * Tilt and bearing are ignored here, whereas Google Maps' projection accounts for both.
     */
    public Point toScreenLocation(LatLng location) {
        double size = worldSize(camera.zoom);
        return new Point((int) Math.round((x(location.longitude) - x(camera.target.longitude)) * size + width / 2.0),
                (int) Math.round((y(location.latitude) - y(camera.target.latitude)) * size + height / 2.0));
    }

    private double[] raw(double px, double py) {
        double size = worldSize(camera.zoom);
        double fx = x(camera.target.longitude) + (px - width / 2.0) / size;
        double fy = Math.max(0, Math.min(1, y(camera.target.latitude) + (py - height / 2.0) / size));
        return new double[]{lat(fy), fx * 360.0 - 180.0};
    }

    public LatLng fromScreenLocation(Point point) {
        double[] at = raw(point.x, point.y);
        return new LatLng(at[0], at[1]);
    }

    public VisibleRegion getVisibleRegion() {
        double[] nw = raw(0, 0), se = raw(width, height);
        boolean wholeWorld = se[1] - nw[1] >= 360.0;
        LatLngBounds bounds = new LatLngBounds(new LatLng(se[0], wholeWorld ? -180 : nw[1]), new LatLng(nw[0], wholeWorld ? 179.999999 : se[1]));
        return new VisibleRegion(fromScreenLocation(new Point(0, height)), fromScreenLocation(new Point(width, height)),
                fromScreenLocation(new Point(0, 0)), fromScreenLocation(new Point(width, 0)), bounds);
    }
}
