/*
 * Duration bounds as optional min and max strings, each defaulting to empty.
 */
package com.dalvanix.report.model

data class Duration(
    val min: String? = "",
    val max: String? = ""
)
