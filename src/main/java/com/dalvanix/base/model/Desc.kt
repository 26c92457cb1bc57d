/*
 * Holds an optional operator string and value string, both null by default.
 */
package com.dalvanix.base.model

data class Desc(var op: String? = null, var value: String? = null)
