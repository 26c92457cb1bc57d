// Plain stand-in for Google Maps' AdvancedMarkerOptions (com.google.android.gms.maps.model): play-services-maps draws
// nothing and never calls back without the Play services app. Only here so that maps-utils' MarkerManager links; the app makes none.
package com.google.android.gms.maps.model;

public class AdvancedMarkerOptions extends MarkerOptions {
}
