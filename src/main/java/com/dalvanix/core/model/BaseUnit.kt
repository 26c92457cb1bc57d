/*
 * Holds a tracked unit's position, motion, identity and display state as mutable properties, which
 * several constructors fill in different subsets. Parceling writes 22 values, and CREATOR reads
 * them back positionally straight into the 22-argument constructor, so the write order and that
 * parameter list are coupled. Icon lookup either picks a moving or stopped drawable from speed or
 * returns the stored bitmap, depending on the map icon setting. shareUnit applies the same speed
 * test to build share text from the name, address and server time, followed by a map link.
 */
package com.dalvanix.core.model

import android.app.Activity
import android.graphics.Bitmap
import android.os.Parcel
import android.os.Parcelable
import com.dalvanix.core.utils.BitmapUtils
import com.dalvanix.core.utils.Settings
import com.dalvanix.core.utils.ShareUtils
import app.data.DrawableIds
import app.data.StringIds

open class BaseUnit : Parcelable {
    var lat: Double = 0.0
    var lng: Double = 0.0
    var speed: Int = 0
    var angle: Float = 0f
    var name: String? = null
    var unitId: String? = null
    var address: String? = null
    var icon: Bitmap? = null
    /**
     * Each constructor that takes iconType overrides this default, and BaseStop stores its class
     * name here instead.
     */
    var iconType: String? = "arrow"
    var serverTime: String? = null
    var isEngineOn: Boolean = false
    var satellite: Double = 0.0
    var driverName: String? = ""
    var distance: String? = null
    open var desc: String? = null
    /**
     * Being private, it is set only by the 22-argument constructor; it is parceled, compared and
     * hashed but has no outside accessor.
     */
    private var accOn: Boolean = false
    var isHidden: Boolean = false
    var isSelected: Boolean = false
    var imgUrl: String? = null
    var date: String? = null
    var altitude: Double = 0.0
    var isFavorite: Boolean = false

    /**
     * The parameter order mirrors the write order in writeToParcel, which lets CREATOR pass each
     * read directly as an argument.
     */
    constructor(
        serverTime: String?,
        distance: String?,
        desc: String?,
        name: String?,
        unitId: String?,
        address: String?,
        lat: Double,
        lng: Double,
        speed: Int,
        angle: Float,
        satellite: Double,
        accOn: Boolean,
        isHidden: Boolean,
        isEngineOn: Boolean,
        isSelected: Boolean,
        icon: Bitmap?,
        iconType: String?,
        imgUrl: String?,
        date: String?,
        altitude: Double,
        driverName: String?,
        isFavorite: Boolean
    ) {
        this.serverTime = serverTime
        this.distance = distance
        this.desc = desc
        this.name = name
        this.unitId = unitId
        this.address = address
        this.lat = lat
        this.lng = lng
        this.speed = speed
        this.angle = angle
        this.satellite = satellite
        this.accOn = accOn
        this.isHidden = isHidden
        this.isEngineOn = isEngineOn
        this.isSelected = isSelected
        this.icon = icon
        this.iconType = iconType
        this.imgUrl = imgUrl
        this.date = date
        this.altitude = altitude
        this.driverName = driverName
        this.isFavorite = isFavorite
    }

    /**
     * Leaves every property at its declared default; BaseStop's primary constructor chains here.
     */
    constructor()

    /**
     * Unlike the other constructors that take iconType, this one requires it to be non-null;
     * satellite and driverName keep their defaults.
     */
    constructor(
        name: String?,
        unitId: String?,
        lat: Double,
        lng: Double,
        address: String?,
        icon: Bitmap?,
        iconType: String,
        serverTime: String?,
        speed: Int,
        angle: Float,
        isEngineOn: Boolean
    ) {
        this.name = name
        this.unitId = unitId
        this.lat = lat
        this.lng = lng
        this.address = address
        this.icon = icon
        this.iconType = iconType
        this.serverTime = serverTime
        this.speed = speed
        this.angle = angle
        this.isEngineOn = isEngineOn
    }

    constructor(
        unitId: String?,
        lat: Double,
        lng: Double,
        address: String?,
        serverTime: String?,
        speed: Int,
        angle: Float
    ) {
        this.unitId = unitId
        this.lat = lat
        this.lng = lng
        this.address = address
        this.serverTime = serverTime
        this.speed = speed
        this.angle = angle
    }

