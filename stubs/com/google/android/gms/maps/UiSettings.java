// Plain stand-in for Google Maps' UiSettings (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. Holds the switches the app sets.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean myLocationButtonEnabled = true;

    public void setMyLocationButtonEnabled(boolean enabled) { myLocationButtonEnabled = enabled; }

    public boolean isMyLocationButtonEnabled() { return myLocationButtonEnabled; }
}
