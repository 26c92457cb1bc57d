/*
 * Wraps an optional Desc, which pairs an operator with a value.
 */
package com.dalvanix.base.model

data class Filter(var desc: Desc? = null)
