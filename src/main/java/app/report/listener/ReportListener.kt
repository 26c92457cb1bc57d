/*
 * Callbacks a report screen implements so the loading code can drive it: a loading flag, one call
 * per loaded lookup list, a call naming missing fields, and completion or failure. Through
 * ConnectivityListener it also receives connectivity changes.
 */
package app.report.listener

import app.base.ui.ConnectivityListener
import com.dalvanix.report.model.CustomField
import com.dalvanix.report.model.CustomerType
import com.dalvanix.report.model.EventStatus
import com.dalvanix.report.model.ReportCustomer
import com.dalvanix.report.model.ReportDriver
import com.dalvanix.report.model.ReportDriverGroup
import com.dalvanix.report.model.ReportEvent
import com.dalvanix.report.model.ReportGroup
import com.dalvanix.report.model.ReportList
import com.dalvanix.report.model.ReportTailer
import com.dalvanix.report.model.ReportUsers
import com.dalvanix.report.model.ReportZone
import com.dalvanix.report.model.UnitStatus
import com.dalvanix.trackers.model.response.TrackerItem

interface ReportListener : ConnectivityListener {
    fun setLoading(isLoading: Boolean)

    fun onGroupsLoaded(list: Array<ReportGroup?>?)

    /**
     * Receives a set of field names; the set and its entries may be null.
     */
    fun onMissingFields(fields: Set<String?>?)

    fun onZonesLoaded(list: Array<ReportZone?>?)

    fun onTrackersLoaded(list: Array<TrackerItem?>?)

    /**
     * Delivers ten lookup arrays in a single call; any array or entry may be null.
     */
    fun onReportDataLoaded(
        customer: Array<ReportCustomer?>?,
        events: Array<ReportEvent?>?,
        users: Array<ReportUsers?>?,
        tailer: Array<ReportTailer?>?,
        drivers: Array<ReportDriver?>?,
        groups: Array<ReportDriverGroup?>?,
        statuses: Array<UnitStatus?>?,
        customerTypes: Array<CustomerType?>?,
        eventStatuses: Array<EventStatus?>?,
        customFields: Array<CustomField?>?
    )

    fun onListsLoaded(list: Array<ReportList?>?)

    fun onReportFailed()

    fun onReportCompleted()
}
