package com.dalvanix.unitDetails.model

import com.google.gson.annotations.SerializedName

/**
 * Body of UnitDetailsApiHandler.sendCommand.
 */
class CommandRequest(
    @SerializedName("command_id")
    var commandId: String? = null,
    @SerializedName("unit_id")
    var unitId: String? = null
)
