/*
 * Base response with a message, compared against "fail" or "success", and a count defaulting to
 * zero.
 */
package com.dalvanix.base.model

open class ResponsePacket {

    companion object {
        const val MESSAGE_FAIL: String = "fail"

        const val MESSAGE_SUCCESS: String = "success"
    }

    var message: String? = null

    var count: Int = 0

}
