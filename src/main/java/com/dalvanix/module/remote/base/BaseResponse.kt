/*
 * Base for Gson-parsed API responses: status_code maps to statusCode, alongside an optional
 * message and error lists keyed by name.
 */
package com.dalvanix.module.remote.base

import com.google.gson.annotations.SerializedName

open class BaseResponse {

    companion object {
        const val MESSAGE_SUCCESS = "success"
        const val MESSAGE_FAIL = "fail"
    }

    @SerializedName("status_code")
    val statusCode: Int = 0
    val message: String? = null
    var errors: Map<String, List<String>>? = null
}
