// Plain stand-in for Google Maps' PatternItem (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. One item of a stroke pattern.
package com.google.android.gms.maps.model;

public class PatternItem {
    private final int type;
    private final Float length;

    public PatternItem(int type, Float length) {
        this.type = type;
        this.length = length;
    }

    @Override
    public String toString() { return "[PatternItem: type=" + type + " length=" + length + "]"; }
}
