// Plain stand-in for Google Maps' Polygon (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. A polygon on the stand-in GoogleMap with its points and colours.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon extends MapObject {
    private List<LatLng> points;
    private final int strokeColor, fillColor;

    /** Made by the stand-in GoogleMap.addPolygon. */
    public Polygon(PolygonOptions o, List<Polygon> owner, Runnable changed) {
        super(owner, changed, true);
        points = new ArrayList<>(o.getPoints());
        strokeColor = o.getStrokeColor();
        fillColor = o.getFillColor();
    }

    public List<LatLng> getPoints() { return points; }

    public void setPoints(List<LatLng> points) { this.points = new ArrayList<>(points); changed(); }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }
}
