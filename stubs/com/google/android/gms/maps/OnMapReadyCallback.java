// Plain stand-in for Google Maps' OnMapReadyCallback (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. Called with the stand-in GoogleMap.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
