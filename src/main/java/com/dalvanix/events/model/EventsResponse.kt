/*
 * Gson model of one page of events: pagination counters, event entries and untyped extra items,
 * added to the fields of BaseResponse.
 */
package com.dalvanix.events.model

import com.dalvanix.module.remote.base.BaseResponse
import com.google.gson.annotations.SerializedName

data class EventsResponse(


	@field:SerializedName("pagination")
	val pagination: Pagination? = null,

	@field:SerializedName("data")
	val data: List<EventDataItem>? = null,
	@field:SerializedName("extra")
	val extra: List<Any>? = null

) : BaseResponse()
