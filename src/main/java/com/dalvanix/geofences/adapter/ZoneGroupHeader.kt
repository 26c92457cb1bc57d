/*
 * Sectioned RecyclerView section: a header text whose ReportZone children getChildItems returns as
 * stored.
 */
package com.dalvanix.geofences.adapter

import com.dalvanix.report.model.ReportZone
import com.intrusoft.sectionedrecyclerview.Section

class ZoneGroupHeader(
    var childList : List<ReportZone>,
    var sectionText : String
) : Section<ReportZone>{

    override fun getChildItems(): List<ReportZone> = childList
}
