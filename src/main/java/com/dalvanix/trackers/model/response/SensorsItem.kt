package com.dalvanix.trackers.model.response

import com.dalvanix.base.model.Calibration
import com.dalvanix.report.model.ReportFilter
import com.google.gson.annotations.SerializedName

/** A sensor of a unit as the units list sends it; name and isEnable come from ReportFilter. */
class SensorsItem(
    var id: String? = null,
    var param: String? = null,
    @SerializedName("result_type")
    var resultType: String? = null,
    @SerializedName("low_val")
    var lowVal: Double? = null,
    @SerializedName("high_val")
    var highVal: Double? = null,
    @SerializedName("text_0")
    var text0: String? = null,
    @SerializedName("text_1")
    var text1: String? = null,
    var formula: String? = null,
    @SerializedName("formula_value")
    var formulaValue: String? = null,
    var calibration: Array<Calibration>? = null,
    var units: String? = null
) : ReportFilter()
