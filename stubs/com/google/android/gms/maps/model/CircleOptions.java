// Plain stand-in for Google Maps' CircleOptions (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. What a new circle starts with (radius in metres).
package com.google.android.gms.maps.model;

import java.util.List;

public final class CircleOptions {
    private LatLng center;
    private double radius;
    private int strokeColor = 0xff000000, fillColor;
    private float strokeWidth = 10f;
    private List<PatternItem> strokePattern;

    public CircleOptions center(LatLng center) { this.center = center; return this; }

    public CircleOptions radius(double radius) { this.radius = radius; return this; }

    public CircleOptions strokeColor(int color) { strokeColor = color; return this; }

    public CircleOptions fillColor(int color) { fillColor = color; return this; }

    public CircleOptions strokeWidth(float width) { strokeWidth = width; return this; }

    public CircleOptions strokePattern(List<PatternItem> pattern) { strokePattern = pattern; return this; }

    public LatLng getCenter() { return center; }

    public double getRadius() { return radius; }

    public int getStrokeColor() { return strokeColor; }

    public int getFillColor() { return fillColor; }

    public float getStrokeWidth() { return strokeWidth; }

    public List<PatternItem> getStrokePattern() { return strokePattern; }
}
