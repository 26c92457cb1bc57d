package com.dalvanix.core.model

import java.io.Serializable

/** CCTV of a unit: how many camera channels and the device they stream from. */
data class Cctv(var channels: Int = 0, var deviceId: String? = null) : Serializable
