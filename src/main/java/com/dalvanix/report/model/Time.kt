/*
 * Time window of from and to strings, with an inverse flag defaulting to false.
 */
package com.dalvanix.report.model

data class Time(
    val inverse: Boolean = false,
    val from: String,
    val to: String
)
