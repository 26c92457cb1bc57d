package com.dalvanix.unitDetails.model

/**
 * Answer of UnitDetailsApiHandler.sendCommand; only message ("success") is read.
 */
class CommandResponse(val message: String? = null)
