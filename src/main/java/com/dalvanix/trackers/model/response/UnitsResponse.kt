/*
 * Holds one page of units with its pagination, compared by value.
 */
package com.dalvanix.trackers.model.response

import com.dalvanix.module.remote.base.BaseResponse
import com.dalvanix.events.model.Pagination
import com.google.gson.annotations.SerializedName

data class UnitsResponse(
    @field:SerializedName("data")
    val data: List<TrackerItem>? = null,

    @field:SerializedName("pagination")
    val pagination: Pagination = Pagination()
) : BaseResponse() {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is UnitsResponse) return false

        // List equality calls TrackerItem.equals, so pages match when their units have the same
        // ids in the same order, whatever their positions.
        if (data != other.data) return false
        if (pagination != other.pagination) return false

        return true
    }

    override fun hashCode(): Int {
        // A null list hashes as 0.
        var result = data?.hashCode() ?: 0
        result = 31 * result + pagination.hashCode()
        return result
    }
}
