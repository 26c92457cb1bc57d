/*
 * Lets the user draw one geofence zone on a Google map as a circle, polygon or line, and reports
 * each change to the MapParamSink held in sendMapParam. The shape buttons in onClick choose the
 * mode and clear the map. Map taps in onMapClick then add vertices or move the circle, and two
 * sliders resize the circle or the line width. A zone passed through newInstanceWithZone is read
 * in onViewInitialized and redrawn by drawZone one second after onMapReady; without one, circle
 * mode is selected instead. Vertices are kept as [longitude, latitude] pairs, the order every
 * reader and writer here follows.
 */
package com.dalvanix.geofences.view

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import base.BaseMapFragment
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.MessageUtils
import com.dalvanix.geofences.R
import com.dalvanix.geofences.ZoneType
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.Circle
import com.google.android.gms.maps.model.CircleOptions
import com.google.android.gms.maps.model.Dash
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import databinding.CreateNewGeofencesMapBinding
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit

class CreateNewGeofencesMapFragment : BaseMapFragment<CreateNewGeofencesMapBinding>() {

    /**
     * Zone radius in metres when set from the arguments or either slider (progress × 1000).
     * drawZone's circle branch overwrites it with whole kilometres for the slider until a slider
     * change restores metres.
     */
    private var radius: Int = 0
    /**
     * Null when no zone was passed in; onMapReady uses that to choose between redrawing a zone and
     * starting a new circle.
     */
    private var zoneType: String? = null
    /**
     * Must be assigned before a button click, a map tap or onMapReady's delayed work runs, since
     * every shape change calls into it without a check.
     */
    lateinit var sendMapParam: MapParamSink

    /**
     * Kept across onCreateView calls, so a failed inflate returns the previous view.
     */
    private var rootView: View? = null
    /**
     * Holds the delayed start-up tasks from onMapReady; cleared in onDestroyView so they no longer
     * run after the view is gone.
     */
    private val disposables = CompositeDisposable()

    /**
     * The polygon, circle and polyline now on the map; each is removed before a replacement is
     * added, so only one copy of each shape shows.
     */
    private var polygon: Polygon? = null
    private var circle: Circle? = null
    private var polyline: Polyline? = null
    /**
     * Builders that collect vertices across taps; null means the next tap starts a new shape with
     * fresh styling.
     */
    private var polygonOptions: PolygonOptions? = null
    private var polylineOptions: PolylineOptions? = null
    /**
     * Loaded in onMapReady; markers added while it is null get the default marker.
     */
    private var markerIcon: Bitmap? = null

    /**
     * Vertices of the shape being drawn, each [longitude, latitude]; replaced by a new list on
     * every button click and by the decoded arguments in readArguments.
     */
    private var points = ArrayList<Array<Double>>()
    private var previewPoints: ArrayList<Array<Double>> = ArrayList()
    private var backupPoints: ArrayList<Array<Double>> = ArrayList()

    companion object Factory {

        fun newInstance(): CreateNewGeofencesMapFragment {
            val fragment = CreateNewGeofencesMapFragment()
            val arguments = Bundle()
            arguments.putInt("layout", R.layout.create_new_geofences_map)
            fragment.arguments = arguments
            return fragment
        }

        // The type and the radius in metres go under TYPE and RADIUS; the vertices are stored as a
        // JSON string under POINTS and decoded by readArguments.
        fun newInstanceWithZone(type: String, radius: Int, vertices: ArrayList<Array<Double>>): CreateNewGeofencesMapFragment {
            val fragment = CreateNewGeofencesMapFragment()
            val arguments = Bundle()
            arguments.putInt("layout", R.layout.create_new_geofences_map)
            arguments.putString("TYPE", type)
            arguments.putInt("RADIUS", radius)
            arguments.putString("POINTS", Gson().toJson(vertices))
            fragment.arguments = arguments
            return fragment
        }
    }

