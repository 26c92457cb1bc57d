package com.dalvanix.trackers.model.response

import g3.c_2

import java.io.Serializable

/**
 * The name is read-only after construction and null when not supplied.
 */
data class GroupItem(
    @c_2("name")
    val name : String? = null
): Serializable
