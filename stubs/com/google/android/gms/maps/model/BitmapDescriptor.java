// Plain stand-in for Google Maps' BitmapDescriptor (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. Holds the Bitmap of a marker icon (getBitmap is the stand-in's own, null for the default marker).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) { this.bitmap = bitmap; }

    public Bitmap getBitmap() { return bitmap; }
}
