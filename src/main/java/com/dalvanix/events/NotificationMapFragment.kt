/*
 * Shows one event on a Google map inside a nested map fragment, with the event taken from
 * navigation arguments. In onViewCreated it builds a location-services API client, reuses the map
 * fragment found under R.id.map or makes a new one, asks that fragment for its map, and places it
 * in the fcvGoogleMap container. Once the map is ready, onMapReady hands it to MapHelper to show
 * the event. The client is connected in onStart and disconnected in onStop.
 */
package com.dalvanix.events

import map.MapHelper
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.navArgs
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.location.LocationServices

class NotificationMapFragment : Fragment(), OnMapReadyCallback {

    private var mapFragment: SupportMapFragment? = null
    private var apiClient: GoogleApiClient? = null
    val args:
            NotificationMapFragmentArgs by navArgs()

    private var mapHelper: MapHelper? = null
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_notification_map, container, false)
    }

    /**
     * mapHelper is assigned only here, so it stays null until the map callback fires.
     */
    override fun onMapReady(map: GoogleMap) {
        mapHelper = MapHelper(requireActivity(), map)
        mapHelper!!.show(args.baseEvent, true, true)
    }

    override fun onStart() {
        super.onStart()
        // onViewCreated runs before onStart, so apiClient is already built when connect is called.
        // If it were ever null, the ?. would skip the call.
        apiClient?.connect()
    }

    override fun onStop() {
        super.onStop()
        // Only a connected client is disconnected, which pairs with the connect call in onStart.
        if (apiClient?.isConnected == true)
            apiClient?.disconnect()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        apiClient = GoogleApiClient.Builder(requireContext())
            .addApi(LocationServices.API)
            .build()

        mapFragment = childFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        if (mapFragment == null) {
            mapFragment = SupportMapFragment.newInstance()
        }
        // The map is requested before the transaction commits, and the answer comes back later
        // through onMapReady.
        mapFragment?.getMapAsync(this)
        mapFragment?.let {
            childFragmentManager.beginTransaction().replace(R.id.fcvGoogleMap, it)
                .commit()
        }
    }

}
