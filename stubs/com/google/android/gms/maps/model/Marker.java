// Plain stand-in for Google Maps' Marker (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. A marker on the stand-in GoogleMap with its position, icon (getIcon is the stand-in's own), title, snippet, tag, visibility, anchor, rotation and info-window state.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker extends MapObject {
    private LatLng position;
    private BitmapDescriptor icon;
    private String title, snippet;
    private float anchorU, anchorV, rotation, zIndex, alpha;
    private boolean flat, infoWindowShown;

    /** Made by the stand-in GoogleMap.addMarker. */
    public Marker(MarkerOptions o, List<Marker> owner, Runnable changed) {
        super(owner, changed, o.isVisible());
        position = o.getPosition();
        icon = o.getIcon();
        title = o.getTitle();
        snippet = o.getSnippet();
        anchorU = o.getAnchorU();
        anchorV = o.getAnchorV();
        rotation = o.getRotation();
        zIndex = o.getZIndex();
        alpha = o.getAlpha();
        flat = o.isFlat();
    }

    public LatLng getPosition() { return position; }

    public void setPosition(LatLng position) { this.position = position; changed(); }

    public BitmapDescriptor getIcon() { return icon; }

    public void setIcon(BitmapDescriptor icon) { this.icon = icon; changed(); }

    public String getTitle() { return title; }

    public void setTitle(String title) { this.title = title; }

    public String getSnippet() { return snippet; }

    public void setSnippet(String snippet) { this.snippet = snippet; }

    public void setAnchor(float u, float v) { anchorU = u; anchorV = v; changed(); }

    public float getAnchorU() { return anchorU; }

    public float getAnchorV() { return anchorV; }

    public float getRotation() { return rotation; }

    public void setRotation(float rotation) { this.rotation = rotation; changed(); }

    public float getZIndex() { return zIndex; }

    public void setZIndex(float zIndex) { this.zIndex = zIndex; }

    public float getAlpha() { return alpha; }

    public void setAlpha(float alpha) { this.alpha = alpha; changed(); }

    public boolean isFlat() { return flat; }

    public void setFlat(boolean flat) { this.flat = flat; }

    /**
     * Only sets the flag read by isInfoWindowShown; the library's marker also opens its info
     * window on the map.
     */
    public void showInfoWindow() { infoWindowShown = true; }

    public void hideInfoWindow() { infoWindowShown = false; }

    public boolean isInfoWindowShown() { return infoWindowShown; }
}
