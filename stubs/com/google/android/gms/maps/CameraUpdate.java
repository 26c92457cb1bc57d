// Plain stand-in for Google Maps' CameraUpdate (com.google.android.gms.maps): play-services-maps draws
// nothing and never calls back without the Play services app. A change of camera, applied by the stand-in GoogleMap.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class CameraUpdate {
    interface Change {
        CameraPosition apply(CameraPosition current, int width, int height);
    }

    final Change change;

    CameraUpdate(Change change) { this.change = change; }
}
