/*
 * Extends ZoneGroup with zone geometry read by Gson; type defaults to "line".
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName

class ReportZone: ZoneGroup() {
    var radius = 0

    @SerializedName("zone_group_id")
    var zoneGroupId: String? = null
    var type: String? = "line"

    var personal: Int = 1

    /**
     * Starts empty rather than null.
     */
    var vertices: ArrayList<Array<Double>> = ArrayList()
}
