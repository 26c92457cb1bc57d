// Plain stand-in for Google Maps' Circle (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. A circle on the stand-in GoogleMap with its centre and radius (metres).
package com.google.android.gms.maps.model;

import java.util.List;

public final class Circle extends MapObject {
    private LatLng center;
    private double radius;

    /** Made by the stand-in GoogleMap.addCircle. */
    public Circle(CircleOptions o, List<Circle> owner, Runnable changed) {
        // Stroke and fill from the options are dropped here, whereas Google Maps' Circle keeps
        // them.
        super(owner, changed, true);
        center = o.getCenter();
        radius = o.getRadius();
    }

    public LatLng getCenter() { return center; }

    public void setCenter(LatLng center) { this.center = center; changed(); }

    public double getRadius() { return radius; }

    public void setRadius(double radius) { this.radius = radius; changed(); }
}
