/*
 * Response body extending BaseResponse with an untyped data list; Gson skips the @Transient extra
 * field.
 */
package com.dalvanix.events.model.read

import com.dalvanix.module.remote.base.BaseResponse
import kotlin.jvm.Transient

data class EventReadResponse(val data: List<Any>? = null,
                             @Transient
                             val extra: Any? = null)
    : BaseResponse()
