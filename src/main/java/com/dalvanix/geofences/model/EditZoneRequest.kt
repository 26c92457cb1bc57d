/*
 * Edit request with the same fields as a new zone plus the zone's id.
 */
package com.dalvanix.geofences.model

import com.google.gson.annotations.SerializedName

/**
 * Plain parameters pass to AddZoneRequest in its order; only zoneId adds a property, serialized
 * under key "id".
 */
class EditZoneRequest(
    name:String,
    type:String,
    status:Int = 1,
    color:String= "#1356AA",
    personal:Int = 1,
    zoneGroupId:String?,
    area:Double = 0.0,
    is_customer: Boolean = false,
    radius : Int,
    vertices : ArrayList<Array<Double>>,
    @SerializedName("id")
    var zoneId:String
) : AddZoneRequest(name, type, status , color , personal , zoneGroupId  , area , is_customer,  radius , vertices) {

}
