/*
 * Hosts the geofence create and edit screen. onCreate reads the zone groups and, when editing, the
 * existing zone from intent extras as JSON. It then places a GeofenceEditFragment in the
 * container, with this activity set as its ZoneParamSender. The fragment's createZone or
 * updateZone callback becomes an AddZoneRequest or EditZoneRequest, which is handed to
 * AddZonesPresenter. onSave and onCancel post a sticky ResultEvent and finish, and the snackbar
 * methods show feedback in the bound container.
 */
package com.dalvanix.geofences.view

import android.os.Bundle
import com.dalvanix.R
import com.dalvanix.base.BaseToolbarActivity
import com.dalvanix.core.utils.FragmentUtils
import com.dalvanix.geofences.GeofenceScreenType
import com.dalvanix.geofences.model.AddZoneRequest
import com.dalvanix.geofences.model.EditZoneRequest
import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.ZoneGroup
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import contract.CreateNewGeofencesView
import app.ui.binding.CreateNewGeofencesBinding
import org.greenrobot.eventbus.EventBus
import java.lang.reflect.Type
import presenter.AddZonesPresenter

class CreateNewGeofencesActivity : BaseToolbarActivity<CreateNewGeofencesBinding>(), CreateNewGeofencesView, GeofenceEditFragment.ZoneParamSender {

    /**
     * Posted sticky before finishing, so the list gets it when it resumes: 1 after save, 2 after
     * cancel.
     */
    class ResultEvent(val code: Int)

    /**
     * Stays uninitialized when the intent has no extras, so showZoneGroupDialog checks it before
     * use.
     */
    private lateinit var zoneGroups: Array<ZoneGroup>
    /**
     * Null for a create screen and for an unmatched screen type; it is set from the ZONE extra
     * only for edit.
     */
    private var zone: ReportZone? = null
    private lateinit var addZonesPresenter: AddZonesPresenter

    override fun getLayoutId(): Int {
        return R.layout.create_new_geofences
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Binds to the container view, which is also the anchor every snackbar here is shown on.
        binding = CreateNewGeofencesBinding.bind(findViewById(R.id.container))
        initToolbar()
        // Extras must be read before showZoneGroupDialog, which passes zoneGroups and zone to the
        // fragment.
        readIntentExtras()
        showZoneGroupDialog()
        // The presenter is assigned last, so createZone and updateZone must not run before
        // onCreate returns.
        initPresenter()
    }

    private fun showZoneGroupDialog() {
        // Without extras no edit fragment is added, and the fragment callbacks are never wired to
        // this activity.
        if (this::zoneGroups.isInitialized) {
            val geofenceEditFragment = GeofenceEditFragment.newInstance(zoneGroups, zone)
            geofenceEditFragment.sendZoneParam = this
            FragmentUtils.replaceActivityFragment(this, geofenceEditFragment, R.id.fragment_container_view)
        }
    }

    private fun initPresenter() {
        addZonesPresenter = AddZonesPresenter(this)
    }

    private fun initToolbar() {
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_arrow_back_24dp)
        setToolbarTitle(getString(R.string.geofence_add_new_geofence))
    }

    private fun readIntentExtras() {
        intent.extras?.let {
            val zoneGroupType: Type = object : TypeToken<Array<ZoneGroup>>() {}.type
            zoneGroups = Gson().fromJson(it.getString("ZONE_GROUPS"), zoneGroupType)
            // getInt gives 0 when SCREEN_TYPE is absent. A value matching neither CREATE nor EDIT
            // leaves zone null, the same as create.
            val screenType = it.getInt("SCREEN_TYPE")
            if (screenType == GeofenceScreenType.CREATE.type) {
                zone = null
            } else if (screenType == GeofenceScreenType.EDIT.type) {
                zone = Gson().fromJson(it.getString("ZONE"), ReportZone::class.java)
            }
        }
    }

    override fun onCancel() {
        EventBus.getDefault().postSticky(ResultEvent(2))
        finish()
    }

    override fun onSave() {
        EventBus.getDefault().postSticky(ResultEvent(1))
        finish()
    }

    override fun showSnackbarMessage() {
        Snackbar.make(binding.container, getString(R.string.geofence_successfully_save), Snackbar.LENGTH_SHORT).show()
    }

    override fun showError(message: String) {
        Snackbar.make(binding.container, "Error : $message", Snackbar.LENGTH_SHORT).show()
    }

    /**
     * Called by the edit fragment for an existing zone. zoneId is the only argument not also taken
     * by createZone, and it goes into the request unchanged.
     */
    override fun updateZone(zoneName: String, zoneGroupId: String?, isPersonal: Boolean, radius: Int?, type: String, points: ArrayList<Array<Double>>, zoneId: String) {
        // Throws if radius is null; isPersonal is sent as 1 or 0.
        val request = EditZoneRequest(zoneName, type, personal = if (isPersonal) 1 else 0, zoneGroupId = zoneGroupId, radius = radius!!, vertices = points, zoneId = zoneId)
        addZonesPresenter.updateZone(request)
    }

    override fun showErrorSnackbar(message: String) {
        Snackbar.make(binding.container, "Error : $message", Snackbar.LENGTH_SHORT).show()
    }

    override fun createZone(zoneName: String, zoneGroupId: String?, isPersonal: Boolean, radius: Int?, type: String, points: ArrayList<Array<Double>>) {
        // Throws if radius is null; isPersonal is sent as 1 or 0.
        val request = AddZoneRequest(zoneName, type, personal = if (isPersonal) 1 else 0, zoneGroupId = zoneGroupId, radius = radius!!, vertices = points)
        addZonesPresenter.createZone(request)
    }
}
