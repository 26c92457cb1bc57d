/*
 * Gson model for one report definition, holding its code, titles, option keys, fields and resource
 * type.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReportList : Serializable {
    @SerializedName("code")
    var code: String? = null

    @SerializedName("titles")
    var titles: ReportTitle? = null

    @SerializedName("options")
    var options: Array<String>? = null

    @SerializedName("_id")
    var id: String? = null

    @SerializedName("fields")
    var fields: Array<ReportFields>? = null

    @SerializedName("resources_type")
    private var resource: String? = null

    /**
     * Throws NullPointerException when resources_type is absent, and IllegalArgumentException when
     * the text matches no constant exactly, e.g. "Units".
     */
    fun getResourceType(): ResourceTypes = ResourceTypes.valueOf(resource!!)
}
