/*
 * Drives a form for creating or editing one geofence zone. It reads the zone groups and an
 * optional existing zone from JSON fragment arguments, fills the fields, and embeds a map child
 * fragment. The map reports shape, zone type, radius and points back through the MapParamSink
 * overrides. Zone groups are chosen in a dialog whose pick travels through ReportFilterAdapter's
 * class-level zoneGroupIndex. Saving validates the form and passes the values to sendZoneParam,
 * calling updateZone when a zone was loaded and createZone otherwise. onFragmentViewReady must run
 * readArguments before buildZoneGroupNames, and both before bindZoneValues, which reads their
 * results.
 */
package com.dalvanix.geofences.view

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import base.BaseBindingFragment
import com.dalvanix.core.utils.AppDialogs
import com.dalvanix.core.utils.FragmentUtils
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.geofences.R
import com.dalvanix.geofences.ZoneType
import com.dalvanix.report.adapters.ReportFilterAdapter
import com.dalvanix.report.filter.DialogMultipleSelectionType
import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.ZoneGroup
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.ui.binding.DialogZoneGroupBinding
import app.ui.binding.FragmentGeofenceEditBinding

/**
 * Implements MapParamSink so the child map fragment can push shape, type, radius and points into
 * this form, and handles its own clicks through onClick.
 */
