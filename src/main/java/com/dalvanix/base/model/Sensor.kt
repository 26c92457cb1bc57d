/*
 * Converts a raw parameter into a display value and a label according to a sensor's result type.
 * The companion's getSensorValue looks up the raw value by the sensor's param name and handles
 * each type differently. Strings pass through unchanged. Percentages are scaled between two
 * bounds, and logic values pick one of two texts. Numeric values go through an optional formula,
 * then calibration, then formatting. The result map holds a val entry and a str entry.
 */
package com.dalvanix.base.model

import com.dalvanix.core.utils.StringUtils
import com.dalvanix.report.model.ReportFilter
import com.dalvanix.trackers.model.response.SensorsItem

import com.google.gson.annotations.SerializedName

import java.text.DecimalFormat
import java.util.Arrays

/**
 * Sensor configuration; the SerializedName annotations map snake_case JSON keys onto these
 * properties when read with Gson.
 */
class Sensor : ReportFilter() {
    var sensorId: Int = 0
    @SerializedName("text_0")
    var text0: String? = null
    @SerializedName("text_1")
    var text1: String? = null
    @SerializedName("result_type")
    var resultType: String? = null
    @SerializedName("unit_id")
    var unitId: String? = null
    var calibration: Array<Calibration>? = null
    var formula: String? = null
    var param: String? = null
    @SerializedName("low_val")
    var lowVal: Double = 0.0
    @SerializedName("high_val")
    var highVal: Double = 0.0
    var type: String? = null
    var units: String? = null
    /**
     * True only for the logic result type, the same type getSensorValue turns into text0 or text1.
     */
    val isDigital: Boolean
        get() = "logic" == resultType

    companion object {

        /**
         * Returns an empty map when resultType is null or is not one of the four handled types.
         */
        @JvmStatic
        fun getSensorValue(params: Map<String, Any>, sensor: SensorsItem): Map<String, Any?> {
            val sensorValueMap = HashMap<String, Any?>()
            var value: Any? = params[sensor.param]
            // A parameter missing from the map is treated as the string 0, so the numeric branches
            // parse it as zero.
            if (null == value)
                value = "0"
            val type = sensor.resultType
            if (type != null) {
                when (type) {
                    "string" -> {
                        sensorValueMap["val"] = value
                        sensorValueMap["str"] = value
                    }
                    "percentage" -> {
                        // Example: low 10, high 20 and raw 15 give (15 - 10) / (20 - 10) * 100 =
                        // 50; values at or beyond a bound clamp to 0 or 100.
                        val doubleVal = value.toString().toDouble()
                        val low = sensor.lowVal!!.toDouble()
                        val high = sensor.highVal!!.toDouble()
                        if (doubleVal > low && doubleVal < high) {
                            sensorValueMap["val"] = ((doubleVal - low) / (high - low) * 100).toInt()
                        } else if (doubleVal <= low) {
                            sensorValueMap["val"] = 0
                        } else if (doubleVal >= high) {
                            sensorValueMap["val"] = 100
                        }
                        sensorValueMap["str"] = sensorValueMap["val"].toString() + " %"
                    }
                    "logic" -> try {
                        val doubleValue = value.toString().toDouble()
                        sensorValueMap["val"] = doubleValue
                        // Only an exact 1.0 selects text1; 0, 2 or any other number selects text0.
                        sensorValueMap["str"] =
                            if (doubleValue == 1.0) sensor.text1 else sensor.text0
                    } catch (nfe: NumberFormatException) {
                        // A non-numeric raw value is kept as its string and labelled with text0.
                        sensorValueMap["val"] = value.toString()
                        sensorValueMap["str"] = sensor.text0
                    }
                    "value" -> {
                        var doubleVal = value.toString().toDouble()
                        // The formula is one operator with formulaValue as its right operand, so
                        // raw 8 with / and 2 gives 4; operators other than + * - / leave the value
                        // unchanged.
                        if (!StringUtils.isEmpty(sensor.formula, true)) {
                            if (!StringUtils.isEmpty(sensor.formulaValue, true)) {
                                val doubleFormulaValue = sensor.formulaValue!!.toDouble()
                                val formula = sensor.formula

                                if (formula != null) {
                                    when (formula) {
                                        "+" -> doubleVal += doubleFormulaValue
                                        "*" -> doubleVal *= doubleFormulaValue
                                        "-" -> doubleVal -= doubleFormulaValue
                                        "/" -> doubleVal /= doubleFormulaValue
                                    }
                                }
                            }
                        }
                        val calibration = sensor.calibration

                        // At least two points are needed; each point maps a raw x to an output y.
                        if (calibration != null && calibration.size >= 2) {
                            val temp = DoubleArray(calibration.size)

                            for (i in calibration.indices) {
                                temp[i] = calibration[i]!!.x
                            }

                            // sort calibrations
                            Arrays.sort(temp)

                            // Sorted x values form adjacent intervals, and the first interval
                            // containing the value is used.
                            var matched = false

                            for (i in 0 until calibration.size - 1) {
                                val small = temp[i]
                                val big = temp[i + 1]

                                if (doubleVal >= small && doubleVal <= big) {
                                    var y1 = 0.0
                                    var y2 = 0.0

                                    // y is found by exact x match, so with duplicate x values the
                                    // last match wins; points (0, 0) and (10, 100) with value 4
                                    // give 0 + 100 * 0.4 = 40.
                                    for (j in calibration.indices) {
                                        if (calibration[j]!!.x == small) {
                                            y1 = calibration[j]!!.y
                                        }
                                        if (calibration[j]!!.x == big) {
                                            y2 = calibration[j]!!.y
                                        }
                                    }

                                    // linear interpolation between the two surrounding calibration points
                                    doubleVal = y1 + ((y2 - y1) * ((doubleVal - small) / (big - small)))

                                    matched = true
                                    break
                                }
                            }

                            // outside the calibrated range: use the nearest end point
                            if (!matched) {
                                // A value below the smallest x takes that point's y, and a value
                                // above the largest x takes that point's y, so outside the range
                                // the result stays flat.
                                val small = temp[0]
                                val big = temp[temp.size - 1]

                                if (doubleVal < small) {
                                    for (j in calibration.indices) {
                                        if (calibration[j]!!.x == small) {
                                            doubleVal = calibration[j]!!.y
                                        }
                                    }
                                } else if (doubleVal > big) {
                                    for (j in calibration.indices) {
                                        if (calibration[j]!!.x == big) {
                                            doubleVal = calibration[j]!!.y
                                        }
                                    }
                                }
                            }
                        }
                        // Keeps at most two fraction digits, rounding half-even, and drops
                        // trailing zeros, so 3.14159 becomes 3.14; val is stored as this string.
                        val formater = DecimalFormat("#.##")
                        sensorValueMap["val"] = formater.format(doubleVal)

                        // The label is the formatted value, then a space, then units.
                        sensorValueMap["str"] = sensorValueMap["val"].toString() + " " + sensor.units
                    }
                }
            }
            return sensorValueMap
        }
    }
}
