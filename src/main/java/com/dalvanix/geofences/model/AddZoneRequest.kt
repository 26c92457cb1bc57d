/*
 * Open request body for creating a zone, which EditZoneRequest extends; Gson sends zoneGroupId
 * under zone_group_id and other fields by name.
 */
package com.dalvanix.geofences.model

import com.google.gson.annotations.SerializedName

open class AddZoneRequest(
  var name:String,
  var type:String,
  var status:Int = 1,
  var color:String= "#1356AA",
  var personal:Int = 1,
  @SerializedName("zone_group_id")
  var zoneGroupId:String?,
  var area:Double = 0.0,
  val is_customer: Boolean = false,
  var radius : Int,
  var vertices : ArrayList<Array<Double>>
)
