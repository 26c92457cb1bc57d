/*
 * Checks the "str" field of Sensor.getSensorValue for each result type, passing the raw value
 * under the sensor's param key.
 */
package com.dalvanix.base.model

import com.dalvanix.trackers.model.response.SensorsItem
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Locale

/** Sensor.getSensorValue: the branch per result type. */
class SensorTest {

    /**
     * A null value sends an empty map, so this tests a missing parameter rather than a null entry.
     */
    private fun str(value: Any?, sensor: SensorsItem) =
        Sensor.getSensorValue(if (value == null) emptyMap() else mapOf("p" to value), sensor)["str"]

    @Test
    fun percentageAndLogicAndString() {
        val percent = SensorsItem(param = "p", resultType = "percentage", lowVal = 10.0, highVal = 50.0)
        // A percentage maps lowVal to highVal onto 0 to 100 and clamps: (30 - 10) / (50 - 10)
        // gives 50, 5 gives 0 and 80 gives 100.
        assertEquals("50 %", str(30, percent))
        assertEquals("0 %", str(5, percent))
        assertEquals("100 %", str(80, percent))
        assertEquals("0 %", str(null, percent))

        val logic = SensorsItem(param = "p", resultType = "logic", text0 = "Closed", text1 = "Open")
        assertEquals("Open", str(1, logic))
        assertEquals("Closed", str(0, logic))
        // Any value other than 1 reads as text0.
        assertEquals("Closed", str("x", logic))

        assertEquals("abc", str("abc", SensorsItem(param = "p", resultType = "string")))
        // A sensor without a result type yields an empty map.
        assertEquals(emptyMap<String, Any?>(), Sensor.getSensorValue(mapOf("p" to 1), SensorsItem(param = "p")))
    }

    @Test
    fun valueWithFormulaAndCalibration() {
        // The US locale fixes the decimal point, so 3.14159 shows as "3.14" and whole results show
        // without decimals.
        Locale.setDefault(Locale.US)
        assertEquals("3.14 C", str(3.14159, SensorsItem(param = "p", resultType = "value", units = "C")))
        assertEquals("20 C", str(10, SensorsItem(param = "p", resultType = "value", units = "C", formula = "*", formulaValue = "2")))
        // A blank formula value leaves the reading unchanged.
        assertEquals("10 C", str(10, SensorsItem(param = "p", resultType = "value", units = "C", formula = "*", formulaValue = " ")))

        // The points are unordered. Sorted by x they are (0, 0), (10, 100) and (20, 400), so 4
        // interpolates to 40, 15 gives 100 + 0.5 * 300 = 250, and values outside the range clamp
        // to the end points' y.
        val calibration = arrayOf(Calibration(10.0, 100.0), Calibration(0.0, 0.0), Calibration(20.0, 400.0))
        val calibrated = SensorsItem(param = "p", resultType = "value", units = "L", calibration = calibration)
        assertEquals("40 L", str(4, calibrated))
        assertEquals("250 L", str(15, calibrated))
        assertEquals("0 L", str(-5, calibrated))
        assertEquals("400 L", str(30, calibrated))
        // below the lowest x, whose y lies above the highest x: the lowest point's y stays
        assertEquals("50 L", str(0, SensorsItem(param = "p", resultType = "value", units = "L", calibration = arrayOf(Calibration(1.0, 50.0), Calibration(2.0, 60.0)))))
        // the formula runs before calibration: 2 + 3 = 5 -> 50
        assertEquals("50 L", str(2, SensorsItem(param = "p", resultType = "value", units = "L", formula = "+", formulaValue = "3", calibration = calibration)))
    }
}
