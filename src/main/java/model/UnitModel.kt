package model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What the unit-details screen shows of a unit in its header and map marker.
 */
@Parcelize
class UnitModel(
    var id: Int = 0,
    var name: String? = null,
    var iconUrl: String? = null,
    var speed: String? = null,
    var connected: String? = null,
    var serverDate: String? = null,
    var timeAgo: String? = null,
    var accOn: Int = 0,
    var address: String? = null,
    var imei: String? = null,
    var group: String? = null,
    var driverName: String? = null,
    var modelName: String? = null,
    var status: String? = null,
    var label: String? = null,
    var speedLimit: String? = null
) : Parcelable
