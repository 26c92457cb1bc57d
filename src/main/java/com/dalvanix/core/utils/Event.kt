/*
 * The consumed flag lives in the wrapper, so a second observer or a redelivery of the same wrapper
 * gets nothing.
 */
package com.dalvanix.core.utils

/** A value handed out once: consume() gives it the first time and null after. */
class Event<T>(private val content: T) {

    private var consumed = false

    fun consume(): T? {
        if (consumed) return null
        consumed = true
        return content
    }
}
