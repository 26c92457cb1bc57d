/*
 * Immutable request state. Each factory fixes the status and leaves the message null, except on
 * error, where optional earlier data may ride along with the message.
 */
package com.dalvanix.core

/**
 * UI state of one request: LOADING, then SUCCESS with data or ERROR with a message.
 */
data class Resource<out T>(val status: Status, val data: T?, val message: String?) {
    companion object {
        fun <T> success(data: T?): Resource<T> = Resource(Status.SUCCESS, data, null)

        fun <T> error(message: String?, data: T? = null): Resource<T> = Resource(Status.ERROR, data, message)

        fun <T> loading(data: T? = null): Resource<T> = Resource(Status.LOADING, data, null)
    }
}
