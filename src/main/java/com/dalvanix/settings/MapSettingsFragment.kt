/*
 * Shows the map settings screen and reports each change to a host through MapSettingsListener
 * while it happens. onViewReady loads a Settings snapshot, fills the checkboxes, and replays the
 * stored icon and style choices as simulated clicks. Later checkbox toggles and button clicks go
 * to the host through onCheckedChanged and onClick. Each handler highlights its own choice and
 * asks hasSettingsChanged whether the screen now differs from that snapshot. Nothing shown here
 * writes Settings back; saving is left to the listener's owner.
 */
package com.dalvanix.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import app.ui.binding.FragmentMapSettingsBinding
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.map.MapFragment
import base.BaseBindingFragment

/**
 * Acts as its own checkbox listener and overrides onClick, so every view on the screen routes
 * through the two dispatch methods below.
 */
class MapSettingsFragment : BaseBindingFragment<FragmentMapSettingsBinding>(), CompoundButton.OnCheckedChangeListener {

    /**
     * Index of the stored icon name in mapIconsArr, set once on restore; a value outside 0..2
     * selects no icon button.
     */
    private var selectedMapIcon:Int = -1
    /**
     * Set by the last icon click to whether that icon differs from the stored one; it stays false
     * if restore clicked nothing.
     */
    private var mapIconChanged: Boolean = false
    /**
     * Set by the last style click by comparing the stored style with the value that button is
     * saved as.
     */
    private var mapStyleChanged: Boolean = false
    /**
     * Position in markerSpeedsArr; the speed buttons keep it within 0..size-1.
     */
    private var markerSpeedIndex: Int = 0
    private lateinit var mapStyles: Array<String>
    private lateinit var mapIconsArr: Array<String>
    private lateinit var markerSpeedsArr: Array<String>

    /**
     * Loaded once in onViewReady and never reloaded, so every comparison is against the values
     * held when the screen opened.
     */
    private lateinit var settings:Settings
    /**
     * Must be assigned before onViewReady runs, because restoreMapSelections fires clicks that
     * call it at once.
     */
    lateinit var listener: MapSettingsListener
    /**
     * The host receives each edit as it happens.
     */
    interface MapSettingsListener{
        fun setMapClustering(flag: Boolean)
        fun setMapStyle(mapStyle: Int)
        fun setMapIcon(mapIcon: Int)
        fun setUpdateMarkers(flag: Boolean)
        fun setMarkerSpeed(speed: Int)
        fun setUnitNames(flag: Boolean)
        fun setRememberMapPosition(flag: Boolean)
        fun setSettingsChanged(flag: Boolean)
    }

    override fun onViewReady(savedInstanceState: Bundle?) {

        // The rest of onViewReady reads this snapshot.
        settings = Settings.loadSettings(activity)

        // These arrays must be loaded before restoreMapSelections and updateMarkerSpeedText, which
        // index into them.
        markerSpeedsArr = resources.getStringArray(R.array.marker_speeds)
        mapIconsArr = resources.getStringArray(R.array.map_icons)
        mapStyles = resources.getStringArray(R.array.map_styles)

        // Registration comes first so that the callOnClick calls in restoreMapSelections have
        // click listeners to run.
        registerClickIds()
        showSettings(settings)
        // The replayed clicks also send the stored icon and style to the listener and push an
        // initial settings-changed flag.
        restoreMapSelections(settings)
        // Attached only after showSettings has set isChecked, so loading the stored values does
        // not fire onCheckedChanged.
        setCheckedListeners()
        // The stored speed is used directly as an index, so a value outside 0..size-1 of
        // marker_speeds throws.
        updateMarkerSpeedText(settings)
    }

    /**
     * Ignores which box changed and isChecked, and resends all four checkbox states on every
     * toggle.
     */
    override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

        listener.setUnitNames(binding.checkboxUnitNames.isChecked)

        listener.setMapClustering(binding.checkboxMapClustering.isChecked)

        listener.setUpdateMarkers(binding.checkboxUpdateMarkers.isChecked)

        listener.setRememberMapPosition(binding.checkboxRememberMapPosition.isChecked)

        // The flag is recomputed after the four states are sent, so it reflects the box that was
        // just toggled.
        listener.setSettingsChanged(hasSettingsChanged(settings))

