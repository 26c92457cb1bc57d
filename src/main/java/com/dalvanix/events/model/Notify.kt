/*
 * Gson model of per-channel notification flags. A flag is null when its JSON key is absent or
 * null.
 */
package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName

data class Notify(

	@field:SerializedName("system")
	val system: Boolean? = null,

	@field:SerializedName("sms")
	val sms: Boolean? = null,

	@field:SerializedName("mobile")
	val mobile: Boolean? = null,

	@field:SerializedName("email")
	val email: Boolean? = null
)
