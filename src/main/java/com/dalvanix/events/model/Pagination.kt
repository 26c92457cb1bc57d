/*
 * Gson model of the paging counters from an events response. Every counter is nullable, so a
 * missing key reaches callers as null, not zero.
 */
package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName

data class Pagination(

	@field:SerializedName("resultCount")
	val resultCount: Int? = null,

	@field:SerializedName("offset")
	val offset: Int? = null,

	@field:SerializedName("filtersCount")
	val filtersCount: Int? = null,

	@field:SerializedName("limit")
	val limit: Int? = null,

	@field:SerializedName("allCount")
	val allCount: Int? = null
)