    constructor(
        name: String?,
        unitId: String?,
        lat: Double,
        lng: Double,
        address: String?,
        icon: Bitmap?,
        iconType: String?,
        serverTime: String?,
        speed: Int,
        satellite: Double,
        isEngineOn: Boolean,
        driverName: String?
    ) {
        this.name = name
        this.unitId = unitId
        this.lat = lat
        this.lng = lng
        this.address = address
        this.icon = icon
        this.iconType = iconType
        this.serverTime = serverTime
        this.speed = speed
        this.satellite = satellite
        this.isEngineOn = isEngineOn
        this.driverName = driverName
    }

    constructor(lat: Double, lng: Double, speed: Int, angle: Float) {
        this.lat = lat
        this.lng = lng
        this.speed = speed
        this.angle = angle
    }

    constructor(
        serverTime: String?,
        distance: String?,
        desc: String?,
        imgUrl: String?,
        name: String?,
        address: String?,
        time: String?,
        lat: Double,
        lng: Double,
        speed: Int,
        isEngineOn: Boolean,
        icon: Bitmap?,
        driverName: String?,
        date: String?
    ) {
        this.serverTime = serverTime
        this.distance = distance
        this.desc = desc
        this.imgUrl = imgUrl
        this.name = name
        this.address = address
        // time matters only when serverTime is null: a null serverTime with time "12:00" leaves
        // serverTime as "12:00", while a non-null serverTime wins and time is dropped.
        this.serverTime = serverTime ?: time
        this.lat = lat
        this.lng = lng
        this.speed = speed
        this.isEngineOn = isEngineOn
        this.icon = icon
        this.driverName = driverName
        this.date = date
    }

