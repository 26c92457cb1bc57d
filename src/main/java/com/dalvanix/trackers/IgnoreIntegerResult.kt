/*
 * Consumer that accepts an Int result and discards it.
 */
package com.dalvanix.trackers

object IgnoreIntegerResult : (Int) -> Unit {
    override operator fun invoke(p1: Int) {
        ignoreResult(p1)
    }

    fun ignoreResult(integer: Int) {
    }
}
