package com.dalvanix.base.model

/** A position sent to /units/getMultipleAddresses; the answer fills address. */
data class AddressPoint @JvmOverloads constructor(var lat: Double = 0.0, var lng: Double = 0.0, var address: String? = null)
