/*
 * Shows geofence zones grouped under headers, loading them through the presenter in two steps:
 * zones first, then zone groups. onZonesLoaded sorts the zones into zonesByGroup and only then
 * asks for the groups, so onZoneGroupsLoaded can pair each bucket with its group and build the
 * adapter. Creating or editing a zone opens CreateNewGeofencesActivity with the groups sent as
 * JSON. The outcome comes back as a sticky EventBus event, received only while the fragment is
 * resumed, which shows a snackbar and reloads everything.
 */
package com.dalvanix.geofences.view

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.dalvanix.R
import com.dalvanix.core.utils.AppDialogs
import com.dalvanix.core.utils.StringUtils
import com.dalvanix.core.utils.showToast
import com.dalvanix.geofences.GeofenceScreenType
import com.dalvanix.geofences.adapter.ZoneGroupHeader
import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.ZoneGroup
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import app.ui.binding.GeofencesBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import adapter.ZoneGroupAdapter
import contract.GeofencesView
import presenter.GeofencesPresenter

class GeofencesFragment : Fragment(), GeofencesView, ZoneGroupAdapter.ZoneClickListener {

    private lateinit var binding: GeofencesBinding
    private var presenter: GeofencesPresenter? = null
    private var adapter: ZoneGroupAdapter? = null
    private var loadingView: LottieAnimationView? = null

    private var zones: Array<ReportZone>? = null
    private var zoneGroups: Array<ZoneGroup>? = null
    /**
     * Keyed by zoneGroupId, or "Ungrouped" when a zone has none; it is cleared on every zone load
     * so a reload does not duplicate entries.
     */
    private val zonesByGroup = HashMap<String, ArrayList<ReportZone>>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = GeofencesBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initialize()
    }

    fun initialize() {
        bindViews()
        initPresenter()
        checkNetworkAndLoad()
    }

    private fun bindViews() {
        binding.createGeofenceButton.setOnClickListener { view -> onCreateButtonClick(view) }
        loadingView = binding.loadingLayout
    }

    private fun onCreateButtonClick(view: View) {
        // zoneGroups is set only when the second load step finishes, so creation is blocked until
        // both steps are done.
        if (zoneGroups == null) {
            view.showToast("wait till zones are loaded")
            return
        }
        val intent = Intent(activity, CreateNewGeofencesActivity::class.java).apply {
            putExtra("ZONE_GROUPS", Gson().toJson(zoneGroups))
            putExtra("SCREEN_TYPE", GeofenceScreenType.CREATE.type)
        }
        startActivity(intent)
    }

    private fun initPresenter() {
        presenter = GeofencesPresenter(this)
    }

    /**
     * When offline, nothing is requested and zoneGroups stays null; the create button is also
     * hidden.
     */
    private fun checkNetworkAndLoad() {
        val activity = getActivity() ?: return
        if (!StringUtils.isNetworkAvailable(activity)) {
            binding.createGeofenceButton.visibility = View.GONE
            AppDialogs.showInfoDialog(activity, getString(R.string.no_internet_connection))
        } else {
            presenter?.loadData()
        }
    }

    override fun setLoading(loading: Boolean) {
        // The view callbacks return early once the fragment is no longer added.
        if (!isAdded) return
        // While loading, the list and the animation swap visibility so only one of them shows.
        if (loading) {
            binding.zonesList.visibility = View.GONE
            loadingView?.visibility = View.VISIBLE
        } else {
            loadingView?.cancelAnimation()
            loadingView?.visibility = View.GONE
            binding.zonesList.visibility = View.VISIBLE
        }
    }

    override fun onZonesLoaded(data: Array<ReportZone>) {
        if (!isAdded) return
        zonesByGroup.clear()
        zones = data
        // Zones without a group are collected under the "Ungrouped" key
        data.forEach { zone ->
            val groupKey = zone.zoneGroupId ?: "Ungrouped"
            if (zonesByGroup.containsKey(groupKey)) {
                zonesByGroup[groupKey]?.add(zone)
            } else {
                zonesByGroup[groupKey] = arrayListOf(zone)
            }
        }
        presenter?.loadZoneGroups()
    }

    override fun onZoneGroupsLoaded(data: Array<ZoneGroup>) {
        if (!isAdded) return
        zoneGroups = data
        val headers = ArrayList<ZoneGroupHeader>()

        // Only buckets whose key matches a loaded group id get a header, in HashMap order rather
        // than group-list order. For example, zones with group ids A, A and null plus groups [A,
        // B] give a header A with 2 zones and then Ungrouped with 1; B has no zones, so it gets no
        // header.
        zonesByGroup.iterator().forEach { (groupId, _) ->
            val group = zoneGroups?.firstOrNull { it.id == groupId }
            group?.let {
                val zonesList = zonesByGroup[it.id]
                headers.add(ZoneGroupHeader(zonesList!!, it.name!!))
            }
        }

        // The ungrouped bucket matches no group id above, so it is added here, always last.
        zonesByGroup["Ungrouped"]?.let {
            headers.add(ZoneGroupHeader(it, "Ungrouped"))
        }

        // Row selection goes to the presenter by id, while edit clicks come back through
        // onEditZone via the listener.
        adapter = ZoneGroupAdapter(requireContext(), headers) { id ->
            presenter?.onZoneSelected(id)
        }.also { it.setZoneClickListener(this) }

        binding.zonesList.setAdapter(adapter)
    }

    override fun onEditZone(zone: ReportZone) {
        // This is only reachable from the adapter, which exists only after zoneGroups is set, so
        // the groups sent here are never null.
        val intent = Intent(activity, CreateNewGeofencesActivity::class.java).apply {
            putExtra("ZONE_GROUPS", Gson().toJson(zoneGroups))
            putExtra("ZONE", Gson().toJson(zone))
            putExtra("SCREEN_TYPE", GeofenceScreenType.EDIT.type)
        }
        startActivity(intent)
    }

    override fun onError(message: String) {
        if (!isAdded) return
        Snackbar.make(binding.snackbarAnchor, getString(R.string.zone_error), Snackbar.LENGTH_SHORT).show()
    }

    override fun onPause() {
        super.onPause()
        // Registration is tied to the resumed state; a sticky result posted while paused is
        // delivered when onResume registers again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onZoneResult(result: CreateNewGeofencesActivity.ResultEvent) {
        // Code 1 means added and 2 means updated; both reload the lists, and any other code is
        // consumed without feedback.
        when (result.code) {
            1 -> {
                Snackbar.make(binding.snackbarAnchor, getString(R.string.zone_added), Snackbar.LENGTH_SHORT).show()
                checkNetworkAndLoad()
            }
            2 -> {
                Snackbar.make(binding.snackbarAnchor, getString(R.string.zone_updated), Snackbar.LENGTH_SHORT).show()
                checkNetworkAndLoad()
            }
        }
        // Consume the sticky event so it is not delivered again
        EventBus.getDefault().removeStickyEvent(result)
    }
}
