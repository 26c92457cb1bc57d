/*
 * Edits four location settings: the nearby-location switch, the unit-groups switch, the nearby
 * radius in whole kilometres, and a minimum-stop duration chosen by position in a resource array.
 * onInitialize must load the arrays before bindSettings, which reads minStopKeys for its label.
 * Each change goes straight to the listener, and nothing is saved here. The switch handlers run
 * only after their listeners are attached, and they also fire while the stored values are applied.
 */
package com.dalvanix.settings

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import base.BaseBindingFragment
import com.dalvanix.core.utils.Settings
import databinding.LocationSettingsBinding

class LocationSettingsFragment : BaseBindingFragment<LocationSettingsBinding>() {

    /**
     * Radius in km. The minus button keeps it at 0 or above, and this class sets no upper limit.
     */
    private var nearByKm: Int = 0
    private lateinit var minStopKeys: Array<String>
    private lateinit var minStopLabels: Array<String>
    /**
     * Index into minStopKeys. The plus button stops at 8, so the array must hold at least nine
     * entries.
     */
    private var minStopDurationPosition: Int = 0
    lateinit var listener: LocationListener

    companion object Factory {
        fun create(): LocationSettingsFragment {
            val fragment = LocationSettingsFragment()
            val args = Bundle()
            args.putInt("layout", R.layout.location_settings)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onInitialize(savedInstanceState: Bundle?) {
        loadArrays()
        bindSettings()
        setupButtons()
    }

    private fun setupButtons() {
        //Near by Location plus & minus
        registerClickListener(R.id.btnPlusNearBy)
        registerClickListener(R.id.btnMinusNearBy)

        //Minimum stop plus & minus
        registerClickListener(R.id.btnMinusMinStop)
        registerClickListener(R.id.btnPlusMinStop)
    }

    private fun bindSettings() {
        val settings = Settings.loadSettings(activity)
        binding.nearByLocationSwitch.setOnCheckedChangeListener(::onNearByChanged)
        binding.unitGroupsSwitch.setOnCheckedChangeListener(::onUnitGroupsChanged)
        nearByKm = settings.nearByKm
        minStopDurationPosition = settings.minStopDurationPosition

        // The change listener is already attached, so a stored true fires onNearByChanged, which
        // reports it and enables the km buttons. A stored false does not change the default
        // unchecked state, so nothing fires and the buttons keep their layout state.
        binding.nearByLocationSwitch.isChecked = settings.isNearByLocation

        if (settings.isNearByLocation) {
            binding.nearByLocationLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimary))
        } else {
            binding.nearByLocationLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary))
        }
        binding.unitGroupsSwitch.isChecked = settings.isUnitGroups
        if (settings.isUnitGroups) {
            binding.unitGroupsLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimary))
        } else {
            binding.unitGroupsLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary))
        }
        // The stored position must lie inside minStopKeys, or the lookup throws.
        binding.minStopValue.text = minStopKeys[minStopDurationPosition]
        binding.nearByKmValue.text = settings.nearByKm.toString() + " " + getString(R.string.km)
    }

    private fun onNearByChanged(buttonView: CompoundButton, isChecked: Boolean) {
        // The km buttons follow the switch and are enabled only while nearby location is on.
        binding.btnPlusNearBy.isEnabled = isChecked
        binding.btnMinusNearBy.isEnabled = isChecked
        listener.onNearByLocationChanged(isChecked)
        if (isChecked) {
            binding.nearByLocationLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimary))
        } else {
            binding.nearByLocationLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary))
        }
    }

    /**
     * Reports the new state first, then shows the label in the secondary colour when the switch is
     * off.
     */
    private fun onUnitGroupsChanged(buttonView: CompoundButton, isChecked: Boolean) {
        listener.onUnitGroupsChanged(isChecked)
        if (isChecked) {
            binding.unitGroupsLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorPrimary))
        } else {
            binding.unitGroupsLabel.setTextColor(ContextCompat.getColor(requireContext(), R.color.textColorSecondary))
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.btnPlusNearBy -> {
                nearByKm++
                listener.onNearByKmChanged(nearByKm)
                binding.nearByKmValue.text = nearByKm.toString() + "km"
            }
            R.id.btnMinusNearBy -> {
                // Unlike the min-stop minus, this branch still reports and relabels at the floor:
                // from 0 it reports 0 again.
                if (nearByKm > 0) nearByKm--
                listener.onNearByKmChanged(nearByKm)
                binding.nearByKmValue.text = nearByKm.toString() + "km"
            }
            R.id.btnPlusMinStop -> {
                // Positions run from 0 to 8
                if (minStopDurationPosition < 8) {
                    minStopDurationPosition++
                    listener.onMinStopDurationChanged(minStopDurationPosition)
                    binding.minStopValue.text = minStopKeys[minStopDurationPosition]
                }
            }
            R.id.btnMinusMinStop -> {
                // Stops at 0, and nothing is reported when already there.
                if (minStopDurationPosition > 0) {
                    minStopDurationPosition--
                    listener.onMinStopDurationChanged(minStopDurationPosition)
                    binding.minStopValue.text = minStopKeys[minStopDurationPosition]
                }
            }
        }
    }

    /**
     * minStopKeys supplies the text shown for each duration position.
     */
    private fun loadArrays() {
        minStopKeys = resources.getStringArray(R.array.minStopDurationValues)
        minStopLabels = resources.getStringArray(R.array.minStopDuration)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = LocationSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Each method receives the new value as soon as the user changes it. Position is the index
     * into minStopKeys.
     */
    interface LocationListener {
        fun onNearByKmChanged(km: Int)
        fun onMinStopDurationChanged(position: Int)
        fun onNearByLocationChanged(nearByLocation: Boolean)
        fun onUnitGroupsChanged(unitGroups: Boolean)
    }

}
