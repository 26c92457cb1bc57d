/*
 * Shared base for customer type and unit status entries, adding Gson-read _id and user_id to
 * ReportFilter.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

open class SharedCustomerTypeAndUnitStatus : ReportFilter() {
    @SerializedName("_id")
    val id: String = ""

    @SerializedName("user_id")
    val userId: String = ""
}
