package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName as c_2

/**
 * Every field has a default, so Pos() builds with no arguments.
 */
data class Pos(
        @c_2("acc")
        val acc: Int? = null,
        @c_2("loc")
        val loc: Loc = Loc(),
        @c_2("dts")
        val dts: Long? = null,
        @c_2("_id")
        val id: Id? = null
)
