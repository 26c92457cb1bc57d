// Plain stand-in for Google Maps' MarkerOptions (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. What a new marker starts with.
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title, snippet;
    private float anchorU = 0.5f, anchorV = 1f, rotation, zIndex, alpha = 1f;
    private boolean flat, visible = true;

    /**
     * A null position is stored as given here, whereas Google Maps' MarkerOptions throws
     * IllegalArgumentException for it.
     */
    public MarkerOptions position(LatLng position) { this.position = position; return this; }

    public MarkerOptions icon(BitmapDescriptor icon) { this.icon = icon; return this; }

    public MarkerOptions title(String title) { this.title = title; return this; }

    public MarkerOptions snippet(String snippet) { this.snippet = snippet; return this; }

    public MarkerOptions anchor(float u, float v) { anchorU = u; anchorV = v; return this; }

    public MarkerOptions rotation(float rotation) { this.rotation = rotation; return this; }

    public MarkerOptions flat(boolean flat) { this.flat = flat; return this; }

    public MarkerOptions zIndex(float zIndex) { this.zIndex = zIndex; return this; }

    public MarkerOptions alpha(float alpha) { this.alpha = alpha; return this; }

    public MarkerOptions visible(boolean visible) { this.visible = visible; return this; }

    public LatLng getPosition() { return position; }

    public BitmapDescriptor getIcon() { return icon; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public float getRotation() { return rotation; }

    public boolean isFlat() { return flat; }

    public float getZIndex() { return zIndex; }

    public float getAlpha() { return alpha; }

    public boolean isVisible() { return visible; }
}
