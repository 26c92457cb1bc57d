/*
 * A batch of points whose addresses are requested together; empty by default.
 */
package com.dalvanix.base.model

data class AddressRequest(var points: List<AddressPoint> = ArrayList())
