/*
 * One report field row with a code, name, optional format, selection flag and sort order.
 */
package com.dalvanix.report.model

data class FieldsItem(
    val code: String = "",
    val name: String = "",
    val format: String? = "",
    val selected: Boolean = false,
    val order: Int = 0
)
