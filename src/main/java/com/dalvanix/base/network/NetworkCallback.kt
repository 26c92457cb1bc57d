/*
 * One method serves every endpoint, so implementations branch on apiName.
 */
package com.dalvanix.base.network

/** Receives each Services result: whether it succeeded, the apiName it was sent to, the parsed model. */
interface NetworkCallback {
    fun onResponse(success: Boolean, apiName: String, data: Any?)
}
