/*
 * Holds one nullable group name, which Gson maps from the JSON key name.
 */
package com.dalvanix.trackers.model.response

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class GroupItem(
    @SerializedName("name")
    val name : String? = null
): Serializable
