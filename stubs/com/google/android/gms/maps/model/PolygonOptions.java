// Plain stand-in for Google Maps' PolygonOptions (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. What a new polygon starts with.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class PolygonOptions {
    private final List<LatLng> points = new ArrayList<>();
    private int strokeColor = 0xff000000, fillColor;
    private float strokeWidth = 10f;
    private List<PatternItem> strokePattern;

    public PolygonOptions add(LatLng point) { points.add(point); return this; }

    public PolygonOptions addAll(Iterable<LatLng> points) { for (LatLng p : points) this.points.add(p); return this; }

    public PolygonOptions strokeColor(int color) { strokeColor = color; return this; }

    public PolygonOptions fillColor(int color) { fillColor = color; return this; }

    public PolygonOptions strokeWidth(float width) { strokeWidth = width; return this; }

    public PolygonOptions strokePattern(List<PatternItem> pattern) { strokePattern = pattern; return this; }

    public List<LatLng> getPoints() { return points; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }

    public float getStrokeWidth() { return strokeWidth; }

    public List<PatternItem> getStrokePattern() { return strokePattern; }
}
