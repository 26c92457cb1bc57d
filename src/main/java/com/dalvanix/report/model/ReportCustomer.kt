/*
 * ReportFilter subtype whose id Gson reads from the JSON key _id.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class ReportCustomer : ReportFilter() {
    @SerializedName("_id")
    var id: String? = null
}
