// Plain stand-in for Google Maps' PolylineOptions (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. What a new polyline starts with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolylineOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int color = 0xff000000;
    private float width = 10f;
    private List<PatternItem> pattern;

    public PolylineOptions add(LatLng point) { points.add(point); return this; }

    public PolylineOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }

    public PolylineOptions color(int color) { this.color = color; return this; }

    public PolylineOptions width(float width) { this.width = width; return this; }

    public PolylineOptions pattern(List<PatternItem> pattern) { this.pattern = pattern; return this; }

    public List<LatLng> getPoints() { return points; }

    public int getColor() { return color; }

    public float getWidth() { return width; }

    public List<PatternItem> getPattern() { return pattern; }
}
