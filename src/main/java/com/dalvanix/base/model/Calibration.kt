package com.dalvanix.base.model

import java.io.Serializable

/** One calibration point: raw reading x maps to value y. */
data class Calibration(var x: Double = 0.0, var y: Double = 0.0) : Serializable
