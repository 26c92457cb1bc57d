/*
 * Open so request types inherit offset and limit, both starting at zero.
 */
package com.dalvanix.base.model

/** Paging fields of a list request. */
open class LimitPacket {
    var offset: Int = 0
    var limit: Int = 0
}
