package com.dalvanix.unitDetails.model

import com.dalvanix.core.model.UnitSignalsItem

/**
 * Answer of UnitDetailsApiHandler.unitSignals: message "success" and the day's raw signals.
 */
class GetSignalsResponse(val message: String? = null, val data: ArrayList<UnitSignalsItem>? = null)
