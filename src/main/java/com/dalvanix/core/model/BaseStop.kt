/*
 * Models a stop as a BaseUnit subtype that adds start, end, time, duration and parking fields to
 * the inherited position and naming fields. Each secondary constructor fills only a subset of
 * them, and the seven-argument one also sets iconType. Parceling writes six stop fields and then
 * five unit fields, and CREATOR reads them back in that same order, so the two lists must change
 * together.
 */
package com.dalvanix.core.model

import android.os.Parcel
import android.os.Parcelable
import app.data.DrawableIds

/**
 * Equality and hashing cover only these six properties. copy() builds through the
 * primary constructor, so inherited fields such as name, lat and lng go back to their BaseUnit
 * defaults.
 */
data class BaseStop(
    var start: String? = null,
    var end: String? = null,
    var time: String? = null,
    var duration: String? = null,
    var durationMinimize: String? = null,
    var isParking: Boolean = false
) : BaseUnit(), Parcelable {
    /**
     * Leaves start, end, durationMinimize and every inherited field at their defaults, with
     * isParking false.
     */
    constructor(time: String?, duration: String?) : this() {
        this.time = time
        this.duration = duration
    }

    constructor(
        name: String?,
        lat: Double,
        lng: Double,
        address: String?,
        start: String?,
        end: String?,
        isParking: Boolean
    ) : this() {
        this.isParking = isParking
        this.name = name
        this.lat = lat
        this.lng = lng
        this.start = start
        this.end = end
        this.address = address
        // Stores the fully qualified class name, replacing BaseUnit's default iconType of "arrow".
        iconType = BaseStop::class.java.name
    }

    // The stop's own fields, then the unit fields its constructors set: name, position, address, icon type.
    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            writeString(start)
            writeString(end)
            writeString(time)
            writeString(duration)
            writeString(durationMinimize)
            writeInt(if (isParking) 1 else 0)
            writeString(name)
            writeDouble(lat)
            writeDouble(lng)
            writeString(address)
            writeString(iconType)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Because runtime classes are compared, a BaseStop never equals a plain BaseUnit or
        // another subclass instance, even when the fields match.
        if (javaClass != other?.javaClass) return false

        other as BaseStop

        if (start != other.start) return false
        if (end != other.end) return false
        if (time != other.time) return false
        if (duration != other.duration) return false
        if (durationMinimize != other.durationMinimize) return false
        if (isParking != other.isParking) return false

        return true
    }

    override fun hashCode(): Int {
        // A null contributes 0 and each step multiplies by 31: with every string null and
        // isParking false, the result stays 0 until the last step adds false.hashCode(), giving
        // 1237.
        var result = start?.hashCode() ?: 0
        result = 31 * result + (end?.hashCode() ?: 0)
        result = 31 * result + (time?.hashCode() ?: 0)
        result = 31 * result + (duration?.hashCode() ?: 0)
        result = 31 * result + (durationMinimize?.hashCode() ?: 0)
        result = 31 * result + isParking.hashCode()
        return result
    }

    companion object {

        @JvmStatic
        val stopIcon: Int
            get() {
                return DrawableIds.icStop
            }

        @JvmField
        val CREATOR: Parcelable.Creator<BaseStop> = object : Parcelable.Creator<BaseStop> {
            override fun createFromParcel(`in`: Parcel): BaseStop {
                // The first six reads fill the primary constructor in the order writeToParcel
                // wrote them, and any nonzero int becomes isParking = true.
                return BaseStop(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readInt() != 0
                ).apply {
                    // The unit fields follow the stop fields in the parcel, so they are read last;
                    // speed, angle, unitId and the other unit fields are not in the parcel and
                    // keep their defaults.
                    name = `in`.readString()
                    lat = `in`.readDouble()
                    lng = `in`.readDouble()
                    address = `in`.readString()
                    iconType = `in`.readString()
                }
            }

            override fun newArray(size: Int): Array<BaseStop?> = arrayOfNulls(size)
        }
    }
}
