/*
 * Pairs an on or off state with an integer code: ON carries 1 and OFF carries 0.
 */
package com.dalvanix.trackers.model

enum class Acceleration(var type: Int) {
    ON(1), OFF(0)
}