        // Checked boxes get pri_text labels and unchecked ones get sec_text; context!! throws if
        // the fragment is detached.
        if (binding.checkboxRememberMapPosition.isChecked) {
            binding.textRememberMapPosition.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textRememberMapPosition.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (binding.checkboxUnitNames.isChecked) {
            binding.textCheckboxUnitNames.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textCheckboxUnitNames.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (binding.checkboxUpdateMarkers.isChecked) {
            binding.textUpdateMarkers.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textUpdateMarkers.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (binding.checkboxMapClustering.isChecked) {
            binding.textMapClustering.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textMapClustering.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }
    }

    private fun showSettings(settings: Settings) {

        // Setting isChecked here does not reach onCheckedChanged, because setCheckedListeners has
        // not yet run.
        binding.checkboxMapClustering.isChecked = settings.isMapClustering
        binding.checkboxUpdateMarkers.isChecked = settings.isUpdateMarkers
        binding.checkboxUnitNames.isChecked = settings.isUnitNames
        binding.checkboxRememberMapPosition.isChecked = settings.isRememberMapPosition

        // Uses the same label colours as onCheckedChanged, but takes them from the stored values.
        if (settings.isRememberMapPosition) {
            binding.textRememberMapPosition.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textRememberMapPosition.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (settings.isUnitNames) {
            binding.textCheckboxUnitNames.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textCheckboxUnitNames.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (settings.isUpdateMarkers) {
            binding.textUpdateMarkers.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textUpdateMarkers.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }

        if (settings.isMapClustering) {
            binding.textMapClustering.setTextColor(ContextCompat.getColor(context!!, R.color.pri_text))
        } else {
            binding.textMapClustering.setTextColor(ContextCompat.getColor(context!!, R.color.sec_text))
        }
    }

    /**
     * The four boxes share one handler, so onCheckedChanged cannot tell them apart.
     */
    private fun setCheckedListeners() {
        binding.checkboxMapClustering.setOnCheckedChangeListener(this)
        binding.checkboxUnitNames.setOnCheckedChangeListener(this)
        binding.checkboxUpdateMarkers.setOnCheckedChangeListener(this)
        binding.checkboxRememberMapPosition.setOnCheckedChangeListener(this)
    }

    /**
     * Nine views, four styles, three icons and two speed buttons, all handled by onClick.
     */
    private fun registerClickIds() {
        registerClickListener(binding.mapStyleThree.id)
        registerClickListener(binding.mapStyleFour.id)
        registerClickListener(binding.mapStyleOne.id)
        registerClickListener(binding.mapStyleTwo.id)
        registerClickListener(binding.btnMapIconOne.id)
        registerClickListener(binding.btnMapIconTwo.id)
        registerClickListener(binding.btnMapIconThree.id)
        registerClickListener(binding.btnMarkerSpeedUp.id)
        registerClickListener(binding.btnMarkerSpeedDown.id)
    }

    override fun onClick(v: View?) {

        // A null view or an unlisted id matches no branch and does nothing.
        when (v?.id) {

            R.id.btn_marker_speed_down -> {
                // Stops at 0; the text and listener update only when the index really moves.
                if (markerSpeedIndex > 0) {
                    markerSpeedIndex--
                    binding.markerSpeedText.text = markerSpeedsArr[markerSpeedIndex]
                    listener.setMarkerSpeed(markerSpeedIndex)
                }
            }

            R.id.btn_marker_speed_up -> {
                // With five speeds, index 4 ignores a further press; speed changes are not counted
                // by hasSettingsChanged.
                if (markerSpeedIndex < markerSpeedsArr.size - 1) {
                    markerSpeedIndex++
                    binding.markerSpeedText.text = markerSpeedsArr[markerSpeedIndex]
                    listener.setMarkerSpeed(markerSpeedIndex)
                }
            }

            // The view names do not follow the style values: one sends 3, two sends 0, three sends
            // 1 and four sends 2. Each is compared with the stored value it is saved as (see
            // mapStyleToIndex): terrain 3, normal 1, hybrid 4, satellite 2.
            R.id.map_style_one -> {
                // The listener is called and the flag refreshed before the views change, and the
                // views are reset before one is highlighted.
                mapStyleChanged = settings.mapStyle != 3
                listener.setMapStyle(3)
                listener.setSettingsChanged(hasSettingsChanged(settings))
                resetMapStyleViews()
                binding.mapStyleOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.terrain_highlighted))
                binding.terrainText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))

            }

            R.id.map_style_two -> {
                mapStyleChanged = settings.mapStyle != 1
                listener.setMapStyle(0)
                listener.setSettingsChanged(hasSettingsChanged(settings))
                resetMapStyleViews()
                binding.mapStyleTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.normal_highlighted))
                binding.normalText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

            R.id.map_style_three -> {
                mapStyleChanged = settings.mapStyle != 4
                listener.setMapStyle(1)
                listener.setSettingsChanged(hasSettingsChanged(settings))
                resetMapStyleViews()
                binding.mapStyleThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hybrid_highlighted))
                binding.hybridText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

