// Plain stand-in for Google Maps' Polyline (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. A polyline on the stand-in GoogleMap with its points, colour and width.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polyline extends MapObject {
    private List<LatLng> points;
    private int color;
    private float width;

    /** Made by the stand-in GoogleMap.addPolyline. */
    public Polyline(PolylineOptions o, List<Polyline> owner, Runnable changed) {
        super(owner, changed, true);
        points = new ArrayList<>(o.getPoints());
        color = o.getColor();
        width = o.getWidth();
    }

    public List<LatLng> getPoints() { return points; }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); changed(); }

    public int getColor() { return color; }

    public void setColor(int color) { this.color = color; changed(); }

    public float getWidth() { return width; }

    public void setWidth(float width) { this.width = width; changed(); }
}
