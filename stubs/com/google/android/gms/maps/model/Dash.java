// Plain stand-in for Google Maps' Dash (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. A dash of a stroke pattern.
package com.google.android.gms.maps.model;

public final class Dash extends PatternItem {
    public final float length;

    public Dash(float length) {
        super(0, length);
        this.length = length;
    }
}
