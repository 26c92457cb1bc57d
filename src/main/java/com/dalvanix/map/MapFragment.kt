/*
 * Shows tracked units on a Google map hosted in a MapView. Units appear either as plain markers or
 * as items of a marker cluster manager. onViewCreated forwards MapView creation, requests the map
 * and builds the two sheets. onMapReady starts observing the unit list and socket updates from the
 * activity-scoped SocketViewModel, and applies the saved map style and camera position. Each
 * successful units response rebuilds the shared maps trackerItems, units, markers and clusterItems
 * from scratch. Each socket message updates trackerItems in place, moves or re-icons the existing
 * markers through refreshUnit, and refreshes the details sheet when it shows the updated unit.
 */
package com.dalvanix.map

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import clustering.MapClusterRenderer
import com.dalvanix.core.Status
import com.dalvanix.core.model.BaseUnit
import com.dalvanix.core.ui.widgets.CustomTextView
import com.dalvanix.core.utils.AppDialogs
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.DateTimeUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.main.SocketViewModel
import com.dalvanix.module.map.models.MapClusterItem
import com.dalvanix.module.map.models.MapSetting
import com.dalvanix.trackers.model.response.TrackerItem
import com.dalvanix.unitDetails.UnitDetailsActivity
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Marker
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.maps.android.clustering.ClusterManager
import com.squareup.picasso.Picasso
import com.tbruyelle.rxpermissions2.RxPermissions
import databinding.FragmentMapBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import mapcontrols.MapRenderer
import mapcontrols.MarkerController
import mapmarkers.MarkerUtils
import storage.ObjectStore
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.TreeMap

/**
 * MapView needs its lifecycle forwarded by hand, so the lifecycle overrides below each pass their
 * event to getBinding().mapView.
 */
class MapFragment : Fragment(), OnMapReadyCallback {
    /**
     * Set in onCreateView and nulled in onDestroyView; every view access goes through
     * getBinding(), which throws while this is null.
     */
    private var binding: FragmentMapBinding? = null
    private var constraintContainer: ConstraintLayout? = null
    private var titleView: CustomTextView? = null
    private var googleMap: GoogleMap? = null
    /**
     * Created only by initClusterManager, so it stays null in plain-marker mode and every
     * clusterManager?. call is then a no-op.
     */
    private var clusterManager: ClusterManager<MapClusterItem>? = null
    private var clusterRenderer: MapClusterRenderer? = null
    /**
     * Replaced by a fresh builder on each units response and given the position of every unit
     * added to the map, for the final camera fit.
     */
    private var boundsBuilder: LatLngBounds.Builder? = null
    /**
     * Holds one of the GoogleMap.MAP_TYPE_* constants, loaded from Settings in observeTrackers and
     * read by applyStyleSelection.
     */
    private var mapStyle = GoogleMap.MAP_TYPE_NORMAL
    private var rememberPosition = false
    private var showUnitNames = false
    /**
     * Holds "arrow", "icon" or "ArrowAndIcon" from observeTrackers; unit construction dereferences
     * it with !!, so a units response must be processed before any unit is built from a socket
     * message.
     */
    private var mapIconType: String? = null
    private var updateMarkers = false
    /**
     * Comes from the clustering setting; together with the 20-tracker threshold it decides between
     * plain markers and cluster items.
     */
    private var manyUnits = false
    private var topSheet: BottomSheetBehavior<*>? = null
    private var bottomSheet: BottomSheetBehavior<LinearLayout>? = null
    /**
     * Filled in onViewCreated with both sheet behaviors, after both init methods have run, so
     * collapseSheets can close them together.
     */
    private var sheets = arrayOf<BottomSheetBehavior<*>>()
    /**
     * Created in onMapReady; until then createMarker adds nothing and the style and camera calls
     * are skipped.
     */
    private var mapRenderer: MapRenderer? = null
    /**
     * Set only by bindUnit; the share, details and directions buttons dereference it with !!, so
     * they rely on a unit sheet having been shown first.
     */
    private var selectedUnit: BaseUnit? = null

