/*
 * Plain mutable request bodies; any field not set before sending stays null.
 */
package com.dalvanix.settings.model

/** Body of /user_reports/delete. */
class ReportDeleteRequest {
    var id: String? = null
}

/** Body of /user_reports/percentage: the reports still being generated. */
class ReportsStatusRequest {
    var ids: Array<String>? = null
}
