/*
 * Base fragment for a map screen. After the view is created it wires four button ids to onClick,
 * records the circle button and runs the subclass hook, and only then requests the map
 * asynchronously. map and cameraController are lateinit and stay unset until onMapReady fires, so
 * code in onViewInitialized must not touch them.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import com.dalvanix.geofences.R
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

/**
 * A fragment over a layout holding a MapView (id map_view): it hands the map to onMapReady and its
 * shape buttons' clicks to onClick; defaultClickView is the circle button.
 */
abstract class BaseMapFragment<T : ViewBinding> : Fragment(), OnMapReadyCallback, View.OnClickListener {

    class CameraController(private val map: GoogleMap) {
        /**
         * The Int zoom is widened to the Float the Maps SDK expects, so this method cannot request
         * fractional zoom levels.
         */
        fun moveCamera(latLng: LatLng, zoom: Int) = map.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, zoom.toFloat()))

        /**
         * 100 is the padding in pixels kept between the bounds and the map edges; the Maps SDK
         * throws if this runs before the map has been laid out.
         */
        fun fitBounds(bounds: LatLngBounds) = map.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100))
    }

    lateinit var binding: T
    lateinit var map: GoogleMap
    lateinit var cameraController: CameraController
    lateinit var defaultClickView: View

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        listOf(R.id.btnPolygon, R.id.btnCircle, R.id.btnLine, R.id.btnHidePanels).forEach {
            view.findViewById<View>(it).setOnClickListener(this)
        }
        defaultClickView = view.findViewById(R.id.btnCircle)
        onViewInitialized(savedInstanceState)
        view.findViewById<MapView>(R.id.map_view).getMapAsync(this)
    }

    open fun onViewInitialized(savedInstanceState: Bundle?) {}

    override fun onMapReady(map: GoogleMap) {
        this.map = map
        cameraController = CameraController(map)
    }

    override fun onClick(view: View?) {}
}