    /**
     * Applies one socket update to a unit that is already drawn: it stores the unit, updates
     * either its plain marker or its cluster marker, then refreshes the details sheet if this unit
     * is selected. No marker is created here, so units that have none (hidden, or at a zero
     * coordinate) only update the units map.
     */
    private fun refreshUnit(unit: BaseUnit, animate: Boolean) {
        val unitId = unit.unitId!!
        units[unitId] = unit
        // && binds tighter than ||, so the plain branch runs in plain mode (clustering off and
        // fewer than 20 trackers) or whenever the unit has no cluster item. For example, with
        // clustering on and an id missing from clusterItems, only markers[unitId] is checked, and
        // nothing on the map changes if it has no plain marker.
        if (!manyUnits && trackerItems.size < 20 || clusterItems[unitId] == null) {
            if (markers[unitId] != null) {
                val marker = markers[unitId]
                if (marker != null) {
                    // The arrow bitmap is built from angle and speed, which change with each
                    // update, so it is rebuilt only for the arrow icon type; other types keep
                    // their current icon.
                    if (unit.iconType == "arrow") {
                        marker.setIcon(
                            BitmapDescriptorFactory.fromBitmap(
                                MarkerUtils.createUnitBitmap(
                                    activity, showUnitNames, unit.getUnitIcon(requireActivity()), unit.name,
                                    unit.angle, unit.speed
                                )
                            )
                        )
                    }
                    // animate is the caller's isUnitUpdatedLocation flag, so a plain marker moves
                    // only when the latitude or longitude actually changed.
                    if (animate) {
                        MarkerUtils.animateMarker(marker, LatLng(unit.lat, unit.lng))
                    }
                }
            }
        } else {
            // Looks up the marker the renderer drew for this item; when there is none, the whole
            // cluster-side update is skipped.
            val marker = clusterRenderer?.getMarker(clusterItems[unitId])
            if (marker != null) {
                // Unlike the plain branch, the cluster marker moves whenever the unit reports a
                // positive speed, whether or not the position changed.
                if (unit.speed > 0) {
                    MarkerUtils.animateMarker(marker, LatLng(unit.lat, unit.lng))
                }
                if (unit.iconType == "arrow") {
                    val bitmap = MarkerUtils.createUnitBitmap(
                        activity, showUnitNames, unit.getUnitIcon(requireActivity()), unit.name,
                        unit.angle, unit.speed
                    )
                    // The new icon is stored on the MapClusterItem rather than set on the rendered
                    // marker directly.
                    clusterItems[unitId]?.setIcon(BitmapDescriptorFactory.fromBitmap(bitmap))
                }
            }
        }

        // keep the details sheet in sync with the selected unit
        val selected = selectedUnit
        // refreshUnit always receives a freshly built BaseUnit, so the selected unit is matched by
        // unitId, not by identity.
        if (selected != null && selected.unitId == unit.unitId) {
            // Only speed, address and the engine badge are refreshed here; name, last-update text
            // and image keep the values bindUnit set.
            getBinding().layoutUnitDetails.pointerSpeedometer.speedTo(unit.speed.toFloat())
            getBinding().layoutUnitDetails.tvSpeed.text = unit.speed.toString() + " KM/H"
            getBinding().layoutUnitDetails.tvAddress.text = unit.address
            // A speed of zero or less counts as stopped and gets the small badge, matching
            // bindUnit's speed > 0 test for the big one.
            if (unit.speed <= 0)
                setEngineBackground(getBinding().layoutUnitDetails.ivTrackerImage, unit.isEngineOn, true)
            else
                setEngineBackground(getBinding().layoutUnitDetails.ivTrackerImage, unit.isEngineOn, false)
        }
    }

    /**
     * Follows the same steps as the other style handlers: reset all four entries, persist the
     * choice, highlight this entry, then switch the map. The mapStyle field is not changed here;
     * it is reloaded from Settings on the next units response.
     */
    private fun onHybridStyleClick(view: View) {
        resetStyleSelection()
        saveMapStyle(GoogleMap.MAP_TYPE_HYBRID)

        val icon = getBinding().layoutMapStyle.ivMapStyleHybrid
        setIconImage(icon ,R.drawable.ic_hybrid_selected)

        val text = getBinding().layoutMapStyle.tvMapStyleHybrid
        text.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

        mapRenderer?.setMapType(GoogleMap.MAP_TYPE_HYBRID, null)
    }

    /**
     * Requires a selected unit; selectedUnit is set only when a unit sheet has been opened.
     */
    private fun onShareClick(view: View) {
        BaseUnit.shareUnit(requireActivity(), selectedUnit!!)
    }

    /**
     * Looks up the TrackerItem by the selected unit's id; if trackerItems no longer holds that id,
     * null is passed on as the extra.
     */
    private fun onDetailsClick(view: View) {
        openUnitDetails(trackerItems[selectedUnit!!.unitId])
    }

    /**
     * Collapsing the details sheet first fires its callback, which shows the map buttons again
     * before navigation starts.
     */
    private fun onDirectionsClick(view: View) {
        bottomSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
        openNavigation(LatLng(selectedUnit!!.lat, selectedUnit!!.lng))
    }

