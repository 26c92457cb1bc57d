/*
 * Sensor interval setting: a message count defaulting to zero and an optional period string.
 */
package com.dalvanix.report.model

data class SensorInterval(
    val messages: Int = 0,
    val period: String?
)
