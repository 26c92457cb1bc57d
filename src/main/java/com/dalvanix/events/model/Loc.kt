/*
 * Gson model of a location, made of a type string and a coordinate list that is empty by default.
 */
package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName

data class Loc(

	@field:SerializedName("coordinates")
	val coordinates: List<Double> = listOf(),

	@field:SerializedName("type")
	val type: String? = null
)
