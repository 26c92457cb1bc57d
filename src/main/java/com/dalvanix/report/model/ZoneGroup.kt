/*
 * Unlike the _id-keyed filters, id here has no SerializedName, so Gson maps it from id.
 */
package com.dalvanix.report.model

/** A zone group; ReportZone extends it. name and isEnable come from ReportFilter. */
open class ZoneGroup : ReportFilter() {
    var id: String? = null
}