    /**
     * Receives every change to the drawn zone: the radius always in metres, fromTouch true only
     * when the user dragged a slider, and points as [longitude, latitude] pairs.
     */
    interface MapParamSink {
        fun setShapeType(shapeType: String)
        fun updateRadius(fromTouch: Boolean, progress: Int)
        fun setZoneType(zoneType: String)
        fun setPoints(points: ArrayList<Array<Double>>)
    }

    private fun setPanelOneVisible (isVisible : Boolean) {
        if (isVisible) binding.panelOne.visibility = View.VISIBLE else binding.panelOne.visibility = View.GONE
    }

    private fun setPanelTwoVisible (isVisible : Boolean) {
        if (isVisible) binding.panelTwo.visibility = View.VISIBLE else binding.panelTwo.visibility = View.GONE
    }

    /**
     * readArguments fills zoneType, radius and points, which onMapReady and drawZone read later.
     */
    override fun onViewInitialized(savedInstanceState: Bundle?) {
        super.onViewInitialized(savedInstanceState)
        readArguments()
        tintZoneButtons()
    }

    override fun onClick(view: View?) {
        super.onClick(view)

        // Any click, including hiding the panels, wipes every marker and shape from the map, and
        // the next map taps start a new shape.
        map.clear()
        points = ArrayList()
        polygonOptions = null
        polylineOptions = null

        // The three shape buttons act as a group: the pressed one toggles, and any other that is
        // checked is unchecked together with its extra line views and icon.
        when (view?.id) {
            R.id.btnPolygon -> {
                setPanelOneVisible(false)
                setPanelTwoVisible(false)

                // The polygon button's two line views toggle with it; they stay in step with it
                // only because every path flips all three together.
                binding.polygonButton.toggle()
                binding.secondLine.toggle()
                binding.thirdLine.toggle()
                sendMapParam.setShapeType("polygon")
                if (binding.circleButton.isChecked) {
                    binding.circleButton.toggle()
                    binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_unselected))
                }

                if (binding.lineButton.isChecked) {
                    binding.lineButton.toggle()
                    binding.secondLine2.toggle()
                    binding.imgBtnLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_line_unselected))
                }

                // The icon follows the toggle's new state, so a second press on the same button
                // deselects it.
                if (binding.polygonButton.isChecked) {
                    binding.imgBtnPolygon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_polygon_selected))
                } else {
                    binding.imgBtnPolygon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_polygon_unselected))
                }
            }

            R.id.btnCircle -> {
                // Circle mode shows panel one and hides panel two.
                setPanelOneVisible(true)
                setPanelTwoVisible(false)
                binding.circleButton.toggle()
                sendMapParam.setShapeType("circle")
                if (binding.polygonButton.isChecked) {
                    binding.polygonButton.toggle()
                    binding.secondLine.toggle()
                    binding.thirdLine.toggle()
                    binding.imgBtnPolygon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_polygon_unselected))
                }
                if (binding.lineButton.isChecked) {
                    binding.lineButton.toggle()
                    binding.secondLine2.toggle()
                    binding.imgBtnLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_line_unselected))
                }
                if (binding.circleButton.isChecked) {
                    binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_selected))
                } else {
                    binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_unselected))
                }
            }

            R.id.btnLine -> {
                // Line mode hides panel one but leaves panel two as it was.
                setPanelOneVisible(false)
                binding.lineButton.toggle()
                binding.secondLine2.toggle()
                sendMapParam.setShapeType("line")
                if (binding.polygonButton.isChecked) {
                    binding.polygonButton.toggle()
                    binding.secondLine.toggle()
                    binding.thirdLine.toggle()
                    binding.imgBtnPolygon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_polygon_unselected))
                }
                if (binding.circleButton.isChecked) {
                    binding.circleButton.toggle()
                    binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_unselected))
                }

                if (binding.lineButton.isChecked) {
                    binding.imgBtnLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_line_selected))
                } else {
                    binding.imgBtnLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_line_unselected))
                }
            }

            // Only hides the panels; the map and points were already cleared above.
            R.id.btnHidePanels -> {
                setPanelOneVisible(false)
                setPanelTwoVisible(false)
            }
        }
    }

    private fun readArguments() {
        // Without arguments or a TYPE entry, zoneType stays null and onMapReady starts a new
        // circle zone.
        val arguments = arguments ?: return
        zoneType = arguments.getString("TYPE") ?: return
        radius = arguments.getInt("RADIUS")
        // The JSON decodes back into the [longitude, latitude] list that newInstanceWithZone
        // wrote.
        points = Gson().fromJson(arguments.getString("POINTS"), object : TypeToken<ArrayList<Array<Double>>>() {}.type)
    }

    private fun tintZoneButtons() {
        listOf(
                binding.polygonButton,
                binding.circleButton,
                binding.lineButton,
                binding.secondLine,
                binding.thirdLine,
                binding.secondLine2
        ).map {
            // Gives every toggle card and its companion line the same colour state list from
            // zone_button_background.
            it.setCardBackgroundColor(ContextCompat.getColorStateList(it.context, R.color.zone_button_background))
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A root view kept from an earlier call may still have its old parent; it must be
        // detached before it is returned again.
        if (rootView != null) (rootView?.parent as? ViewGroup)?.removeView(rootView)

        try {
            // If inflation throws, the error is logged and the earlier rootView, or null, is
            // returned.
            binding = CreateNewGeofencesMapBinding.inflate(inflater, container, false)
            rootView = binding.root
        } catch (t : Throwable) {
            MessageUtils.logThrowable(t)
        }
        return rootView
    }

    override fun onDestroyView() {
        super.onDestroyView()
        disposables.clear()
    }

    override fun onMapReady(map: GoogleMap) {
        super.onMapReady(map)
        map.setOnMapClickListener { onMapClick(it) }
        if (zoneType != null) {
            // markerIcon is assigned right after subscribing, and drawZone runs only a second
            // later, so the markers it adds already get the icon. Leaving the screen before then
            // disposes it (onDestroyView).
            disposables.add(Observable.just(1).delay(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                drawZone()
            })
            markerIcon = BitmapUtils.loadBitmap(context ,R.drawable.ic_marker_circle)
        } else {
            disposables.add(Observable.just(1).delay(1, TimeUnit.SECONDS).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe {
                defaultClickView.callOnClick()
                // Toggling and then calling setChecked(true) leaves the circle button checked,
                // whatever its state was.
                binding.circleButton.toggle()
                binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_selected))
                sendMapParam.setShapeType("circle")
                binding.circleButton.setChecked(true)
                // Centres the camera on a fixed position at zoom 4 for a new zone.
                cameraController.moveCamera(LatLng(23.8858889, 45.0770057), 4)
            })
            markerIcon = BitmapUtils.loadBitmap(context,R.drawable.ic_marker_circle)
        }
    }

    private fun drawZone() {
        // Drawing starts from the stored points, not from shapes already on the map.
        map.clear()
        val boundsBuilder = LatLngBounds.builder()
        when(zoneType){
            ZoneType.POLYGON.type -> {
                // Toggles rather than sets, so it selects polygon mode only when the button starts
                // unchecked.
                binding.polygonButton.toggle()
                binding.secondLine.toggle()
                binding.thirdLine.toggle()
                binding.imgBtnPolygon.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_polygon_selected))


                initPolygonOptions()


                // Each pass removes the previous polygon and adds one built from all vertices so
                // far, so after the loop only the full polygon remains. Example: three points
                // leave one triangle and three markers.
                for (p in points) {
                    removePolygon()

                    // Stored pairs are [longitude, latitude], so index 1 is the latitude.
                    val latLng = LatLng(p[1], p[0])
                    boundsBuilder.include(latLng)

                    addMarker(latLng)
                    polygonOptions?.add(latLng)
                    polygon = polygonOptions?.let { map.addPolygon(it) }
                }
                sendMapParam.setZoneType(zoneType!!)
                sendMapParam.setPoints(points)
                // build() throws IllegalStateException if no point was included, so points must be
                // non-empty here.
                val bounds = boundsBuilder.build()
                cameraController.fitBounds(bounds)
            }
            ZoneType.CIRCLE.type -> {
                binding.circleButton.setChecked(true)
                binding.imgBtnCircle.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_circle_selected))

                // Only the first pair is used, as the centre; the list must hold at least one
                // pair.
                val latLng = LatLng(points[0][1], points[0][0])
                addMarker(latLng)
                // drawCircle takes metres; a stored 0 is drawn at 10 km.
                drawCircle(latLng,radius.toDouble())
                // Integer division to whole kilometres for the label and slider: 2500 m becomes 2
                // km, and the remainder is dropped.
                radius /= 1000

                binding.circleSeekBar.text = "Circle $radius km"
                // If the value changes, setting progress fires the listener drawCircle just
                // installed. That listener redraws the circle at progress × 1000 m and reports it
                // with fromUser false.
                binding.seekBarCircle.progress = radius
            }

            ZoneType.LINE.type -> {
                binding.lineButton.setChecked(true)
                binding.imgBtnLine.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_line_selected))
                binding.secondLine2.toggle()


                // Also installs the line slider listener used just below.
                initLineOptions()


                for (p in points) {
                    removePolyline()
                    val latLng = LatLng(p[1], p[0])
                    boundsBuilder.include(latLng)

                    binding.labelLineSeekbar.text = "Line radius ${radius / 1000} km"
                    // On the first pass this can fire that listener, which sets radius to progress
                    // × 1000. Example: 2500 m gives progress 2, so radius becomes 2000 and the
                    // width on the next line is 20.
                    binding.seekBarLine.progress = radius / 1000
                    addMarker(latLng)
                    // Width in pixels is radius / 100, the same as the tap path's progress × 10:
                    // 3000 m gives 30.
                    polylineOptions?.width((radius / 100).toFloat())
                    polylineOptions?.add(latLng)
                    polyline = polylineOptions?.let { map.addPolyline(it) }
                }
                sendMapParam.setZoneType(zoneType!!)
                sendMapParam.setPoints(points)
                val bounds = boundsBuilder.build()
                cameraController.fitBounds(bounds)
            }
            else -> Unit
        }
    }

    /**
     * A map tap draws with the selected shape: the circle moves its centre here (at the slider's
     * radius); a polygon or line gets one more vertex.
     */
    private fun onMapClick(latLng: LatLng) {
        when {
            binding.circleButton.isChecked -> {
                // Circle mode keeps one centre, so the map is cleared and the earlier marker and
                // circle disappear.
                map.clear()
                addMarker(latLng)
                // Converts slider kilometres to metres; at progress 0, drawCircle falls back to 10
                // km.
                drawCircle(latLng, binding.seekBarCircle.progress * 1000.0)
            }
            binding.polygonButton.isChecked -> {
                // Options are null after any button click, so the first tap of a new shape gets
                // fresh styling.
                if (polygonOptions == null) initPolygonOptions()
                removePolygon()
                addMarker(latLng)
                // Stored as [longitude, latitude], the order drawZone and the arguments use.
                points.add(arrayOf(latLng.longitude, latLng.latitude))
                polygonOptions?.add(latLng)
                polygon = polygonOptions?.let { map.addPolygon(it) }
                sendMapParam.setZoneType(ZoneType.POLYGON.type)
                // The sink is passed the fragment's own list, which later taps keep appending to.
                sendMapParam.setPoints(points)
            }
            binding.lineButton.isChecked -> {
                if (polylineOptions == null) initLineOptions()
                removePolyline()
                addMarker(latLng)
                points.add(arrayOf(latLng.longitude, latLng.latitude))
                // Width follows the slider: progress 5 gives a 50-pixel line.
                polylineOptions?.width((binding.seekBarLine.progress * 10).toFloat())?.add(latLng)
                polyline = polylineOptions?.let { map.addPolyline(it) }
                // Reports the line radius in metres with fromTouch false, since it comes from a
                // tap.
                sendMapParam.updateRadius(false, binding.seekBarLine.progress * 1000)
                sendMapParam.setZoneType(ZoneType.LINE.type)
                sendMapParam.setPoints(points)
            }
        }
    }

    private fun removePolygon() {
        if (polygon != null) {
            polygon?.remove()
            polygon = null
        }
    }

    private fun removePolyline() {
        if (polyline != null) {
            polyline?.remove()
            polyline = null
        }
    }

    private fun initPolygonOptions() {
        // Fresh styling with no vertices; callers add the vertices afterwards.
        polygonOptions = PolygonOptions()
                .strokeColor(ContextCompat.getColor(requireContext(), R.color.blue))
                .strokePattern(listOf(Dash(0.5f)))
                .fillColor(ContextCompat.getColor(requireContext(), R.color.Blue_100))
                .strokeWidth(2f)
    }

    private fun initLineOptions() {
        polylineOptions = PolylineOptions()
                .color(ContextCompat.getColor(requireContext(), R.color.Blue_100))
                .width(100f)

        // Each reset of the line options installs a new listener, which replaces the previous one.
        binding.seekBarLine.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Slider progress is kilometres and radius is kept in metres. The new width
                // applies to the whole line, because the polyline is rebuilt from the shared
                // options.
                radius = progress * 1000
                polylineOptions?.width((progress * 10).toFloat())

                binding.labelLineSeekbar.text = "Radius: $progress km"

                polyline?.remove()
                polyline = polylineOptions?.let { map.addPolyline(it) }
                sendMapParam.updateRadius(fromUser, radius)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
    }

    /**
     * radiusMeters is the radius in metres. This also reports the centre as the zone's single point and
     * installs the circle slider listener.
     */
    private fun drawCircle(latLng: LatLng, radiusMeters: Double) {
        // Moves to zoom 9 on every call, including each tap in circle mode.
        cameraController.moveCamera(latLng,9)
        if (circle != null) {
            circle?.remove()
            circle = null
        }
        val circleOptions = CircleOptions()
        circleOptions.center(latLng)
        circleOptions.strokeColor(ContextCompat.getColor(requireContext(), R.color.blue))
        circleOptions.strokePattern(listOf(Dash(0.5f)))
        circleOptions.fillColor(ContextCompat.getColor(requireContext(), R.color.Blue_100))
        circleOptions.strokeWidth(2f)
        // A radius of zero falls back to 10 km
        if (radiusMeters == 0.0) {
            circleOptions.radius(10000.0)
        } else {
            circleOptions.radius(radiusMeters)
        }

        // Reports the radius actually drawn, so the sink sees the 10 km fallback too.
        sendMapParam.updateRadius(false, circleOptions.radius.toInt())
        sendMapParam.setZoneType(ZoneType.CIRCLE.type)
        // A local list, separate from the points field: circle mode reports only its centre.
        val points = ArrayList<Array<Double>>()
        points.add(arrayOf(latLng.longitude, latLng.latitude))
        sendMapParam.setPoints(points)

        // The listener captures this call's circleOptions, so slider changes keep this centre
        // until the next drawCircle replaces the listener.
        binding.seekBarCircle.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Progress 3 gives a radius of 3000 m, both on the map and to the sink.
                radius = progress * 1000
                circleOptions.radius(radius.toDouble())
                binding.circleSeekBar.text = "Radius: $progress km"
                circle?.remove()
                circle = map.addCircle(circleOptions)
                sendMapParam.updateRadius(fromUser, radius)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
            }
        })
        circle = map.addCircle(circleOptions)
    }

    private fun addMarker(latLng: LatLng){
        // The 0.5, 0.5 anchor centres the icon on the point rather than placing its bottom edge
        // there.
        map.addMarker(MarkerOptions().anchor(0.5f,0.5f)
                .icon(markerIcon?.let { BitmapDescriptorFactory.fromBitmap(it) })
                .position(latLng))
    }

    /**
     * Lets the host move the circle slider. If drawCircle has installed its listener and the value
     * changes, the circle is redrawn and reported with fromTouch false.
     */
    fun setCircleProgress(progress:Int){
        binding.seekBarCircle.progress = progress
    }

    /**
     * Same for the line slider: once initLineOptions has installed its listener, a changed value
     * rebuilds the polyline width and reports the radius in metres.
     */
    fun setLineProgress(progress:Int){
        binding.seekBarLine.progress = progress
    }
}
