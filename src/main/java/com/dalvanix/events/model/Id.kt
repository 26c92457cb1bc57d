/*
 * Holds an oid value that Gson leaves out, because the field is transient.
 */
package com.dalvanix.events.model

data class Id(
	@Transient
	val oid: String? = null
)