class GeofenceEditFragment : BaseBindingFragment<FragmentGeofenceEditBinding>(),
    CreateNewGeofencesMapFragment.MapParamSink {

    private lateinit var zoneGroups: Array<ZoneGroup>
    /**
     * Null means a new zone is being created; non-null switches the save path to updateZone and
     * keeps the edited zone's id.
     */
    private var zone: ReportZone? = null
    /**
     * Must be assigned by the host before Save is pressed, because saveZone calls it without a
     * null check.
     */
    lateinit var sendZoneParam: ZoneParamSender

    /**
     * Raw radius as held by the zone and the map; the text fields show it divided by 1000.
     */
    private var radius: Int? = null
    /**
     * True while the map is writing radius text, so the watchers do not echo that value back to
     * the map.
     */
    private var isUpdatingFromMap: Boolean = false
    /**
     * Only zoneType is checked by saveZone and sent on save; shapeType below only switches which
     * radius fields are visible.
     */
    private var zoneType: String? = null
    private var shapeType: String? = null
    private lateinit var points: ArrayList<Array<Double>>

    private lateinit var zoneGroupsNames: Array<String>

    private lateinit var groupDialog: AlertDialog
    private var groupDialogBuilder: AlertDialog.Builder? = null
    private var zoneGroupAdapter: ReportFilterAdapter? = null

    /**
     * -1 means no group chosen yet; saveZone falls back to the last group and Cancel falls back to
     * group 0.
     */
    private var selectedGroupIndex = -1

    var mapFragment: CreateNewGeofencesMapFragment? = null
        private set

    companion object {
        /**
         * Serialises the groups and the optional zone with Gson, because the arguments Bundle
         * holds them as plain strings.
         */
        fun newInstance(
            zonesGroups: Array<ZoneGroup>,
            zone: ReportZone?
        ): GeofenceEditFragment {
            return GeofenceEditFragment().apply {
                val bundle = Bundle()
                bundle.putInt("layout", R.layout.fragment_geofence_edit)
                bundle.putString("ZONE_GROUPS", Gson().toJson(zonesGroups))
                // The ZONE key is left out for a new zone, so readArguments leaves zone null.
                zone?.let {
                    bundle.putString("ZONE", Gson().toJson(zone))
                }
                arguments = bundle
            }
        }
    }

    /**
     * Rebuilds zoneGroups from JSON with a TypeToken, since Gson needs the array type at run time;
     * zone is only set when the ZONE string exists.
     */
    private fun readArguments() {
        arguments?.let {
            zoneGroups = Gson().fromJson<Array<ZoneGroup>>(
                it.getString("ZONE_GROUPS"),
                object : TypeToken<Array<ZoneGroup>>() {}.type
            )

            it.getString("ZONE")?.let { zoneString ->
                zone = Gson().fromJson(zoneString, ReportZone::class.java)
            }
        }
    }

    /**
     * Fills the form from an existing zone and has no effect when zone is null.
     */
    private fun bindZoneValues() {
        zone?.let { zone ->
            binding.etZoneName.setText(zone.name)
            radius = zone.radius

            // Find the group this zone belongs to
            val zoneGroup = zoneGroups.firstOrNull { it.id.equals(zone.zoneGroupId, ignoreCase = false) }
            // A group id with no match gives a null zoneGroup, whose index is -1, which leads to
            // the last-group fallback below.
            val indexOfZoneGroup = zoneGroups.indexOf(zoneGroup)

            if (indexOfZoneGroup != -1) {
                selectedGroupIndex = indexOfZoneGroup
                ReportFilterAdapter.zoneGroupIndex = indexOfZoneGroup
            } else {
                // Unmatched ids select the last group; with no groups at all this leaves -1, which
                // the isNotEmpty check below keeps from being used as an index.
                selectedGroupIndex = zoneGroupsNames.size - 1
                ReportFilterAdapter.zoneGroupIndex = zoneGroupsNames.size - 1
            }

            if (zone.zoneGroupId == null) {
                ReportFilterAdapter.zoneGroupIndex = zoneGroupsNames.size - 1
            }

            if (zoneGroupsNames.isNotEmpty()) {
                binding.tvZoneGroupValue.setText(zoneGroupsNames[selectedGroupIndex])
            }

            // The zone stores personal as an integer, and only the value 1 ticks the box.
            binding.cbPersonal.isChecked = (zone.personal == 1)
        }

        zone?.type?.let { type ->
            when {
                type == "circle" -> {
                    binding.tvCircleRadius.visibility = View.VISIBLE
                    binding.etCircleRadius.visibility = View.VISIBLE
                    // Integer division truncates, so a stored radius of 3500 shows as "3".
                    binding.etCircleRadius.setText((zone?.radius!! / 1000).toString())
                }
                type == "line" -> {
                    binding.tvLineRadius.visibility = View.VISIBLE
                    binding.etLineRadius.visibility = View.VISIBLE
                    binding.etLineRadius.setText((zone?.radius!! / 1000).toString())
                }
            }
        }
    }

    /**
     * The button only gets the save label when editing; a new zone keeps the layout's text.
     */
    private fun setSaveButtonText() {
        zone?.let {
            binding.saveGeofence.text = getString(R.string.save_geofence)
        }
    }

    /**
     * Names are in the same order as zoneGroups, so one index picks both a name and its id.
     */
    private fun buildZoneGroupNames() {
        val zoneGroupsNamesList = ArrayList<String>()
        // Convert zoneGroups to a list and map the names
        zoneGroupsNamesList.addAll(zoneGroups.map { it.name!! })
        zoneGroupsNames = zoneGroupsNamesList.toTypedArray()
    }

    /**
     * Builds the group picker once; onClick only shows it again.
     */
    private fun setupGroupDialog(title: String) {
        val groupDialogBinding = DialogZoneGroupBinding.inflate(
            layoutInflater, null, false
        ).apply {
            val adapter = ReportFilterAdapter(
                emptyList(),
                zoneGroupsNames,
                DialogMultipleSelectionType.ZONE_GROUP
            ).also { zoneGroupAdapter = it }

            rvZoneGroups.adapter = adapter
            tvTitle.text = title

            btnCancel.setOnClickListener { onGroupDialogCancel(it) }
            btnDone.setOnClickListener { onGroupDialogDone(it) }
        }

        zoneGroupAdapter?.reportSelectionListener = (object :
            ReportFilterAdapter.OnReportSelectedListener {
            override fun onReportSelected(selectedIndex: Int) {
                // The pick stays in the adapter's shared index until Done takes it; Cancel puts
                // selectedGroupIndex back there.
            }
        })

        groupDialogBuilder = AlertDialog.Builder(requireContext()).apply {
            setView(groupDialogBinding.root)
        }

        // Kept in a field so that both dialog buttons and onClick can show or dismiss the same
        // instance.
        groupDialog = groupDialogBuilder!!.create()
    }

    /**
     * Throws away the adapter's pick by writing selectedGroupIndex back into the shared index, so
     * the next opening shows the last confirmed group.
     */
    private fun onGroupDialogCancel(view: View) {
        groupDialog.dismiss()
        if (selectedGroupIndex == -1) {
            selectedGroupIndex = 0
        }
        ReportFilterAdapter.zoneGroupIndex = selectedGroupIndex
    }

    /**
     * Takes the adapter's shared index as the confirmed group; with no groups the label shows the
     * no-group text instead of indexing an empty array.
     */
    private fun onGroupDialogDone(view: View) {
        selectedGroupIndex = ReportFilterAdapter.zoneGroupIndex
        val selectedGroupName = if (zoneGroupsNames.isNotEmpty()) {
            zoneGroupsNames[selectedGroupIndex]
        } else {
            getString(R.string.no_group)
        }
        binding.tvZoneGroupValue.text = selectedGroupName
        groupDialog.dismiss()
    }

    /**
     * All three views pass this fragment as their listener, and onClick tells them apart by view
     * id.
     */
    private fun setupClickListeners() {
        binding.tvZoneGroupValue.setOnClickListener(this)
        binding.saveGeofence.setOnClickListener(this)
        binding.btnBack.setOnClickListener(this)
    }

    /**
     * An existing zone gives the map its type, radius and vertices to draw; in both cases the map
     * is wired back to this fragment before it is placed in container_for_map.
     */
    private fun showMapFragment() {
        val newMapFragment = if (zone != null) {
            CreateNewGeofencesMapFragment.newInstanceWithZone(
                zone!!.type!!,
                zone!!.radius,
                zone!!.vertices
            ).also { fragment ->
                fragment.sendMapParam = this
            }
        } else {
            CreateNewGeofencesMapFragment.newInstance().also { fragment ->
                fragment.sendMapParam = this
            }
        }
        mapFragment = newMapFragment
        FragmentUtils.replaceFragmentInManager(
            childFragmentManager,
            newMapFragment,
            R.id.container_for_map
        )
    }

    /**
     * Checks the form, then sends either an update or a create with the current group, radius,
     * type and points.
     */
    private fun saveZone() {

        val lastIndex = zoneGroupsNames.size - 1

        // With no confirmed pick the last group is used; e.g. three groups give index 2.
        if (selectedGroupIndex == -1) {
            selectedGroupIndex = lastIndex
        }

        when {
            // Only the first failing check shows its message, and each one returns before anything
            // is sent.
            binding.etZoneName.text.isNullOrBlank() -> {
                Snackbar.make(
                    binding.layoutContainer,
                    getString(R.string.required_write_zone_name), Snackbar.LENGTH_SHORT
                ).show()
                return
            }

            // A name such as "Hom" (3 characters) is rejected; "Home" passes.
            binding.etZoneName.text.length < 4 -> {
                Snackbar.make(binding.layoutContainer,
                    getString(R.string.min_length_for_zone_name), Snackbar.LENGTH_SHORT).show()
                return
            }

            zoneType.isNullOrEmpty() -> {
                Snackbar.make(binding.layoutContainer,
                    getString(R.string.missing_required_data), Snackbar.LENGTH_SHORT).show()
                return
            }
        }

        // Check if zoneType equals ZoneType.POLYGON.type and set radius to 0 if so
        if (zoneType == ZoneType.POLYGON.type) {
            radius = 0
        }

        // An empty group list sends an empty group id instead of indexing zoneGroups.
        zone?.let { editedZone ->
            val zoneGroupSelectedId =
                if (zoneGroups.isEmpty()) "" else zoneGroups[selectedGroupIndex].id
            sendZoneParam.updateZone(
                binding.etZoneName.text.toString(),
                zoneGroupSelectedId,
                binding.cbPersonal.isChecked,
                radius,
                zoneType!!,
                points,
                editedZone.id!!
            )
        } ?: run {
            // assume create new zone
            val zoneGroupSelectedId =
                if (zoneGroups.isEmpty()) "" else zoneGroups[selectedGroupIndex].id
            sendZoneParam.createZone(
                binding.etZoneName.text.toString(),
                zoneGroupSelectedId,
                binding.cbPersonal.isChecked,
                radius,
                zoneType!!,
                points
            )
        }
    }

    /**
     * Circle and line each show only their own radius field; any other shape hides both.
     */
    override fun setShapeType(shapeType: String) {
        this.shapeType = shapeType

        when {
            shapeType == "circle" -> {
                binding.tvCircleRadius.visibility = View.VISIBLE
                binding.etCircleRadius.visibility = View.VISIBLE
                binding.tvLineRadius.visibility = View.GONE
                binding.etLineRadius.visibility = View.GONE
            }

            shapeType == "line" -> {
                binding.tvCircleRadius.visibility = View.GONE
                binding.etCircleRadius.visibility = View.GONE
                binding.tvLineRadius.visibility = View.VISIBLE
                binding.etLineRadius.visibility = View.VISIBLE
            }

            else -> {
                binding.tvCircleRadius.visibility = View.GONE
                binding.etCircleRadius.visibility = View.GONE
                binding.tvLineRadius.visibility = View.GONE
                binding.etLineRadius.visibility = View.GONE
            }
        }
    }

    /**
     * Writes the map's radius into both fields, even though only one is visible for a given shape.
     */
    override fun updateRadius(updating: Boolean, newRadius: Int) {
        radius = newRadius
        // This flag tells the radius watchers that the text came from the map, so they do not push
        // it back to the map. Each watcher clears it, so it is set again for the second field.
        isUpdatingFromMap = updating
        if (updating) {
            binding.etLineRadius.setText((newRadius / 1000).toString())
            isUpdatingFromMap = true
            binding.etCircleRadius.setText((newRadius / 1000).toString())
        }
    }

    /**
     * Runs the setup steps in dependency order, then builds the group dialog and attaches the
     * radius watchers after the fields are filled, so that the initial setText calls in
     * bindZoneValues do not reach them.
     */
    override fun onFragmentViewReady(bundle: Bundle?) {
        RequiredMarker.appendMark(binding.tvZoneName, "*")


        readArguments()
        buildZoneGroupNames()
        setSaveButtonText()
        setupClickListeners()
        bindZoneValues()
        showMapFragment()

        // Setup dialog with specific title
        val editGroupTitle = getString(R.string.edit_zone_group)
        setupGroupDialog(editGroupTitle)


        // Add TextWatcher for radius validation
        binding.etCircleRadius.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                // Empty or non-numeric text makes toInt throw NumberFormatException, which is
                // caught so that the field is simply left as typed.
                try {
                    val value = s.toString().toInt()
                    if (value > 31) {
                        binding.etCircleRadius.setText(s.toString().replaceRange(0, s?.length ?: 0, "1"))
                        binding.etCircleRadius.setSelection(binding.etCircleRadius.length())
                    } else if (value < 1) {
                        binding.etCircleRadius.setText(s.toString().replaceRange(0, s?.length ?: 0, "1"))
                        binding.etCircleRadius.setSelection(binding.etCircleRadius.length())
                    }
                    // Only user edits are sent to the map; the flag is then cleared so that the
                    // next edit counts as the user's again.
                    if (!isUpdatingFromMap) {
                        mapFragment?.setCircleProgress(binding.etCircleRadius.text.toString().toInt())
                    }
                    isUpdatingFromMap = false
                } catch (e: NumberFormatException) {
                }
            }
        })



        // Same handling as the circle watcher, but it drives the map's line radius.
        binding.etLineRadius.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) {
                try {
                    val value = s.toString().toInt()
                    if (value > 31) {
                        binding.etLineRadius.setText(s.toString().replaceRange(0, s?.length ?: 0, "1"))
                        binding.etLineRadius.setSelection(binding.etLineRadius.length())
                    } else if (value < 1) {
                        binding.etLineRadius.setText(s.toString().replaceRange(0, s?.length ?: 0, "1"))
                        binding.etLineRadius.setSelection(binding.etLineRadius.length())
                    }
                    if (!isUpdatingFromMap) {
                        mapFragment?.setLineProgress(binding.etLineRadius.text.toString().toInt())
                    }
                    isUpdatingFromMap = false
                } catch (e: NumberFormatException) {
                }
            }
        })
    }

    /**
     * Stored for validation in saveZone, where an empty or missing type blocks saving.
     */
    override fun setZoneType(type: String) {
        zoneType = type
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.tv_zone_group_value -> {
                // An empty group label leaves the dialog closed.
                if (binding.tvZoneGroupValue.text.isNotEmpty()) {
                    groupDialog.show()
                }
            }

            R.id.save_geofence -> {
                // Saving is attempted only when a network is reported; otherwise an info dialog is
                // shown and nothing is sent.
                if (StringUtils.isNetworkAvailable(activity)) {
                    saveZone()
                } else {
                    activity?.let {
                        AppDialogs.showInfoDialog(
                            it,
                            getString(R.string.error_networ)
                        )
                    }
                }
            }

            R.id.btn_back -> {
                activity?.finish()
            }
        }
    }

    /**
     * Inflates the binding here, so binding is only usable from this point on.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentGeofenceEditBinding.inflate(
            inflater,
            container,
            false
        )
        return binding.root
    }

    /**
     * Keeps the list the map passes in, which saveZone later sends as the vertices.
     */
    override fun setPoints(points: ArrayList<Array<Double>>) {
        this.points = points
    }

    /**
     * Implemented by the host, which receives the validated form values; personal is a Boolean
     * here although the loaded zone stores it as an integer.
     */
    interface ZoneParamSender {
        fun createZone(
            name: String,
            zoneGroupId: String?,
            personal: Boolean,
            radius: Int?,
            type: String,
            vertices: ArrayList<Array<Double>>
        )

        /**
         * Same values as createZone plus the id of the zone being edited.
         */
        fun updateZone(
            name: String,
            zoneGroupId: String?,
            personal: Boolean,
            radius: Int?,
            type: String,
            vertices: ArrayList<Array<Double>>,
            id: String
        )
    }
}
