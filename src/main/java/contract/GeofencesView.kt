/*
 * Callbacks for the geofence list: a loading toggle, loaded zones and zone groups as arrays, a
 * zone to edit, and error text.
 */
package contract

import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.ZoneGroup

/** The geofence list as GeofencesPresenter drives it. */
interface GeofencesView {
    fun setLoading(loading: Boolean)
    fun onZonesLoaded(data: Array<ReportZone>)
    fun onZoneGroupsLoaded(data: Array<ZoneGroup>)
    fun onEditZone(zone: ReportZone)
    fun onError(message: String)
}