    private fun openNavigation(destination: LatLng) {
        // Builds a Google Maps navigation URI in driving mode; a destination at 24.7, 46.6 gives
        // "google.navigation:q=24.7,46.6&mode=d".
        val intent =
            Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + destination.latitude + "," + destination.longitude + "&mode=d"))
        startActivity(intent)
    }

    /**
     * Restores the style UI and the map type from the saved mapStyle; it is called from onMapReady
     * after mapRenderer exists. An unknown value hits the else branch and leaves every entry in
     * its reset state.
     */
    private fun applyStyleSelection() {
        resetStyleSelection()
        when (mapStyle) {
            GoogleMap.MAP_TYPE_NORMAL -> {
                resetStyleSelection()
                val normalIcon = getBinding().layoutMapStyle.ivMapStyleNormal
                setIconImage(normalIcon ,R.drawable.ic_normal_selected)

                val normalText = getBinding().layoutMapStyle.tvMapStyleNormal
                normalText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

                mapRenderer?.setMapType(GoogleMap.MAP_TYPE_NORMAL, null)
            }
            GoogleMap.MAP_TYPE_HYBRID -> {
                resetStyleSelection()
                val hybridIcon = getBinding().layoutMapStyle.ivMapStyleHybrid
                setIconImage(hybridIcon ,R.drawable.ic_hybrid_selected)

                val hybridText = getBinding().layoutMapStyle.tvMapStyleHybrid
                hybridText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

                mapRenderer?.setMapType(GoogleMap.MAP_TYPE_HYBRID, null)
            }
            GoogleMap.MAP_TYPE_SATELLITE -> {
                resetStyleSelection()
                val satelliteIcon = getBinding().layoutMapStyle.ivMapStyleSatellite
                setIconImage(satelliteIcon ,R.drawable.ic_satellite_selected)

                val satelliteText = getBinding().layoutMapStyle.tvMapStyleSatellite
                satelliteText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

                mapRenderer?.setMapType(GoogleMap.MAP_TYPE_SATELLITE, null)
            }
            GoogleMap.MAP_TYPE_TERRAIN -> {
                resetStyleSelection()
                val terrainIcon = getBinding().layoutMapStyle.ivMapStyleTerrain
                setIconImage(terrainIcon ,R.drawable.ic_traffic_selected)

                val terrainText = getBinding().layoutMapStyle.tvMapStyleTerrain
                terrainText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

                mapRenderer?.setMapType(GoogleMap.MAP_TYPE_TERRAIN, null)
            }
            else -> {}
        }
    }

    /**
     * Puts every style entry into its unselected look, default text color and default icon, so
     * exactly one can then be highlighted.
     */
    private fun resetStyleSelection() {
        val normalText = getBinding().layoutMapStyle.tvMapStyleNormal
        normalText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textPrimary))
        val hybridText = getBinding().layoutMapStyle.tvMapStyleHybrid
        hybridText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textPrimary))
        val satelliteText = getBinding().layoutMapStyle.tvMapStyleSatellite
        satelliteText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textPrimary))
        val terrainText = getBinding().layoutMapStyle.tvMapStyleTerrain
        terrainText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.textPrimary))

        val normal = getBinding().layoutMapStyle.ivMapStyleNormal
        setIconImage(normal ,R.drawable.ic_normal_default)

        val terrain = getBinding().layoutMapStyle.ivMapStyleTerrain
        setIconImage(terrain ,R.drawable.ic_traffic_default)

        val satellite = getBinding().layoutMapStyle.ivMapStyleSatellite
        setIconImage(satellite ,R.drawable.ic_satellite_default)

        val hybrid = getBinding().layoutMapStyle.ivMapStyleHybrid
        setIconImage(hybrid ,R.drawable.ic_hybrid_default)
    }

    /**
     * Does a read-modify-write of the stored MapSetting so fields other than the camera position
     * are kept; nothing is written unless remember-position is on and the map is ready.
     */
    private fun saveMapSettings() {
        if (rememberPosition && googleMap != null) {
            val store = ObjectStore(context, MapSetting::class.java)

            var setting = store.read()
            if (setting == null) {
                setting = MapSetting()
            }
            setting.cameraPosition = googleMap?.cameraPosition
            store.write(setting)
        }
    }

    /**
     * Loads the full settings, changes only mapStyle and saves them back, so the choice survives
     * and observeTrackers reads it later.
     */
    private fun saveMapStyle(mapStyle: Int) {
        val setting = Settings.loadSettings(context)
        setting.mapStyle = mapStyle
        Settings.save(activity, setting)
    }

    /**
     * Hidden while a unit sheet is open and shown again when the details sheet collapses.
     */
    private fun showMapButtons(show: Boolean) {
        if (show) {
            getBinding().fabMapStyle.show()
            getBinding().fabMyLocation.visibility = View.VISIBLE
        } else {
            getBinding().fabMapStyle.hide()
            getBinding().fabMyLocation.visibility = View.GONE
        }
    }

    /**
     * Passes the TrackerItem to UnitDetailsActivity under the key "tracker"; a null item is passed
     * as is.
     */
    private fun openUnitDetails(trackerItem: TrackerItem?) {
        val trackerIntent = Intent(context, UnitDetailsActivity::class.java)
        trackerIntent.putExtra("tracker", trackerItem)
        startActivity(trackerIntent)
    }

    /**
     * Chooses one of four badges: stopped units get the small circle and moving units the big one,
     * green when the engine is on and orange when off. For example, engineOn=false and
     * speedZero=false give ic_circle_orange_big.
     */
    private fun setEngineBackground(engineIconView: ImageView, engineOn: Boolean, speedZero: Boolean) {
        if (engineOn && speedZero) {
            engineIconView.background = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_circle_green)
        } else if (!engineOn && speedZero) {
            engineIconView.background = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_circle_orange)
        } else if (engineOn) {
            engineIconView.background = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_circle_green_big)
        } else {
            engineIconView.background = ContextCompat.getDrawable(requireActivity(), R.drawable.ic_circle_orange_big)
        }
    }

    /**
     * Copies the unit's position and display fields into a new cluster item and registers it both
     * in clusterItems and with the cluster manager. It throws if unitId is null.
     */
    private fun addClusterItem(unit: BaseUnit) {
        val position = LatLng(unit.lat, unit.lng)
        val item = MapClusterItem(position.latitude, position.longitude)
        item.setUnitId(unit.unitId)
        item.setAngle(unit.angle)
        item.setName(unit.name)
        item.setDownloadedIcon(unit.icon)
        item.setSpeed(unit.speed)
        item.setIconType(unit.iconType)
        // Keyed by unit id so refreshUnit and the item-click handler can find the item again.
        clusterItems[unit.unitId!!] = item
        clusterManager?.addItem(item)
    }

    private fun setIconImage(icon: ImageView, resId: Int) {
        icon.setImageDrawable(ContextCompat.getDrawable(requireActivity(), resId))
    }

    /**
     * anchor the map controls layout to the given sheet
     */
    private fun anchorLocationButton(sheet: LinearLayout) {
        // The cast requires fabMyLocation to sit directly in a CoordinatorLayout; any other parent
        // throws ClassCastException.
        val params = getBinding().fabMyLocation.getLayoutParams()
        val coordinatorParams = params as CoordinatorLayout.LayoutParams
        // Anchoring makes the button follow the sheet's top edge; this is called only when the
        // style sheet expands.
        coordinatorParams.setAnchorId(sheet.id)
        getBinding().fabMyLocation.setLayoutParams(coordinatorParams)
    }

    /**
     * Expanding the details sheet also fires its callback, which collapses the style sheet so only
     * one sheet is open.
     */
    private fun showUnitSheet(unit: BaseUnit) {
        showMapButtons(false)
        bottomSheet?.state = BottomSheetBehavior.STATE_EXPANDED
        bindUnit(unit)
    }

    /**
     * With peekHeight 0, a collapsed sheet shows nothing, so this closes both sheets completely.
     */
    private fun collapseSheets() {
        for (sheet in sheets) sheet.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * Records the unit as selected before filling the sheet, because refreshUnit and the sheet
     * buttons read selectedUnit.
     */
    private fun bindUnit(unit: BaseUnit) {
        selectedUnit = unit

        getBinding().layoutUnitDetails.tvUnitName.text = unit.name
        getBinding().layoutUnitDetails.tvLastUpdate.text = DateTimeUtils.formatTimeBetween(activity, DateTimeUtils.currentDateTime(), unit.serverTime)
        // Falls back to the coordinates when no address is known; a unit at 24.7, 46.6 shows
        // "24.7, 46.6".
        getBinding().layoutUnitDetails.tvAddress.text = if (unit.address == null) unit.lat.toString() + ", " + unit.lng else unit.address
        getBinding().layoutUnitDetails.pointerSpeedometer.setSpeedAt(unit.speed.toFloat())
        getBinding().layoutUnitDetails.tvSpeed.text = unit.speed.toString() + " KM/H"

        getBinding().layoutUnitDetails.pointerSpeedometer.withTremble = false

        // Picasso loads the unit image on its own schedule, resized to a 24dp square and
        // center-cropped, so the image can appear after the rest of the sheet.
        Picasso.get().load(unit.imgUrl).resize(StringUtils.dpToPx(context, 24), StringUtils.dpToPx(context, 24)).centerCrop().into(getBinding().layoutUnitDetails.ivTrackerImage)

        // A positive speed means the unit is moving and gets the big badge; zero or less gets the
        // small one, as in refreshUnit.
        if (unit.speed > 0)
            setEngineBackground(getBinding().layoutUnitDetails.ivTrackerImage, unit.isEngineOn, false)
        else
            setEngineBackground(getBinding().layoutUnitDetails.ivTrackerImage, unit.isEngineOn, true)
    }

    /**
     * map markers
     */
    private var markers = HashMap<String?, Marker>()
    /**
     * The units map is sorted by unit id and holds the BaseUnit shown by the click handlers;
     * observeTrackers adds only visible units with both coordinates non-zero, and refreshUnit adds
     * every unit that receives a socket update.
     */
    private var units: TreeMap<String?, BaseUnit> = TreeMap()
    private var markerManager: MarkerController? = null

    /**
     * clustering
     */
    private val clusterItems = HashMap<String?, MapClusterItem>()

    /**
     * tracker items observable
     */
    private val trackerItems = LinkedHashMap<String?, TrackerItem>()

    /**
     * Compared against the arrow_style_text and icon_style_text resources when icons are chosen;
     * replaced from settings on each units response.
     */
    private var mapIcon = "arrow"

    /**
     * viewModel
     */
    private val viewModel: SocketViewModel by activityViewModels()

    /**
     * binding is only valid between onCreateView and onDestroyView
     */
    private fun getBinding(): FragmentMapBinding {
        // Throws NullPointerException outside the window between onCreateView and onDestroyView.
        return binding!!
    }

    /**
     * Holds the socket-update and marker-click subscriptions. clear() disposes them but keeps the
     * container usable, and the LiveData observers stay registered, so later messages add new
     * subscriptions after onPause.
     */
    private val disposables = CompositeDisposable()

    /**
     * Configures the map style sheet as hideable with zero peek height, and anchors the location
     * button to it whenever it expands.
     */
    private fun initTopSheet() {
        topSheet = BottomSheetBehavior.from(getBinding().layoutMapStyle.root)
        if (topSheet != null) {
            topSheet!!.isHideable = true
            topSheet!!.peekHeight = 0
            topSheet!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        anchorLocationButton(getBinding().layoutMapStyle.root)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {

                }
            })
        }
    }

    /**
     * Configures the unit details sheet. A collapse brings the map buttons back, and every other
     * state (dragging, settling, expanded, hidden) collapses the style sheet so the two never
     * overlap.
     */
    private fun initBottomSheet() {
        bottomSheet = BottomSheetBehavior.from(getBinding().layoutUnitDetails.root)
        if (bottomSheet != null) {
            bottomSheet!!.isHideable = true
            bottomSheet!!.peekHeight = 0
            bottomSheet!!.addBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                        showMapButtons(true)
                    } else {
                        /**
                         * collapse top when showing bottom sheet
                         */
                        topSheet?.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
    }

    /**
     * Switches the map to clustered markers: the cluster manager becomes the camera-idle and
     * marker-click listener, replacing any plain marker listener, and the custom renderer draws
     * and reports clicks. Both click listeners return false.
     */
    private fun initClusterManager(map: GoogleMap) {
        val activity = activity
        if (activity != null) {
            //init cluster manager
            clusterManager = ClusterManager(activity, map)
            //init custom renderer
            clusterRenderer = MapClusterRenderer(activity, map, clusterManager)
            clusterManager?.setRenderer(clusterRenderer)
            // Camera-idle events let the cluster manager re-cluster as the zoom level changes.
            map.setOnCameraIdleListener(clusterManager)
            map.setOnMarkerClickListener(clusterManager)
            //set cluster items listener
            clusterRenderer?.setOnClusterClickListener { cluster ->
                Observable.fromIterable(cluster.items)
                    .map { clusterItem: MapClusterItem -> units[clusterItem.unitId]!! }
                    .toList()
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ list ->
                        collapseSheets()
                        val fragment = BottomClusterUnitsFragment()
                        // toList collects into an ArrayList, which this cast relies on. A cluster
                        // item missing from units fails the stream through !!, and the empty error
                        // handler then drops the click.
                        fragment.setUnits(list as ArrayList<BaseUnit>)
                        fragment.show(activity.supportFragmentManager, "cluster_units")
                    }) { }
                // Returning false reports the cluster click as not consumed.
                false
            }
            // Scans clusterItems for the entry whose unitId matches the clicked item; since keys
            // are unit ids, at most one unit sheet is opened.
            clusterRenderer?.setOnClusterItemClickListener { clusterItem ->
                Observable.fromIterable(clusterItems.keys)
                    .filter { unitId: String? -> clusterItems[unitId]?.unitId == clusterItem.unitId }
                    .map { unitId: String? -> units[unitId]!! }
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ baseUnit: BaseUnit -> showUnitSheet(baseUnit) }
                    ) { throwable: Throwable ->
                        val message = throwable.message
                        if (message != null) {
                            Log.e("on tracker error", message, throwable)
                        }
                    }
                // Returning false reports the item click as not consumed.
                false
            }
        }
    }

    /**
     * Inflates the view binding without attaching it; the binding stays valid until onDestroyView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = FragmentMapBinding.inflate(inflater, container, false)
        constraintContainer = getBinding().root.findViewById(R.id.main_container)
        titleView = getBinding().root.findViewById(R.id.txt_title)
        return getBinding().root
    }

    /**
     * mapView.onDestroy must run before binding is nulled, since getBinding() throws afterwards;
     * clearing the subscriptions stops pending socket and marker work.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        getBinding().mapView.onDestroy()
        binding = null
        disposables.clear()
    }

    override fun onStart() {
        super.onStart()
        // Forwarded after super so the MapView starts with the fragment.
        getBinding().mapView.onStart()
    }

    override fun onStop() {
        // Forwarded before super so the MapView stops while the fragment is still started.
        getBinding().mapView.onStop()
        super.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        // Lets the MapView release memory when the system asks.
        getBinding().mapView.onLowMemory()
    }

    /**
     * The location layer is enabled only inside the granted branch, which is why the lint warning
     * is suppressed.
     */
    @SuppressLint("MissingPermission")
    override fun onMapReady(map: GoogleMap) {
        // Registered before the isAdded check and bound to viewLifecycleOwner, so units responses
        // are handled for as long as the view lives.
        observeTrackers()
        if (isAdded) {
            googleMap = map

            val uiSettings = map.uiSettings
            // The built-in location button is turned off because fabMyLocation provides that
            // action.
            uiSettings?.isMyLocationButtonEnabled = false

            RxPermissions(requireActivity()).request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            ).subscribe { granted: Boolean ->
                if (granted) googleMap?.isMyLocationEnabled = true else getActivity()?.let {
                    AppDialogs.showInfoDialog(
                        it,
                        it.getString(R.string.location_permission_desc)
                    )
                }
            }

            val readyMap = googleMap
            if (readyMap != null) {
                // Plain versus clustered mode is decided from the data loaded so far; if units
                // come later and need clustering, observeTrackers creates the cluster manager.
                if (!manyUnits && trackerItems.size < 20) googleMap?.setOnMarkerClickListener { marker ->
                    onMarkerClick(marker)
                }
                else initClusterManager(readyMap)

                // mapRenderer must exist before createMarker, applyStyleSelection and
                // restoreCameraPosition, which all go through it.
                mapRenderer = MapRenderer(readyMap)
                markerManager = MarkerController(requireActivity(), readyMap)
            }

            // Style and camera are applied after mapRenderer is set; the camera restore also needs
            // rememberPosition, which only the most recent processed units response sets.
            observeSocket()
            applyStyleSelection()
            restoreCameraPosition()

        }
    }

    /**
     * The camera position is saved before the MapView pauses, and pending socket and marker
     * subscriptions are disposed.
     */
    override fun onPause() {
        super.onPause()
        saveMapSettings()
        getBinding().mapView.onPause()
        disposables.clear()
    }

    /**
     * Collapsing both sheets means the map comes back clear after returning from details or
     * navigation.
     */
    override fun onResume() {
        getBinding().mapView.onResume()
        collapseSheets()
        super.onResume()
    }

    /**
     * mapView.onCreate must run before getMapAsync. Both sheet behaviors are built before the
     * sheets array because it dereferences them with !!.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        getBinding().mapView.onCreate(savedInstanceState)
        getBinding().mapView.getMapAsync(this)
        initBottomSheet()
        initTopSheet()
        sheets = arrayOf<BottomSheetBehavior<*>>(topSheet!!, bottomSheet!!)
        getBinding().fabMapStyle.setOnClickListener { view: View -> toggleSheet(view) }
        getBinding().fabMyLocation.setOnClickListener { view: View -> checkLocationPermission(view) }
        getBinding().layoutMapStyle.ivMapStyleNormal.setOnClickListener { view: View -> onNormalStyleClick(view) }
        getBinding().layoutMapStyle.ivMapStyleTerrain.setOnClickListener { view: View -> onTerrainStyleClick(view) }
        getBinding().layoutMapStyle.ivMapStyleSatellite.setOnClickListener { view: View -> onSatelliteStyleClick(view) }
        getBinding().layoutMapStyle.ivMapStyleHybrid.setOnClickListener { view: View -> onHybridStyleClick(view) }
        getBinding().layoutUnitDetails.btnShare.setOnClickListener { view: View -> onShareClick(view) }
        getBinding().layoutUnitDetails.btnDetails.setOnClickListener { view: View -> onDetailsClick(view) }
        getBinding().layoutUnitDetails.btnDirections.setOnClickListener { view: View -> onDirectionsClick(view) }
    }

    /**
     * Expands the style sheet only from the collapsed state; any other state collapses it.
     */
    private fun toggleSheet(view: View?) {
        if (topSheet!!.state == BottomSheetBehavior.STATE_COLLAPSED) topSheet!!.state = BottomSheetBehavior.STATE_EXPANDED else topSheet!!.state = BottomSheetBehavior.STATE_COLLAPSED
    }

    /**
     * On grant, animates to the map's last known own location at zoom 15; if that location is
     * still null, the camera does not move. A denial shows the permission explanation dialog
     * instead.
     */
    @SuppressLint("MissingPermission")
    private fun checkLocationPermission(view: View) {
        RxPermissions(requireActivity())
            .request(
                Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
            )
            .subscribe { granted: Boolean ->
                if (granted) {
                    val map = googleMap
                    if (map != null) {
                        val location = map.myLocation
                        if (location != null) googleMap?.animateCamera(
                            CameraUpdateFactory.newLatLngZoom(
                                LatLng(location.latitude, location.longitude),
                                15f
                            )
                        )
                    }
                } else {
                    activity?.let { AppDialogs.showInfoDialog(it, it.getString(R.string.location_permission_desc)) }
                }
            }
    }

    /**
     * Persists and applies the normal map type in the same way as the hybrid handler.
     */
    private fun onNormalStyleClick(view: View) {
        resetStyleSelection()
        saveMapStyle(GoogleMap.MAP_TYPE_NORMAL)

        val normal = getBinding().layoutMapStyle.ivMapStyleNormal
        setIconImage(normal ,R.drawable.ic_normal_selected)

        val normalText = getBinding().layoutMapStyle.tvMapStyleNormal
        normalText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

        mapRenderer?.setMapType(GoogleMap.MAP_TYPE_NORMAL, null)
    }

    /**
     * Persists and applies the terrain map type; its icons are the traffic drawables, as in
     * applyStyleSelection.
     */
    private fun onTerrainStyleClick(view: View) {
        resetStyleSelection()
        saveMapStyle(GoogleMap.MAP_TYPE_TERRAIN)

        val terrain = getBinding().layoutMapStyle.ivMapStyleTerrain
        setIconImage(terrain ,R.drawable.ic_traffic_selected)

        val terrainText = getBinding().layoutMapStyle.tvMapStyleTerrain
        terrainText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

        mapRenderer?.setMapType(GoogleMap.MAP_TYPE_TERRAIN, null)
    }

    /**
     * Persists and applies the satellite map type in the same way as the other style handlers.
     */
    private fun onSatelliteStyleClick(view: View) {
        resetStyleSelection()
        saveMapStyle(GoogleMap.MAP_TYPE_SATELLITE)

        val satellite = getBinding().layoutMapStyle.ivMapStyleSatellite
        setIconImage(satellite ,R.drawable.ic_satellite_selected)

        val satelliteText = getBinding().layoutMapStyle.tvMapStyleSatellite
        satelliteText.setTextColor(ContextCompat.getColor(requireActivity(), R.color.colorPrimary))

        mapRenderer?.setMapType(GoogleMap.MAP_TYPE_SATELLITE, null)
    }

    /**
     * create a marker for a visible unit with a known location
     */
    private fun createMarker(unit: BaseUnit): Marker? {
        // Returns null, and stores nothing, for hidden units and for any unit with either
        // coordinate exactly 0.0; for example, lat 0.0 with lng 31.2 gets no marker.
        var marker: Marker? = null
        if (!unit.isHidden && unit.lat != 0.0 && unit.lng != 0.0) {
            val latLng = LatLng(unit.lat, unit.lng)
            val markerOptions = MarkerUtils.createMarkerOptions(
                requireActivity(), unit.iconType, unit.name,
                latLng, unit.getUnitIcon(requireActivity()), unit.angle,
                true, showUnitNames, unit.speed, false
            )
            marker = mapRenderer?.addMarker(markerOptions)
            // Only markers the renderer actually added are stored, tagged with their unit id for
            // onMarkerClick. createMarker returns null while mapRenderer is not set.
            if (marker != null) {
                marker.tag = unit.unitId
                markers[unit.unitId!!] = marker
            }
        }

        return marker
    }

    /**
     * observe tracker items
     */
    private fun observeTrackers() {
        // Each SUCCESS response rebuilds the whole map state from scratch, and any other status is
        // ignored. Plain markers or cluster items are added per visible unit, and the camera is
        // fitted when the stream completes.
        viewModel.getUnitsResponseLiveData().observe(viewLifecycleOwner, { resource ->
            val activity = activity
            if (activity != null) {
                if (resource.status == Status.SUCCESS) {
                    val response = resource.data
                    if (response != null) {
                        //store tracker items in map
                        clusterItems.clear()
                        // All lookup maps start empty so trackers dropped from the response leave
                        // no entries behind.
                        markers.clear()
                        trackerItems.clear()
                        units.clear()
                        clusterManager?.clearItems()

                        val items = response.data
                        if (items != null) {
                            // Later duplicates of a unitId overwrite earlier ones, while the
                            // LinkedHashMap keeps the first insertion position.
                            for (item in items) trackerItems[item.unitId] = item
                        }

                        val setting = Settings.loadSettings(activity)
                        //map style first
                        rememberPosition = setting.isRememberMapPosition
                        mapStyle = setting.mapStyle

                        //check many units to show clusters instead
                        val size = trackerItems.size
                        manyUnits = setting.isMapClustering
                        mapIcon = setting.mapIcon
                        Settings.save(activity, setting)
                        showUnitNames = setting.isUnitNames
                        updateMarkers = setting.isUpdateMarkers

                        // Units that came after the map was ready may need the cluster manager.
                        if ((manyUnits || size >= 20) && clusterManager == null) googleMap?.let { initClusterManager(it) }

                        // The flag is shared by all instances and set when more than 500 trackers
                        // arrive. The next line picks the icon type: setting "arrow" or more than
                        // 500 trackers gives "arrow", setting "icon" with 100 trackers gives
                        // "icon", and any other setting with at most 500 trackers gives
                        // "ArrowAndIcon".
                        isMapsInitialized = 500 < size

                        /**
                         * the icon type follows the user's choice, more than 500 units always use arrows
                         */
                        mapIconType = (if (setting.mapIcon == "arrow" || trackerItems.size > 500) "arrow" else if (setting.mapIcon == "icon" || trackerItems.size > 500) "icon" else "ArrowAndIcon")

                        //bounds builder collects the position of every added unit
                        boundsBuilder = LatLngBounds.builder()

                        //add every unit to map
                        Observable.fromIterable(trackerItems.values)
                            .filter { trackerItem: TrackerItem ->
                                val lastUpdate = trackerItem.lastUpdate
                                // Trackers already marked hidden, or with either coordinate at
                                // 0.0, are skipped before any bitmap is built.
                                !trackerItem.isHidden && lastUpdate.lat != 0.0 && lastUpdate.lng != 0.0
                            }
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ item: TrackerItem ->
                                /**
                                 * get icon of unit
                                 */
                                val icon: Bitmap?
                                icon = if (mapIcon == getString(R.string.arrow_style_text)) {
                                    // Arrow style uses the moving or stopped marker drawable by
                                    // speed; icon style uses the downloaded icon; any other style
                                    // uses the moving or stop icons.
                                    if (item.lastUpdate.speed > 0) BitmapUtils.getBitmap(
                                        activity,
                                        R.drawable.ic_user_movable_marker
                                    ) else BitmapUtils.getBitmap(
                                        activity,
                                        R.drawable.ic_user_marker_stop
                                    )
                                } else if (mapIcon == getString(R.string.icon_style_text)) {
                                    // A missing downloaded icon is replaced by the default
                                    // drawable and stored back on the item, so later passes reuse
                                    // it.
                                    if (item.downloadedIcon == null) item.downloadedIcon = BitmapUtils.getBitmap(
                                        activity,
                                        R.drawable.ic_default_icon
                                    )
                                    item.downloadedIcon
                                } else {
                                    if (item.lastUpdate.speed > 0) BitmapUtils.getBitmap(
                                        activity,
                                        R.drawable.ic_user_movable
                                    ) else BitmapUtils.getBitmap(activity, R.drawable.ic_stop)
                                }
                                val trackersVisibility =
                                    TrackerItem.Utils.loadTrackersVisibility(
                                        activity
                                    )
                                // The user's saved per-tracker visibility overrides the item's
                                // isHidden; trackers absent from that map keep their current
                                // value.
                                if (trackersVisibility.containsKey(
                                        item.unitId
                                    )
                                ) item.isHidden = trackersVisibility[item.unitId]!!
                                if (!item.isHidden) {
                                    // A stored accOn of 1 marks the engine as on, and serverDate
                                    // is read as epoch milliseconds for the formatted time.
                                    val unit = BaseUnit(
                                        item.name,
                                        item.unitId,
                                        item.lastUpdate.lat,
                                        item.lastUpdate.lng,
                                        item.address,
                                        icon,
                                        mapIconType!!,
                                        DateTimeUtils.formatDateTime(Date(item.lastUpdate.serverDate)),
                                        item.lastUpdate.speed,
                                        item.lastUpdate.angle,
                                        item.lastUpdate.accOn == 1
                                    )
                                    unit.isHidden = item.isHidden
                                    unit.imgUrl = item.iconUrl
                                    units[item.unitId] = unit
                                    // Only units that reach the map are added to the bounds, so
                                    // hidden units do not widen the camera fit.
                                    boundsBuilder?.include(LatLng(unit.lat, unit.lng))

                                    //add new marker to cluster items or normal markers
                                    //determine how to add markers normal or cluster
                                    if (!manyUnits && size < 20) {
                                        createMarker(unit)
                                    } else {
                                        addClusterItem(unit)
                                    }
                                }
                            }, {

                            },
                                /**
                                 * zoom camera after data binding finished
                                 */
                                {
                                    // includeMarkers becomes true as soon as at least one saved
                                    // visibility entry is false.
                                    val trackersVisibility =
                                        TrackerItem.Utils.loadTrackersVisibility(activity)
                                    var includeMarkers = false
                                    for ((_, value) in trackersVisibility) {
                                        if (!value) {
                                            includeMarkers = true
                                        }
                                    }
                                    /**
                                     * move the camera to the collected bounds only when some tracker visibility is turned off
                                     */
                                    // build() throws when no point was included, for example
                                    // when every unit is hidden or at 0,0; units holds the
                                    // included ones.
                                    if (includeMarkers && units.isNotEmpty()) {
                                        val bounds = boundsBuilder?.build()
                                        val cameraUpdate = if (bounds != null) {
                                            // The fitted bounds keep 100 pixels of padding from
                                            // the map edges.
                                            CameraUpdateFactory.newLatLngBounds(bounds, 100)
                                        } else {
                                            null
                                        }
                                        if (cameraUpdate != null) googleMap?.moveCamera(cameraUpdate)
                                    }
                                    /**
                                     * re-cluster once all items are added
                                     */
                                    clusterManager?.cluster()
                                })

                    }
                }
            }
        })
    }

    /**
     * Each socket message maps unit ids to updates; only ids already in trackerItems are
     * processed. Each matching item is updated in place and flagged as moved or not, then its
     * marker is refreshed. A message with null data fails inside flatMap and the empty error
     * handler drops it.
     */
    private fun observeSocket() {
        viewModel.getSocketDataLiveData().observe(viewLifecycleOwner, { socketMessage ->
            disposables.add(Observable.just(socketMessage)
                .flatMap { Observable.fromIterable(socketMessage.data?.keys) }
                .filter { id -> trackerItems.containsKey(id) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ id ->
                    val message = socketMessage.data?.get(id)
                    val item = trackerItems[id]
                    if (item != null) {
                        // The old position is captured before the update so a change can be
                        // detected; 24.70 becoming 24.71 sets both flags and refreshUnit animates
                        // the marker.
                        val oldLat = item.lastUpdate.lat
                        val oldLng = item.lastUpdate.lng
                        if (message != null) {
                            // A null update leaves the item unchanged, so both flags end up false
                            // and no movement is animated.
                            item.updateFromSocket(message)
                        }
                        if (item.lastUpdate.lat != oldLat || item.lastUpdate.lng != oldLng) {
                            item.lastUpdate.isUnitUpdatedLocation = true
                            item.lastUpdate.isTrackerUpdatedLocation = true
                        } else {
                            item.lastUpdate.isUnitUpdatedLocation = false
                            item.lastUpdate.isTrackerUpdatedLocation = false
                        }

                        /**
                         * update new tracker item and refresh unit marker
                         */
                        trackerItems[item.unitId] = item
                        val activity = activity
                        if (activity != null) {
                            // A fresh BaseUnit is built with getTrackerIcon and the current
                            // mapIconType, carrying the image URL so the details sheet stays
                            // complete.
                            refreshUnit(
                                BaseUnit(
                                    item.name, item.unitId, item.lastUpdate.lat,
                                    item.lastUpdate.lng, item.address,
                                    TrackerItem.Utils.getTrackerIcon(
                                        activity,
                                        item
                                    ),
                                    mapIconType!!, DateTimeUtils.formatDateTime(Date(item.lastUpdate.serverDate)),
                                    item.lastUpdate.speed, item.lastUpdate.angle,
                                    item.lastUpdate.accOn == 1
                                ).apply {
                                    this.imgUrl = item.iconUrl
                                },
                                item.lastUpdate.isUnitUpdatedLocation
                            )
                        }
                    }
                }) { })
        })
    }

    /**
     * find the unit of the clicked marker by comparing marker tags and show its details
     */
    private fun onMarkerClick(marker: Marker): Boolean {
        // Finds the clicked unit by comparing marker tags (the unit ids set in createMarker) as
        // case-insensitive strings; a null tag compares as "null". A unit missing from units fails
        // through !! and is logged. Returning false lets the map run its default click behavior of
        // centering on the marker and opening its info window.
        disposables.add(
            Observable.fromIterable(markers.keys)
                .filter { unitId: String? ->
                    markers[unitId]?.tag.toString().equals(marker.tag.toString(), ignoreCase = true)
                }
                .map { unitId: String? -> units[unitId]!! }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ unit: BaseUnit -> showUnitSheet(unit) }
                ) { throwable: Throwable ->
                    val message = throwable.message
                    if (message != null) {
                        Log.e("on tracker error", message, throwable)
                    }
                })
        return false
    }

    private fun loadMapSetting(): MapSetting? {
        // Returns the stored MapSetting, or null when nothing has been saved yet.
        return ObjectStore(context, MapSetting::class.java).read()
    }

    /**
     * restore the saved camera position if remember position is enabled
     */
    private fun restoreCameraPosition() {
        // Moves the camera only when a saved position exists and remember-position is on; the zoom
        // is truncated, so 14.7 becomes 14.
        val mapSetting = loadMapSetting()
        if (mapSetting != null) {
            val cameraPosition = mapSetting.cameraPosition
            if (cameraPosition != null && rememberPosition) mapRenderer?.moveCamera(
                cameraPosition.target,
                cameraPosition.zoom.toInt()
            )
        }
    }

    /**
     * isMapsInitialized lives in the companion object, so it is shared by every MapFragment and
     * rewritten on each units response.
     */
    companion object {
        /**
         * set when more than 500 units are loaded
         */
        var isMapsInitialized = false
    }
}
