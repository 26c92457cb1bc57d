package mapcontrols

import android.app.Activity
import com.google.android.gms.maps.GoogleMap

/**
 * Holds the map whose markers the map screen manages.
 */
class MarkerController(val activity: Activity, val map: GoogleMap)
