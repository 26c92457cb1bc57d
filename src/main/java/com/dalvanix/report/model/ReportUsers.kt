/*
 * ReportFilter subtype with a nullable id under the plain JSON key id.
 */
package com.dalvanix.report.model

class ReportUsers : ReportFilter() {
    var id: String? = null
}
