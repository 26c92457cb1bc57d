package com.dalvanix.module.map.models

import com.google.android.gms.maps.model.CameraPosition

/**
 * The map camera saved when leaving the map.
 */
class MapSetting {
    var cameraPosition: CameraPosition? = null
}
