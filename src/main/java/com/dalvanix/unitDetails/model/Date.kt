/*
 * Time range with interval settings, serialized by Gson into request bodies.
 */
package com.dalvanix.unitDetails.model

import com.google.gson.annotations.SerializedName

/**
 * Defaults give a one-minute interval that excludes the current one; from and to are open so
 * subclasses may override them.
 */
open class Date(open var from:String? = null, open var to: String? =null, var interval:String? = "interval",
           @SerializedName("interval_count")
           var intervalCount:Int? = 1, @SerializedName("interval_unit")
           var intervalUnit:String?= "minutes", @SerializedName("including_current")
           var includingCurrent:Boolean? = false) {
}
