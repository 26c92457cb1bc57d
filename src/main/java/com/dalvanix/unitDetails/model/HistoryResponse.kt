package com.dalvanix.unitDetails.model

/**
 * Answer of UnitDetailsApiHandler.useHistory: message "success" and the day's preview.
 */
class HistoryResponse(val message: String? = null, val data: HistoryData? = null)
