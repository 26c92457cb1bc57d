/*
 * Groups a user's reports under one id, name and date; Gson fills reportInfo from the reports
 * array.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class UserReportList {
    @SerializedName("_id")
    var id: String? = null

    var name: String? = null

    @SerializedName("date")
    var reportDate: UserReportDate? = null

    @SerializedName("reports")
    var reportInfo : ArrayList<UserReportInfo>? = null
}
