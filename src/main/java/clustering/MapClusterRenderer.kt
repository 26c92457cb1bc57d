/*
 * Controls how single units look on a clustered Google map. The library calls the first hook
 * before a new marker is drawn and the second when an existing marker's item changes. Clusters go
 * through the default rendering.
 */
package clustering

import android.app.Activity
import com.dalvanix.module.map.models.MapClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.maps.android.clustering.ClusterManager
import com.google.maps.android.clustering.view.DefaultClusterRenderer
import mapmarkers.MarkerUtils

/**
 * Draws each unit of the clustered map with its own icon; clusters keep the library's look.
 */
class MapClusterRenderer(
    private val activity: Activity,
    map: GoogleMap,
    clusterManager: ClusterManager<MapClusterItem>?
) : DefaultClusterRenderer<MapClusterItem>(activity, map, clusterManager) {

    override fun onBeforeClusterItemRendered(item: MapClusterItem, markerOptions: MarkerOptions) {
        // A ready icon wins. Otherwise an icon is drawn from the unit's downloaded icon, name and
        // speed. It is turned by its angle only for the "arrow" type, so other types stay upright
        // at 0 degrees.
        markerOptions.icon(item.icon ?: BitmapDescriptorFactory.fromBitmap(
            MarkerUtils.createUnitBitmap(activity, false, item.downloadedIcon, item.name,
                if (item.iconType == "arrow") item.angle else 0f, item.speed)
        )).title(item.name)
    }

    override fun onClusterItemUpdated(item: MapClusterItem, marker: Marker) {
        // Without a ready icon the marker keeps its old one, but its position moves on every
        // update.
        item.icon?.let { marker.setIcon(it) }
        marker.position = item.position
    }
}
