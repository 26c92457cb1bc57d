/*
 * Mutable holder pairing a title with an icon value and a count that defaults to zero.
 */
package com.dalvanix.main.model

data class MenuItem(
    var title: String,
    var icon: Int,
    var count: Int = 0
)
