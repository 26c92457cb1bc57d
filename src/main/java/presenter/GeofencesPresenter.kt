/*
 * Loads the geofence list in two steps. loadData turns loading on and asks for the zones. The
 * zones reply is kept for later taps but leaves loading on, and only a zone-groups reply or a
 * failure turns it off. Both replies arrive through onResponse and are told apart by their
 * response class.
 */
package presenter

import com.dalvanix.base.model.ResponsePacket
import com.dalvanix.base.network.NetworkCallback
import com.dalvanix.base.network.Services
import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.ZoneGroup
import contract.GeofencesView
import io.reactivex.disposables.CompositeDisposable

/** Loads the zones, then their groups, for the geofence list. */
class GeofencesPresenter(private val view: GeofencesView) : NetworkCallback {

    class ZonesResponse : ResponsePacket() {
        var data: Array<ReportZone>? = null
    }

    class ZoneGroupsResponse : ResponsePacket() {
        var data: Array<ZoneGroup>? = null
    }

    private val services = Services(CompositeDisposable(), this)
    /**
     * Holds the last zones reply so onZoneSelected can find the zone for a row; it is empty until
     * a reply arrives and keeps the previous list after a failure.
     */
    private var zones: Array<ReportZone> = emptyArray()

    fun loadData() {
        view.setLoading(true)
        services.requestOptionalAuth("/zones/lists", Any(), ZonesResponse::class.java, true)
    }

    fun loadZoneGroups() {
        services.requestOptionalAuth("/zone_groups/lists", Any(), ZoneGroupsResponse::class.java, true)
    }

    /** A tapped row opens the zone for editing. */
    fun onZoneSelected(id: String) {
        // An unknown id, or a tap before the zones have loaded, does nothing.
        zones.firstOrNull { it.id == id }?.let { view.onEditZone(it) }
    }

    override fun onResponse(success: Boolean, apiName: String, data: Any?) {
        val message = (data as ResponsePacket?)?.message
        if (!success || message != ResponsePacket.MESSAGE_SUCCESS) {
            view.setLoading(false)
            view.onError(message ?: apiName)
            return
        }
        when (data) {
            is ZonesResponse -> {
                zones = data.data ?: emptyArray()
                view.onZonesLoaded(zones)
            }
            is ZoneGroupsResponse -> {
                view.setLoading(false)
                view.onZoneGroupsLoaded(data.data ?: emptyArray())
            }
        }
    }
}
