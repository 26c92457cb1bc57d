// Plain stand-in for Google Maps' BitmapDescriptorFactory (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. Makes BitmapDescriptors.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Works before any map exists, whereas Google Maps' factory throws until the maps library is
 * initialised.
 */
public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) { return new BitmapDescriptor(image); }

    public static BitmapDescriptor defaultMarker() { return new BitmapDescriptor(null); }
}
