/*
 * Plain nullable fields, so a missing message or data stays null.
 */
package com.dalvanix.base.model

/** Answer of /units/getMultipleAddresses: one AddressPoint per requested point, in order. */
class AddressResponse {
    var message: String? = null
    var data: Array<AddressPoint>? = null
}
