/*
 * Gson answer envelopes for the report endpoints. Each extends ResponsePacket and adds its payload
 * under the JSON key data, which stays null when the server leaves that key out, so callers must
 * check it before use.
 */
package com.dalvanix.report.model

import com.dalvanix.base.model.ResponsePacket
import com.google.gson.annotations.SerializedName

/** Answer of /user_reports/lists. */
class UserReportListResponse : ResponsePacket() {
    @SerializedName("data")
    var data: ArrayList<UserReportList>? = null
}

/** Answer of /user_reports/send. */
class SendMailResponse : ResponsePacket()

/** Answer of /reports/lists: the report types. */
class ReportListResponse : ResponsePacket() {
    @SerializedName("data")
    var data: Array<ReportList>? = null
}

/** Answer of /report_options/lists. */
class ReportOptionsResponse : ResponsePacket() {
    /**
     * A single ReportOptions object rather than a list.
     */
    @SerializedName("data")
    var data: ReportOptions? = null
}

/** Answer of /zones/lists. */
class ReportZoneResponse : ResponsePacket() {
    @SerializedName("data")
    var data: Array<ReportZone>? = null
}
