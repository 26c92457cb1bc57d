/*
 * Unread event count answer: the shared base fields plus data, which may be null.
 */
package com.dalvanix.events.model

import com.dalvanix.module.remote.base.BaseResponse

class EventsCountResponse(val data: Data? = null) : BaseResponse() {
    data class Data(val unread: Int = 0)
}
