/*
 * Gson-mapped position record; JSON key "_id" fills id, and every field but loc may be null.
 */
package com.dalvanix.events.model

import com.google.gson.annotations.SerializedName

data class Pos(
        @SerializedName("acc")
        val acc: Int? = null,
        @SerializedName("loc")
        val loc: Loc = Loc(),
        @SerializedName("dts")
        val dts: Long? = null,
        @SerializedName("_id")
        val id: Id? = null
)