            R.id.map_style_four -> {
                mapStyleChanged = settings.mapStyle != 2
                listener.setMapStyle(2)
                listener.setSettingsChanged(hasSettingsChanged(settings))
                resetMapStyleViews()
                binding.mapStyleFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.satellite_highlighted))
                binding.satText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

            R.id.btn_map_icon_one -> {
                // The baseline is reloaded from storage on each click rather than taken from the
                // settings field, unlike the style branches.
                mapIconChanged = StringUtils.indexOfString(mapIconsArr, Settings.loadSettings(activity).mapIcon) != 0
                listener.setMapIcon(0)
                // Once the maps are initialized, icon clicks send the icon but do not refresh the
                // settings-changed flag.
                if (!MapFragment.isMapsInitialized) {
                    listener.setSettingsChanged(hasSettingsChanged(settings))
                }
                // Clears every icon first; highlighting before the reset would be overwritten.
                resetMapIconViews()
                binding.btnMapIconOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_car_pressed))
                binding.carText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

            R.id.btn_map_icon_two -> {
                mapIconChanged = StringUtils.indexOfString(mapIconsArr, Settings.loadSettings(activity).mapIcon) != 1
                listener.setMapIcon(1)
                if (!MapFragment.isMapsInitialized) {
                    listener.setSettingsChanged(hasSettingsChanged(settings))
                }
                resetMapIconViews()
                binding.btnMapIconTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_truck_pressed))
                binding.truckText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

            R.id.btn_map_icon_three -> {
                mapIconChanged = StringUtils.indexOfString(mapIconsArr, Settings.loadSettings(activity).mapIcon) != 2
                listener.setMapIcon(2)
                if (!MapFragment.isMapsInitialized) {
                    listener.setSettingsChanged(hasSettingsChanged(settings))
                }
                resetMapIconViews()
                binding.btnMapIconThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow_pressed))
                binding.arrowText.setTextColor(ContextCompat.getColor(requireContext(), R.color.pri_text))
            }

        }
    }

    private fun restoreMapSelections(settings: Settings) {

        // If the stored icon name is not one of the three array entries, no branch below matches,
        // so no icon is highlighted.
        selectedMapIcon = StringUtils.indexOfString(mapIconsArr, settings.mapIcon)

        // Each branch clicks the matching button so that onClick both highlights it and tells the
        // listener.
        when (selectedMapIcon) {
            0 -> binding.btnMapIconOne.callOnClick()
            1 -> binding.btnMapIconTwo.callOnClick()
            2 -> binding.btnMapIconThree.callOnClick()
        }

        // Stored 1 clicks two (normal), 2 clicks four, 3 clicks one, and 4 falls through to index
        // 1 and clicks three.
        when (mapStyleToIndex(settings.mapStyle)) {
            0 -> binding.mapStyleTwo.callOnClick()
            1 -> binding.mapStyleThree.callOnClick()
            2 -> binding.mapStyleFour.callOnClick()
            3 -> binding.mapStyleOne.callOnClick()
        }
    }

    // Converts the stored map style into the index of its selector
    private fun mapStyleToIndex(mapStyle: Int): Int {

        // Stored 4 and any unlisted value share the final return of 1, so both select hybrid.
        when (mapStyle) {
            1 -> return 0
            2 ->  return 2
            3 ->  return 3
        }

        // For stored 0 this selects hybrid, and the click then finds mapStyle != 4, leaving
        // mapStyleChanged true from the start.
        return 1
    }

    private fun resetMapIconViews() {
        // Drawables go back to their plain versions and labels take map_card_background, so only
        // the clicked icon stands out.
        binding.btnMapIconOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_car))
        binding.carText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
        binding.btnMapIconTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_truck))
        binding.truckText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
        binding.btnMapIconThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.ic_arrow))
        binding.arrowText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
    }

    /**
     * Resets all four images and all four labels, so each style branch needs to highlight only its
     * own pair.
     */
    private fun resetMapStyleViews() {
        binding.mapStyleOne.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.terrain))
        binding.normalText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
        binding.mapStyleTwo.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.normal))
        binding.hybridText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
        binding.mapStyleThree.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.hybrid))
        binding.terrainText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
        binding.mapStyleFour.setImageDrawable(ContextCompat.getDrawable(requireContext(), R.drawable.satellite))
        binding.satText.setTextColor(ContextCompat.getColor(requireContext(), R.color.map_card_background))
    }

    private fun updateMarkerSpeedText(settings: Settings) {

        // The stored speed becomes the starting index for the speed buttons.
        markerSpeedIndex = settings.markerSpeed

        binding.markerSpeedText.text = markerSpeedsArr[markerSpeedIndex]
    }

    /**
     * Example: with maps initialized and only clustering toggled, the first group is false, so the
     * result is false; toggling update markers instead gives true.
     */
    private fun hasSettingsChanged(settings: Settings): Boolean {

        // Clustering and unit name changes only count while the maps are not initialized
        return ((!MapFragment.isMapsInitialized && (binding.checkboxMapClustering.isChecked != settings.isMapClustering || binding.checkboxUnitNames.isChecked != settings.isUnitNames)) || binding.checkboxUpdateMarkers.isChecked != settings.isUpdateMarkers
                || (binding.checkboxRememberMapPosition.isChecked != settings.isRememberMapPosition)
                || mapIconChanged || mapStyleChanged)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToParent is false because the fragment manager attaches the returned root itself.
        binding = FragmentMapSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    companion object {
        /**
         * The arguments carry the layout resource under the key "layout"; nothing in this class
         * reads that key.
         */
        fun createInstance(): MapSettingsFragment {
            val fragment = MapSettingsFragment()
            val bundle = Bundle()
            bundle.putInt("layout", R.layout.fragment_map_settings)
            fragment.arguments = bundle
            return fragment
        }
    }
}
