/*
 * ReportFilter subtype whose id has no SerializedName, so it maps to the JSON key id.
 */
package com.dalvanix.report.model

class ReportDriver : ReportFilter() {
    var id: String? = null
}
