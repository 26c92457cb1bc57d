/*
 * Gson-mapped socket message holding a type string and a map of SocketData entries keyed by
 * string. Each SocketData uses short JSON names, mapped to readable fields through SerializedName.
 * Its device readings arrive as an untyped positional list, which GpsDeviceData.setGpsDevice
 * unpacks into typed fields.
 */
package com.dalvanix.domain.socket.model

import androidx.annotation.Keep
import com.dalvanix.base.model.Address
import com.google.gson.annotations.SerializedName

@Keep
data class SocketMessage(
  var data: Map<String, SocketData>? = null,
  var type: String? = null
) {


  @Keep
  data class SocketData(
    @SerializedName(value = "cv") var connectionValid: Int? = null,
    @SerializedName(value = "lv") var locationValid: Int? = null,
    @SerializedName(value = "o") var odometer: Double? = null,
    @SerializedName(value = "eh") var engineHours: Double? = null,
    @SerializedName(value = "e") var signal: String? = null,
    @SerializedName(value = "addr") var address: Address? = null,
    @SerializedName(value = "d") var gpsDeviceData: List<Any>? = null
  ) {

    @Keep
    class GpsDeviceData {
      var serverData: Long? = null
      var trackerData: Long? = null
      var latitude: Double? = null
      var longitude: Double? = null
      var altitude: Double? = null
      var angle: Float? = null
      var speed: Float? = null
      var params: HashMap<String, Any>? = null

      @Keep
      data class Parameter(

        @SerializedName("v") val value: Any? = null,
        @SerializedName("cdt") val changeDate: Long? = null,
      )

      var isEngineOn: Int? = null
      var engineChangeTime: Long? = null
      var paramsWithDate: HashMap<String, Parameter>? = null

      // Reads the fields from the positional device data list.
      fun setGpsDevice(gpsDeviceData: List<Any>) {
        // Each element is cast directly with no checks. A list with fewer than 12 elements throws
        // IndexOutOfBoundsException, and an element of another type throws ClassCastException.
        serverData = gpsDeviceData[0] as Long
        trackerData = gpsDeviceData[1] as Long
        latitude = gpsDeviceData[2] as Double
        longitude = gpsDeviceData[3] as Double
        altitude = gpsDeviceData[4] as Double
        angle = gpsDeviceData[5] as Float
        angle = gpsDeviceData[6] as Float
        speed = gpsDeviceData[7] as Float
        // The map casts are unchecked, so a wrong entry type surfaces only later, when an entry is
        // read.
        params = gpsDeviceData[8] as HashMap<String, Any>
        isEngineOn = gpsDeviceData[9] as Int
        engineChangeTime = gpsDeviceData[10] as Long
        paramsWithDate = gpsDeviceData[11] as HashMap<String, Parameter>

      }

    }

  }
}
