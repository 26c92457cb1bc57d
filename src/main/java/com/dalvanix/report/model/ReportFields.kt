/*
 * Gson model for one report column; extending ReportFilter, it also carries name and isEnable.
 */
package com.dalvanix.report.model

import com.google.gson.annotations.SerializedName
import java.io.Serializable

open class ReportFields(
		@SerializedName("titles")
		var titles: ReportTitle? = null,
		var code: String? = null,
		var format: String? = null,
		var order: Int? = null,
		var selected: Boolean? = true
) : ReportFilter(), Serializable
