/*
 * Gson base model giving report entries an overridable name and an isEnable flag defaulting to
 * false.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ReportFilter(
        @SerializedName("name")
        open var name: String? = null,
        var isEnable: Boolean = false
) : Serializable