    /**
     * Returning 0 declares that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Subclass instances pass this is-check and are then compared only on the fields below.
        if (other !is BaseUnit) return false
        // driverName and isFavorite are left out here and in hashCode, so two units that differ
        // only in those are equal and share a hash.
        if (serverTime != other.serverTime) return false
        if (distance != other.distance) return false
        if (desc != other.desc) return false
        if (name != other.name) return false
        if (unitId != other.unitId) return false
        if (address != other.address) return false
        if (lat != other.lat) return false
        if (lng != other.lng) return false
        if (speed != other.speed) return false
        if (angle != other.angle) return false
        if (satellite != other.satellite) return false
        if (accOn != other.accOn) return false
        if (isHidden != other.isHidden) return false
        if (isEngineOn != other.isEngineOn) return false
        if (isSelected != other.isSelected) return false
        if (icon != other.icon) return false
        if (iconType != other.iconType) return false
        if (imgUrl != other.imgUrl) return false
        if (date != other.date) return false
        if (altitude != other.altitude) return false

        return true
    }

    override fun hashCode(): Int {
        var result = serverTime?.hashCode() ?: 0
        result = 31 * result + (distance?.hashCode() ?: 0)
        result = 31 * result + (desc?.hashCode() ?: 0)
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (unitId?.hashCode() ?: 0)
        result = 31 * result + (address?.hashCode() ?: 0)
        result = 31 * result + lat.hashCode()
        result = 31 * result + lng.hashCode()
        // speed is already an Int, so it is added as is, while the other primitives go through
        // hashCode().
        result = 31 * result + speed
        result = 31 * result + angle.hashCode()
        result = 31 * result + satellite.hashCode()
        result = 31 * result + accOn.hashCode()
        result = 31 * result + isHidden.hashCode()
        result = 31 * result + isEngineOn.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (icon?.hashCode() ?: 0)
        result = 31 * result + (iconType?.hashCode() ?: 0)
        result = 31 * result + (imgUrl?.hashCode() ?: 0)
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + altitude.hashCode()
        return result
    }

    fun getArrowUnitIcon(activity: Activity): Bitmap {
        val icId: Int
        val bitmap: Bitmap
        // Both paths take the drawable id from getUnitIcon(speed), which gives moving when speed >
        // 0 and stopped otherwise; the !! throws NullPointerException if BitmapUtils.getBitmap
        // returns null.
        if (speed > 0) {
            icId = getUnitIcon(speed)
            bitmap = BitmapUtils.getBitmap(activity, icId)!!
        } else {
            icId = getUnitIcon(speed)
            bitmap = BitmapUtils.getBitmap(activity, icId)!!
        }
        return bitmap
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // The writes must stay in the exact order of the 22-argument constructor's parameters,
            // since CREATOR reads values by position with no keys.
            writeString(serverTime)
            writeString(distance)
            writeString(desc)
            writeString(name)
            writeString(unitId)
            writeString(address)
            writeDouble(lat)
            writeDouble(lng)
            writeInt(speed)
            writeFloat(angle)
            writeDouble(satellite)
            writeInt(if (accOn) 1 else 0)
            writeInt(if (isHidden) 1 else 0)
            writeInt(if (isEngineOn) 1 else 0)
            writeInt(if (isSelected) 1 else 0)
            // writeParcelable also records a null icon, and readParcelable in CREATOR gives back
            // null for it.
            writeParcelable(icon, flags)
            writeString(iconType)
            writeString(imgUrl)
            writeString(date)
            writeDouble(altitude)
            writeString(driverName)
            writeInt(if (isFavorite) 1 else 0)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<BaseUnit> = object : Parcelable.Creator<BaseUnit> {
            override fun createFromParcel(`in`: Parcel): BaseUnit {
                // Always builds a plain BaseUnit, with the icon read through BaseUnit's class
                // loader, so subclasses need their own CREATOR, as BaseStop has.
                return BaseUnit(
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readDouble(),
                    `in`.readDouble(),
                    `in`.readInt(),
                    `in`.readFloat(),
                    `in`.readDouble(),
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readInt() != 0,
                    `in`.readParcelable(BaseUnit::class.java.classLoader),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readString(),
                    `in`.readDouble(),
                    `in`.readString(),
                    `in`.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<BaseUnit?> = arrayOfNulls(size)
        }

        /**
         * Builds a title and a body and hands both to ShareUtils.share. trimIndent drops the blank
         * first and last lines of the link literal and strips its 16-space indent, so the body
         * ends with one newline and then the link with q=lat,lng, for example q=1.5,2.0.
         */
        @JvmStatic
        fun shareUnit(activity: Activity, mapUnit: BaseUnit) {
            // The title template receives only the unit name.
            val extra = String.format(activity.getString(StringIds.shareUnitTitle), mapUnit.name)
            // A positive speed selects the moving template, which also receives the speed as a
            // string; zero or a negative speed selects the stopped template, which gets only name,
            // address and server time.
            val data: String = if (mapUnit.speed > 0) {
                String.format(
                    activity.getString(StringIds.shareMovingUnit),
                    mapUnit.name,
                    "" + mapUnit.speed,
                    mapUnit.address,
                    mapUnit.serverTime
                )
            } else {
                String.format(
                    activity.getString(StringIds.shareStoppedUnit),
                    mapUnit.name,
                    mapUnit.address,
                    mapUnit.serverTime
                )

            }
            // Appends a Google Maps link to the unit's position on its own line.
            ShareUtils.share(
                activity,
                extra, data + ("\n\n                https://maps.google.com/maps?q=" + mapUnit.lat + "," + mapUnit.lng + "\n                ").trimIndent()
            )
        }
    }

    // Uses the speed-based arrow icon when the map icon setting is "arrow", otherwise the unit's own icon.
    fun getUnitIcon(activity: Activity): Bitmap? {
        // Assigned exactly once on each branch; it is null when BitmapUtils.getBitmap returns null
        // or, on the non-arrow path, when no icon bitmap is stored.
        val bitmap: Bitmap?
        if (Settings.loadSettings(activity).mapIcon
                .equals("arrow", ignoreCase = true)
        ) {
            // The setting is matched case-insensitively, so "Arrow" or "ARROW" also lead here, and
            // loadSettings is called each time this method runs.
            val icId: Int
            if (speed > 0) {
                icId = getUnitIcon(speed)
                bitmap = BitmapUtils.getBitmap(activity, icId)
            } else {
                icId = getUnitIcon(speed)
                bitmap = BitmapUtils.getBitmap(activity, icId)
            }
        } else {
            // Returns the stored bitmap without looking at speed, so speed has no effect on this
            // path.
            bitmap = icon
        }
        return bitmap
    }

    /**
     * The parameter shadows the speed property, and getArrowUnitIcon and getUnitIcon(activity)
     * pass that property in. Zero and negative speeds both map to the stopped drawable, so speed 0
     * gives icUnitStopped and speed 12 gives icUnitMoving.
     */
    fun getUnitIcon(speed: Int): Int {
        return if (speed > 0) {
            DrawableIds.icUnitMoving
        } else {
            DrawableIds.icUnitStopped
        }
    }
}
